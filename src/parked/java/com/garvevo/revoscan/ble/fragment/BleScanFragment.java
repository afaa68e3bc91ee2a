package com.garvevo.revoscan.ble.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import blescan.ScanCallback;

import blevm.CheckBleStateTask;
import blevm.DismissAction;
import blevm.LoadDevicesTask;
import blevm.RequestLocationAction;

import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.adapter.BleDeviceAdapter;
import com.garvevo.revoscan.ble.vm.BleScanViewModel;
import com.garvevo.revoscan.ui.dialog.DialogUtil;
import com.garvevo.revoscan.ui.dialog.LoadingDialog;

import app.common.ActivityTracker;
import app.common.LogUtil;

import dialog.DeviceInfoDialog;

import enums.DeviceTypes;

import event.BleEvents;

import eventbus.EventCenter;

import java.util.ArrayList;

import listener.OnBleStateChangeListener;

import manager.BleManager;

import model.BleDevice;
import model.ConnectDeviceEvent;
import model.DeviceRecord;

import util.AnimUtil;
import app.display.ContextUtils;

public class BleScanFragment extends BaseVmFragment<BleScanViewModel> {

    public TextView refreshText;
    public RecyclerView scannedDeviceList, myDeviceList;
    public BleDeviceAdapter myDeviceAdapter;
    public BleDeviceAdapter scannedDeviceAdapter;
    public LoadingDialog mLoadingDialog;
    public boolean isScanning = false;
    public ArrayList<BleDevice> bleDevices = new ArrayList<>();

    // 1 means all device types, no filtering
    public int mDeviceType = 1;
    public boolean isFirstScan = true;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_ble_scan;
    }

    @Override
    public final void onResume() {
        super.onResume();
        ContextUtils.applyLocale(requireContext());
    }

    @Override
    public final void initView(View root) {
        // A missing KEY_DEVICE_TYPE reads as 0. Any value that matches no entry of
        // DeviceTypes.values(2) falls back to 1, which means no filtering.
        if (getArguments() != null) {
            int deviceType = getArguments().getInt("KEY_DEVICE_TYPE");
            mDeviceType = 1;
            for (int type : DeviceTypes.values(2)) {
                if (DeviceTypes.getDeviceType(type) == deviceType) {
                    mDeviceType = type;
                    break;
                }
            }
        }

        bleTipLayout = root.findViewById(R.id.layoutBleTip);
        bleTipText = root.findViewById(R.id.tvBleTip);
        refreshText = root.findViewById(R.id.tvRefresh);
        myDeviceText = root.findViewById(R.id.tvMyDevice);
        availableDevicesText = root.findViewById(R.id.tvAvailableDevices);
        notFoundText = root.findViewById(R.id.tvNotFoundDevice);

        myDeviceLayout = root.findViewById(R.id.layoutMyDevice);
        refreshLayout = root.findViewById(R.id.layoutRefresh);
        ivRefresh = root.findViewById(R.id.ivRefresh);
        notFoundLayout = root.findViewById(R.id.layoutNoFoundDevice);

        myDeviceList = root.findViewById(R.id.rvMyDevice);
        myDeviceList.setHasFixedSize(true);
        final LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
        layoutManager1.setSmoothScrollbarEnabled(true);
        layoutManager1.setAutoMeasureEnabled(true);
        myDeviceList.setLayoutManager(layoutManager1);
        myDeviceList.setNestedScrollingEnabled(false);

        myDeviceAdapter = new BleDeviceAdapter(new BleDeviceAdapter.OnDeviceActionListener() {
            @Override
            public void onConnectClick(BleDevice bleDevice) {
                // A tap on a device that is already saved returns without posting. Only unsaved
                // devices post DEVICE_SELECTED, and that event finishes the activity.
                for (DeviceRecord deviceInfo : BleManager.getInstance().getMyDevices()) {
                    if (deviceInfo != null && TextUtils.equals(deviceInfo.device.address, bleDevice.address)) {
                        return;
                    }
                }
                BleEvents.DEVICE_SELECTED.postValue(bleDevice.address);
            }

            @Override
            public void onDetailClick(BleDevice bleDevice) {
                if (bleDevice == null) return;
                DeviceInfoDialog dialog = new DeviceInfoDialog(requireContext());
                // The loop does not break. hasDevice ends true if any saved record has the same
                // address.
                boolean hasDevice = false;
                ArrayList<DeviceRecord> deviceList = BleManager.getInstance().getMyDevices();
                for (DeviceRecord deviceInfo : deviceList) {
                    if (deviceInfo != null) {
                        if (TextUtils.equals(deviceInfo.device.address, bleDevice.address)) {
                            hasDevice = true;
                        }
                    }
                }
                dialog.deviceName = bleDevice.name;
                dialog.deviceAddress = bleDevice.address;
                dialog.isMyDevice = hasDevice;
                dialog.show();
            }
        });
        myDeviceAdapter.isMyDevice = true;
        myDeviceList.setAdapter(myDeviceAdapter);
        myDeviceLayout.setVisibility(View.GONE);

        scannedDeviceList = root.findViewById(R.id.rvScanedDevice);
        scannedDeviceList.setHasFixedSize(true);
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        layoutManager2.setSmoothScrollbarEnabled(true);
        layoutManager2.setAutoMeasureEnabled(true);
        scannedDeviceList.setLayoutManager(layoutManager2);
        scannedDeviceList.setNestedScrollingEnabled(false);

        scannedDeviceAdapter = new BleDeviceAdapter(new DeviceActionListener());
        scannedDeviceList.setAdapter(scannedDeviceAdapter);

        refreshLayout.setOnClickListener(view -> startScan(this, true));
        ImageView btnBleTipClose = root.findViewById(R.id.btnBleTipClose);
        btnBleTipClose.setOnClickListener(v -> {
            // Remembers the dismissal for the onStateChanged listener.
            mShowBleTip = false;
            bleTipLayout.setVisibility(View.GONE);
        });
    }

    public final void refreshDeviceLists() {
        ArrayList<BleDevice> myBleDevices = new ArrayList<BleDevice>();
        ArrayList<DeviceRecord> deviceList = BleManager.getInstance().getMyDevices();
        for (DeviceRecord deviceInfo : deviceList) {

            // With a filter set, a null record keeps type 1 and so fails the type test and is
            // skipped.
            if (mDeviceType != 1) {
                int deviceType = 1;
                if (deviceInfo != null) {
                    deviceType = BleManager.getDeviceType(deviceInfo.device.name);
                }
                if (deviceType != mDeviceType) {
                    continue;
                }
            }
            myBleDevices.add(deviceInfo.device);
        }

        ArrayList<BleDevice> scannedDevices = new ArrayList<>();
        ArrayList<DeviceRecord> connectedDevices = BleManager.getInstance().getScanResults();
        LogUtil.info("onScanResult: ===" + connectedDevices.size());
        for (DeviceRecord deviceInfo : connectedDevices) {
            BleDevice bleDevice = deviceInfo.device;
            LogUtil.info("onScanResult: =======" + bleDevice.name + "," + bleDevice.address);

            int deviceType = BleManager.getDeviceType(bleDevice.name);
            if (mDeviceType != 1 && deviceType != mDeviceType) {
                LogUtil.info("onScanResult: =======" + bleDevice.name + ", " + DeviceTypes.getDeviceType(mDeviceType) + ", " + DeviceTypes.getDeviceType(deviceType));
                continue;
            }

            // 搜索到的设备有可能是历史放到MY DEVICE里面
            boolean found = false;
            // A scan result whose address is in bleDevices, the list last delivered by
            // scanStopped, goes to the "my devices" list, skipping duplicates by equals. Every
            // other result goes to the available list.
            for (BleDevice device : bleDevices) {
                if (TextUtils.equals(device.address, bleDevice.address)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                LogUtil.info("onScanResult: =======" + bleDevice.name + "," + bleDevice.address);
                boolean e = false;
                for (BleDevice bleDevice1 : myBleDevices) {
                    if (bleDevice1.equals(bleDevice)) {
                        e = true;
                    }
                }
                if (!e) {
                    myBleDevices.add(bleDevice);
                }
            } else {
                LogUtil.info("onScanResult: =======" + bleDevice.name + "," + bleDevice.address);
                scannedDevices.add(bleDevice);
            }
        }

        // 链接历史版本
        DeviceRecord gasDevice = null;
        for (DeviceRecord deviceInfo : deviceList) {
            for (BleDevice bleDevice : myBleDevices) {
                if (deviceInfo != null) {
                    if (TextUtils.equals(deviceInfo.device.address, bleDevice.address)) {
                        gasDevice = deviceInfo;
                    }
                }
            }
        }
        if (gasDevice != null) {
            BleEvents.CONNECT_DEVICE.postValue(new ConnectDeviceEvent(gasDevice));
        } else {
            BleEvents.CONNECT_DEVICE.postValue(new ConnectDeviceEvent(null));
        }

        myDeviceAdapter.devices.clear();
        myDeviceAdapter.devices.addAll(myBleDevices);
        myDeviceAdapter.notifyDataSetChanged();

        scannedDeviceAdapter.devices.clear();
        scannedDeviceAdapter.devices.addAll(scannedDevices);
        scannedDeviceAdapter.notifyDataSetChanged();

        // The "my devices" section is hidden whenever its list is empty.
        if (myDeviceAdapter.devices.size() > 0) {
            myDeviceLayout.setVisibility(View.VISIBLE);
        } else {
            myDeviceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used for scanned devices. A tap posts DEVICE_SELECTED with no saved-device check, and detail
     * taps do nothing.
     */
    public static final class DeviceActionListener implements BleDeviceAdapter.OnDeviceActionListener {

        @Override
        public final void onConnectClick(BleDevice bleDevice) {
            EventCenter eventCenter = BleEvents.eventCenter;
            BleEvents.DEVICE_SELECTED.postValue(bleDevice.address);
        }

        @Override
        public final void onDetailClick(BleDevice bleDevice) {
        }
    }

    @Override
    public final void initData() {
        // Device loading runs off the main thread. The first scan is posted 500 ms later on the
        // application handler.
        new Thread(new LoadDevicesTask(mViewModule, mDeviceType)).start();
        BaseApplication.instance.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScan(BleScanFragment.this, true);
            }
        }, 500L);
    }

    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Returns at once while BleManager is scanning, so repeated refresh taps do not start a second
     * scan. pendingDevices is cleared only when a new scan actually begins.
     */
    public static void startScan(BleScanFragment fragment, boolean bCheckPermission) {
        LogUtil.info();
        BleManager bleDeviceManager = BleManager.getInstance();
        if (bleDeviceManager.scanning) {
            return;
        }
        bleDeviceManager.pendingDevices.clear();

        BleScanViewModel viewModel = fragment.mViewModule;
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        ScanCallback callback = new ScanCallback(fragment);
        // Passing false skips the location check. The Bluetooth state listener does this after the
        // adapter comes back on.
        if (bCheckPermission) {
            String[] permissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
            boolean granted = true;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
            // ask for location permission before scanning
            if (!granted) {
                DialogUtil.INSTANCE.showConfirmDialog(activity, ContextUtils.getString(R.string.AllowLocTip), "",
                        ContextUtils.getString(R.string.Allow), new RequestLocationAction(viewModel, activity, callback),
                        ContextUtils.getString(R.string.NotAllow), new DismissAction());
                return;
            }
        }
        viewModel.startScan(activity, callback);
    }

    @Override
    public final void onStart() {
        // The listener is set before the state check starts, so the check can report to it.
        super.onStart();
        mViewModule.bleStateListener = mOnBleStateChangeListener;
        new Thread(new CheckBleStateTask(mViewModule)).start();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The listener is cleared before the check runs, so state changes after stop do not touch
        // this fragment's views.
        mViewModule.bleStateListener = null;
        new Thread(new CheckBleStateTask(mViewModule)).start();
    }

    public TextView bleTipText;
    public TextView myDeviceText;
    public TextView availableDevicesText;
    public TextView notFoundText;
    public View bleTipLayout;
    public View myDeviceLayout;
    public View refreshLayout;
    public ImageView ivRefresh;
    public View notFoundLayout;
    public boolean mShowBleTip = true;

    private final OnBleStateChangeListener mOnBleStateChangeListener = new OnBleStateChangeListener() {

        @Override
        public void onStateChanged(String mac_address, boolean bConnect) {
            // When bConnect is true, isScanning lets only one scan start. The false branch resets
            // isScanning, so the next true starts a scan again.
            if (bConnect) {
                bleTipLayout.setVisibility(View.GONE);
                bleTipText.setText("");

                if (!isScanning) {
                    isScanning = true;
                    startScan(BleScanFragment.this, false);
                }
            } else {
                LogUtil.info(mac_address);
                // Once the user closes the tip, mShowBleTip stays false. Later state changes then
                // update its text but never show it again.
                if (mShowBleTip) {
                    bleTipLayout.setVisibility(View.VISIBLE);
                }
                bleTipText.setText(mac_address);

                // Cancels the refresh rotation and removes it from AnimUtil.animators. Without
                // this the icon keeps spinning after scanning stops.
                Animator animator = (ObjectAnimator) AnimUtil.animators.get(ivRefresh);
                if (animator != null && animator.isRunning()) {
                    Animator runningAnimator = (ObjectAnimator) AnimUtil.animators.get(ivRefresh);
                    if (runningAnimator != null) {
                        runningAnimator.cancel();
                        AnimUtil.animators.remove(ivRefresh);
                    }
                }

                // Stops the scan, then empties every BleManager list and both adapters, so no
                // stale device stays listed.
                BleManager.getInstance().stopScan();
                BleManager bleManager = BleManager.getInstance();
                bleManager.pendingDevices.clear();
                bleManager.scanResults.clear();
                bleManager.connectedDevices.clear();
                bleManager.cachedDevices.clear();

                myDeviceAdapter.devices.clear();
                myDeviceAdapter.notifyDataSetChanged();

                scannedDeviceAdapter.devices.clear();
                scannedDeviceAdapter.notifyDataSetChanged();

                isScanning = false;
            }
        }
    };

    @Override
    public final void registeObserver() {
        mViewModule.devicesChanged.observe(this, aBoolean -> {
            refreshDeviceLists();
        });

        mViewModule.scanStarted.observe(this, bleDevices -> {
            LogUtil.info("startScanning " + bleDevices);
            AnimUtil.startRotate(ivRefresh);
        });

        mViewModule.scanStopped.observe(this, bleDevices -> {
            LogUtil.info("stopScan " + bleDevices);
            AnimUtil.stopRotate(ivRefresh);

            // Keeps a copy of the delivered list, so later changes to that list do not reach
            // bleDevices. refreshDeviceLists relies on it to split saved and available devices.
            BleScanFragment.this.bleDevices = new ArrayList<>(bleDevices);

            refreshDeviceLists();
        });

        mViewModule.serialNumbers.observe(this, deviceSerialNumbers -> {
        });

        mViewModule.calibInfos.observe(this, deviceCalibInfos -> {
        });

        mViewModule.hardwareInfos.observe(this, deviceHardwareInfos -> {
        });

        mViewModule.versionInfos.observe(this, deviceVersionInfos -> {
        });

        BleEvents.LOADING.observe(this, aBoolean -> {
            if (aBoolean) {
                // The dialog is created on first use and reused after that. A false value before
                // any true does nothing.
                if (mLoadingDialog == null) mLoadingDialog = new LoadingDialog(requireContext());
                mLoadingDialog.show();
            } else {
                if (mLoadingDialog != null) {
                    mLoadingDialog.stop();
                }
            }
        });

        // Clearing bleDevices before the refresh moves all scan results to the available list.
        BleEvents.DEVICES_CLEARED.observeEvent(this, aVoid -> {
            bleDevices.clear();
            refreshDeviceLists();
        });

        BleEvents.DEVICE_SELECTED.observeEvent(this, deviceAdress -> requireActivity().finish());
        // Only clears bleDevices. The lists are redrawn at the next refresh.
        BleEvents.DEVICE_REMOVED.observeEvent(this, deviceAdress -> bleDevices.clear());
        BleEvents.DEVICE_UPDATED.observeEvent(this, aVoid -> {
        });
        BleEvents.CONNECT_DEVICE.observeEvent(this, connectDevice -> {
            // Reloads devices for the current type filter, which later fires devicesChanged and
            // redraws both lists.
            new Thread(new LoadDevicesTask(mViewModule, mDeviceType)).start();
        });

        // Rewrites the four labels in the new language without rebuilding the view.
        BleEvents.languageChanged().observeEvent(this, (Observer<Void>) aVoid -> {
            refreshText.setText(ContextUtils.getString(R.string.Refresh));
            myDeviceText.setText(ContextUtils.getString(R.string.MyDevices));
            availableDevicesText.setText(ContextUtils.getString(R.string.AvailableDevices));
            notFoundText.setText(ContextUtils.getString(R.string.NotFoundDevice));
        });
    }
}
