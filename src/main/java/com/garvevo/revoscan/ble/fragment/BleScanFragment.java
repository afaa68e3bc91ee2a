/*
 * Shows two lists of BLE devices: "my devices", made of connected devices plus scanned devices
 * already in the known list bleDevices, and "available devices", made of every other scanned
 * device. Both lists are limited to the device type given in the arguments. Scans start 500 ms
 * after initData, on a refresh tap, or when the state listener reports true. The static startScan
 * checks location permission before it asks the view model to scan. The view model's scan events
 * drive the refresh icon's rotation and the rebuild in refreshDeviceLists. A device tap posts
 * connectRequest, and the observer of that event connects the device and finishes the activity.
 */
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

import ble.task.ScanRunnable;
import nordevik.ui.NoOpClickListener;

import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.adapter.BleDeviceAdapter;
import com.garvevo.revoscan.ble.vm.BaseBleViewModel;
import com.garvevo.revoscan.ble.vm.BleScanViewModel;
import com.garvevo.revoscan.ui.dialog.DialogUtil;
import com.garvevo.revoscan.ui.dialog.LoadingDialog;

import app.common.ActivityTracker;
import app.common.LogUtil;

import dialog.DeviceInfoDialog;

import com.garvevo.revoscan.ble.bean.BleDeviceType;

import app.livedata.SharedEventHub;

import com.garvevo.revoscan.ble.bean.DeviceConnInfo;

import java.util.ArrayList;

import callback.BleLink;

import ble.manager.BleManager;

import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;

import util.AnimUtil;
import app.display.ContextUtils;

public class BleScanFragment extends BaseVmFragment<BleScanViewModel> {

    public TextView refreshText;
    public RecyclerView scannedDeviceList, myDeviceList;
    public BleDeviceAdapter myDeviceAdapter;
    public BleDeviceAdapter scannedDeviceAdapter;
    public LoadingDialog mLoadingDialog;
    /**
     * Set when the state listener starts a scan itself and cleared when it reports false. This
     * keeps repeated true results from starting more scans.
     */
    public boolean isScanning = false;
    /**
     * Known devices for the current filter. refreshDeviceLists puts a scanned device under "my
     * devices" only if its MAC is in this list. It is replaced from background threads and cleared
     * by some shared events, so its contents depend on which of these ran last.
     */
    public ArrayList<BleDeviceInfo> bleDevices = new ArrayList<>();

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
        // Reapplies the stored locale each time the fragment becomes visible, so resource strings
        // come out in the chosen language.
        ContextUtils.applyLocale(requireContext());
    }

    @Override
    public final void initView(View root) {
        // A missing KEY_DEVICE_TYPE reads as 0. Any value that matches no BleDeviceType ordinal
        // falls back to 1, which means no filtering.
        if (getArguments() != null) {
            int deviceType = getArguments().getInt("KEY_DEVICE_TYPE");
            mDeviceType = 1;
            for (BleDeviceType type : BleDeviceType.values()) {
                if (type.ordinal() == deviceType) {
                    // Only ordinals that exist in BleDeviceType are accepted. For example, a value
                    // of 99 with no matching ordinal leaves mDeviceType at 1.
                    mDeviceType = type.ordinal();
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

        myDeviceAdapter = new BleDeviceAdapter(new BleDeviceAdapter.DeviceHost() {
            @Override
            public void onDeviceClick(BleDeviceInfo bleDevice) {
                // A tap on a device that is already connected returns without posting. Other
                // devices post connectRequest, and that event connects and finishes the activity.
                for (BleDevice deviceInfo : (ArrayList<BleDevice>) BleManager.getInstance().getConnectedDevices()) {
                    if (deviceInfo != null && TextUtils.equals(deviceInfo.bleDeviceInfo.getMac(), bleDevice.getMac())) {
                        return;
                    }
                }
                SharedEventHub.connectRequest.postValue(bleDevice.getMac());
            }

            public void onDetailClick(BleDeviceInfo bleDevice) {
                if (bleDevice == null) return;
                // The dialog receives its name, address and "is mine" flag through fields before
                // show(), so these assignments must come before that call.
                DeviceInfoDialog dialog = new DeviceInfoDialog(requireContext());
                // The loop does not break. hasDevice ends true if any connected device has the
                // same address.
                boolean hasDevice = false;
                ArrayList<BleDevice> deviceList = BleManager.getInstance().getConnectedDevices();
                for (BleDevice deviceInfo : deviceList) {
                    if (deviceInfo != null) {
                        if (TextUtils.equals(deviceInfo.bleDeviceInfo.getMac(), bleDevice.getMac())) {
                            hasDevice = true;
                        }
                    }
                }
                dialog.deviceName = bleDevice.getName();
                dialog.deviceAddress = bleDevice.getMac();
                dialog.isMyDevice = hasDevice;
                dialog.show();
            }
        });
        myDeviceList.setAdapter(myDeviceAdapter);
        // Hidden until refreshDeviceLists finds at least one device for this section.
        myDeviceLayout.setVisibility(View.GONE);

        scannedDeviceList = root.findViewById(R.id.rvScanedDevice);
        scannedDeviceList.setHasFixedSize(true);
        final LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        layoutManager2.setSmoothScrollbarEnabled(true);
        layoutManager2.setAutoMeasureEnabled(true);
        scannedDeviceList.setLayoutManager(layoutManager2);
        scannedDeviceList.setNestedScrollingEnabled(false);

        // Unlike the "my devices" adapter, this host skips the connected-device check and ignores
        // detail taps.
        scannedDeviceAdapter = new BleDeviceAdapter(new DeviceActionListener());
        scannedDeviceList.setAdapter(scannedDeviceAdapter);

        // The fragment passes itself and asks for the permission check, the same way initData
        // starts its scan.
        refreshLayout.setOnClickListener(view -> startScan(this, true));
        ImageView btnBleTipClose = root.findViewById(R.id.btnBleTipClose);
        btnBleTipClose.setOnClickListener(v -> {
            // Stays false for the rest of the fragment's life, so later false results from the
            // state listener no longer show the tip.
            mShowBleTip = false;
            bleTipLayout.setVisibility(View.GONE);
        });
    }

    /**
     * Rebuilds both adapters from BleManager's connected and scanned lists and the known list
     * bleDevices. It also posts deviceConnInfo with the chosen connected device, and shows the "my
     * devices" section only if that list is not empty.
     */
    public final void refreshDeviceLists() {
        ArrayList<BleDeviceInfo> myBleDevices = new ArrayList<BleDeviceInfo>();
        ArrayList<BleDevice> deviceList = BleManager.getInstance().getConnectedDevices();
        for (BleDevice deviceInfo : deviceList) {

            // A null entry keeps type 1. It is then skipped, either by this filter or by the null
            // check below.
            if (mDeviceType != 1) {
                int deviceType = 1;
                if (deviceInfo != null) {
                    deviceType = BleManager.getDeviceTypeByName(deviceInfo.bleDeviceInfo.getName()).ordinal();
                }
                if (deviceType != mDeviceType) {
                    continue;
                }
            }
            if (deviceInfo != null) {
                myBleDevices.add(deviceInfo.bleDeviceInfo);
            }
        }

        ArrayList<BleDeviceInfo> scannedDevices = new ArrayList<>();
        // Despite the local name, this is the scanned list. Each entry goes either to "my devices"
        // or to "available".
        ArrayList<BleDevice> connectedDevices = BleManager.getInstance().getScannedDevices();
        LogUtil.info("onScanResult: ===" + connectedDevices.size());
        for (BleDevice deviceInfo : connectedDevices) {
            BleDeviceInfo bleDevice = deviceInfo.bleDeviceInfo;
            LogUtil.info("onScanResult: =======" + bleDevice.getName() + "," + bleDevice.getMac());

            // The type comes from the device name. With filter 1 every type passes; any other
            // filter keeps only the exact ordinal.
            int deviceType = BleManager.getDeviceTypeByName(bleDevice.getName()).ordinal();
            if (mDeviceType != 1 && deviceType != mDeviceType) {
                LogUtil.info("onScanResult: =======" + bleDevice.getName() + ", " + BleDeviceType.getEnum(mDeviceType) + ", " + BleDeviceType.getEnum(deviceType));
                continue;
            }

            // 搜索到的设备有可能是历史放到MY DEVICE里面
            boolean found = false;
            // Compared by MAC against the known list. If bleDevices is empty (for example right
            // after deviceListChanged), every matching scanned device goes to "available".
            for (BleDeviceInfo device : bleDevices) {
                if (TextUtils.equals(device.getMac(), bleDevice.getMac())) {
                    found = true;
                    break;
                }
            }
            if (found) {
                LogUtil.info("onScanResult: =======" + bleDevice.getName() + "," + bleDevice.getMac());
                boolean e = false;
                for (BleDeviceInfo bleDevice1 : myBleDevices) {
                    // The duplicate check uses BleDeviceInfo.equals, not a MAC compare. This keeps
                    // a connected device that was also scanned from being listed twice, as far as
                    // equals treats them as equal.
                    if (bleDevice1.equals(bleDevice)) {
                        e = true;
                    }
                }
                if (!e) {
                    myBleDevices.add(bleDevice);
                }
            } else {
                LogUtil.info("onScanResult: =======" + bleDevice.getName() + "," + bleDevice.getMac());
                scannedDevices.add(bleDevice);
            }
        }

        // 链接历史版本
        BleDevice gasDevice = null;
        // Picks the connected device whose MAC is in the "my devices" list. The loops never break,
        // so when several match, the last match in connected-list order wins.
        for (BleDevice deviceInfo : deviceList) {
            for (BleDeviceInfo bleDevice : myBleDevices) {
                if (deviceInfo != null) {
                    if (TextUtils.equals(deviceInfo.bleDeviceInfo.getMac(), bleDevice.getMac())) {
                        gasDevice = deviceInfo;
                    }
                }
            }
        }
        // With no match, the event still goes out with a null device and UNKOWN type, so observers
        // always get one result per refresh.
        if (gasDevice != null) {
            SharedEventHub.deviceConnInfo.postValue(new DeviceConnInfo(gasDevice, BleManager.getDeviceType(gasDevice)));
        } else {
            SharedEventHub.deviceConnInfo.postValue(new DeviceConnInfo(null, BleDeviceType.UNKOWN));
        }

        // Clear then addAll keeps the adapters' own list objects and replaces only their contents.
        // notifyDataSetChanged redraws the whole list.
        myDeviceAdapter.items.clear();
        myDeviceAdapter.items.addAll(myBleDevices);
        myDeviceAdapter.notifyDataSetChanged();

        scannedDeviceAdapter.items.clear();
        scannedDeviceAdapter.items.addAll(scannedDevices);
        scannedDeviceAdapter.notifyDataSetChanged();

        if (myDeviceAdapter.items.size() > 0) {
            myDeviceLayout.setVisibility(View.VISIBLE);
        } else {
            myDeviceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used for scanned devices. A tap posts connectRequest with no connected-device check, and
     * detail taps do nothing.
     */
    public static final class DeviceActionListener implements BleDeviceAdapter.DeviceHost {

        @Override
        public final void onDeviceClick(BleDeviceInfo bleDevice) {
            SharedEventHub appViewModel = SharedEventHub.appViewModel;
            SharedEventHub.connectRequest.postValue(bleDevice.getMac());
        }

        public final void onDetailClick(BleDeviceInfo bleDevice) {
        }
    }

    @Override
    public final void initData() {
        // Loads the known list off the main thread. The scan is delayed 500 ms on the app handler,
        // and the list is loaded again when the scan stops, so the refresh after a scan uses a
        // fresh list.
        new Thread(() -> bleDevices = new ArrayList<BleDeviceInfo>(mDeviceType == 1 ? BleScanViewModel.getKnownDevices() : BleScanViewModel.getDevicesByType(BleDeviceType.getEnum(mDeviceType)))).start();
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
     * Static, so callers pass the fragment whose view model runs the scan. The ScanCallback is
     * built from that fragment, and the top activity is used for both the permission check and the
     * scan.
     */
    public static void startScan(BleScanFragment fragment, boolean bCheckPermission) {
        LogUtil.info();
        BleManager bleDeviceManager = BleManager.getInstance();
        // Returns while BleManager already reports a scan, so overlapping requests are dropped
        // without clearing anything.
        if (bleDeviceManager.scanning) {
            return;
        }
        // Cleared before the permission check, so the scanned list is empty even when the dialog
        // is then declined.
        bleDeviceManager.scannedDevices.clear();

        BleScanViewModel viewModel = fragment.mViewModule;
        Activity activity = ActivityTracker.INSTANCE.getTopActivity();
        ScanCallback callback = new ScanCallback(fragment);
        if (bCheckPermission) {
            // Both coarse and fine location must be granted. If one is missing, the scan is not
            // started directly.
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
                // "Allow" starts the scan with the same activity and callback from the dialog's
                // click. "Not allow" uses a click listener named no-op and starts nothing.
                DialogUtil.INSTANCE.showConfirmDialog(activity, ContextUtils.getString(R.string.AllowLocTip), "",
                        ContextUtils.getString(R.string.Allow), v -> viewModel.startScan(activity, callback),
                        ContextUtils.getString(R.string.NotAllow), new NoOpClickListener());
                return;
            }
        }
        // Reached when the check is skipped, as for the state listener's call, or when both
        // permissions are granted.
        viewModel.startScan(activity, callback);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Attaches the state listener while the fragment is started. onStop detaches it before
        // running ScanRunnable again, so no results reach the fragment's views between onStop and
        // onStart.
        mViewModule.connection = mOnBleStateChangeListener;
        new Thread(new ScanRunnable(mViewModule)).start();
    }

    @Override
    public final void onStop() {
        super.onStop();
        mViewModule.connection = null;
        new Thread(new ScanRunnable(mViewModule)).start();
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
    /**
     * Turned off by the tip's close button and never turned back on here.
     */
    public boolean mShowBleTip = true;

    /**
     * Gets a flag plus an int. A true flag hides the tip and starts one scan without a permission
     * check. A false flag shows the tip and clears the animation, the scan, BleManager's lists and
     * both adapters.
     */
    private final BleLink mOnBleStateChangeListener = new BleLink() {

        @Override
        public void onResult(int mac_address, boolean bConnect) {
            if (bConnect) {
                bleTipLayout.setVisibility(View.GONE);
                bleTipText.setText("");

                // Needed because this callback can report true many times. Only the first true
                // after a false starts a scan.
                if (!isScanning) {
                    isScanning = true;
                    startScan(BleScanFragment.this, false);
                }
            } else {
                LogUtil.info(String.valueOf(mac_address));
                // The tip layout appears again only if the user has not closed it, but its text is
                // updated in every case.
                if (mShowBleTip) {
                    bleTipLayout.setVisibility(View.VISIBLE);
                }
                // An int passed to TextView.setText(int) is read as a string resource id, not as
                // text.
                bleTipText.setText(mac_address);

                // AnimUtil keeps the refresh icon's rotator in a map keyed by the view. It is
                // cancelled and removed here so the icon stops even when no scan-stop event
                // follows.
                Animator animator = (ObjectAnimator) AnimUtil.animators.get(ivRefresh);
                if (animator != null && animator.isRunning()) {
                    Animator runningAnimator = (ObjectAnimator) AnimUtil.animators.get(ivRefresh);
                    if (runningAnimator != null) {
                        runningAnimator.cancel();
                        AnimUtil.animators.remove(ivRefresh);
                    }
                }

                // Stops the scan, then clears the scanned, GATT and connection collections, so the
                // next scan and refresh start from empty.
                BleManager.getInstance().stopScan2();
                BleManager bleManager = BleManager.getInstance();
                bleManager.scannedDevices.clear();
                bleManager.connectedGatts.clear();
                bleManager.gattList.clear();
                bleManager.connections.clear();

                myDeviceAdapter.items.clear();
                myDeviceAdapter.notifyDataSetChanged();

                scannedDeviceAdapter.items.clear();
                scannedDeviceAdapter.notifyDataSetChanged();

                // Reset last, so the next true result starts a new scan.
                isScanning = false;
            }
        }
    };

    @Override
    public final void registeObserver() {
        // Any change to deviceInfo rebuilds both lists from BleManager's current state.
        mViewModule.deviceInfo.observe(this, aBoolean -> {
            refreshDeviceLists();
        });

        mViewModule.scanStartEvent.observe(this, bleDevices -> {
            LogUtil.info("startScanning " + bleDevices);
            // The icon spins from the scan-start event until scanStopEvent or a false state result
            // stops it.
            AnimUtil.startRotate(ivRefresh);
        });

        mViewModule.scanStopEvent.observe(this, bleDevices -> {
            LogUtil.info("stopScan " + bleDevices);
            AnimUtil.stopRotate(ivRefresh);

            // Reloads the known (saved or connected) devices of the filter into a new list.
            // refreshDeviceLists relies on it to split saved and available devices.
            BleScanFragment.this.bleDevices = new ArrayList<BleDeviceInfo>(mDeviceType == 1 ? BleScanViewModel.getKnownDevices() : BleScanViewModel.getDevicesByType(BleDeviceType.getEnum(mDeviceType)));

            refreshDeviceLists();
        });

        mViewModule.foundDevice.observe(this, deviceSerialNumbers -> {
        });

        mViewModule.connectedDevice.observe(this, deviceCalibInfos -> {
        });

        mViewModule.disconnectedDevice.observe(this, deviceHardwareInfos -> {
        });

        mViewModule.connectionState.observe(this, deviceVersionInfos -> {
        });

        // The dialog is created on the first true value and reused after that. A false value
        // before any true one does nothing.
        SharedEventHub.loading.observe(this, aBoolean -> {
            if (aBoolean) {
                if (mLoadingDialog == null) mLoadingDialog = new LoadingDialog(requireContext());
                mLoadingDialog.show();
            } else {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }
        });

        // Clearing the known list before the refresh sends every matching scanned device to
        // "available" until a later reload fills bleDevices again.
        SharedEventHub.deviceListChanged.getValue().observeEvent(this, aVoid -> {
            bleDevices.clear();
            refreshDeviceLists();
        });

        // Looks up the MAC among scanned devices only. A connected device that is not in the
        // scanned list is not connected again, but the activity is still finished.
        SharedEventHub.connectRequest.observeEvent(this, deviceAdress -> {
            BleDevice device = BleManager.getInstance().findScannedDeviceByMac(deviceAdress);
            if (device != null) {
                BaseBleViewModel.connectDevice(device);
            }
            requireActivity().finish();
        });
        // Empties the known list without redrawing, so the next refresh, until a reload, treats
        // all scanned devices as available.
        SharedEventHub.deviceActionEvent.observeEvent(this, deviceAdress -> bleDevices.clear());
        SharedEventHub.deviceUpdateEvent.observeEvent(this, aVoid -> {
        });
        SharedEventHub.deviceConnInfo.observeEvent(this, connectDevice -> {
            // Reloads the known devices for the current type filter; the lists are redrawn at the
            // next refresh.
            new Thread(() -> bleDevices = new ArrayList<BleDeviceInfo>(mDeviceType == 1 ? BleScanViewModel.getKnownDevices() : BleScanViewModel.getDevicesByType(BleDeviceType.getEnum(mDeviceType)))).start();
        });

        // Reloads the four fixed labels from resources after a language change, matching the
        // locale that onResume applies.
        SharedEventHub.languageChanged().observeEvent(this, (Observer<Void>) aVoid -> {
            refreshText.setText(ContextUtils.getString(R.string.Refresh));
            myDeviceText.setText(ContextUtils.getString(R.string.MyDevices));
            availableDevicesText.setText(ContextUtils.getString(R.string.AvailableDevices));
            notFoundText.setText(ContextUtils.getString(R.string.NotFoundDevice));
        });
    }
}
