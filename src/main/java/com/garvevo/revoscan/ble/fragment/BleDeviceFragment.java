/*
 * Shows the Bluetooth device screen: a list of device types that open other pages, and a list of
 * nearby devices built from the connected, known and scanned devices held by BleManager. initView
 * wires both lists and the refresh tap, initData fills the type list and builds the device list,
 * and registeObserver subscribes to view model and SharedEventHub events that later redraw it.
 * onStart installs a BleLink callback on the view model that tracks Bluetooth readiness, asks for
 * permissions once per ready period and clears the scan when Bluetooth becomes unavailable; onStop
 * removes that callback. The fields status, bluetoothReady and suppressNoFound are shared between
 * that callback, showStatusText and updateListVisibility.
 */
package com.garvevo.revoscan.ble.fragment;

import nordevik.ui.BleDeviceRefreshClickListener;
import nordevik.ui.BleErrorClickSpan;
import nordevik.ui.BleScanStateListener;
import nordevik.ui.ConnectFailedObserver;
import nordevik.ui.DeviceAddressObserver;
import nordevik.ui.DeviceConnInfoObserver;
import nordevik.ui.DeviceMacObserver;
import nordevik.ui.DisconnectObserver;
import nordevik.ui.NoOpClickListener;
import nordevik.ui.ScanResultObserver;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ActivityTracker;
import app.common.LogUtil;
import app.display.ContextUtils;
import app.display.ImageAnimators;
import app.livedata.LiveEvent;
import app.livedata.SharedEventHub;

import callback.BleLink;
import ble.manager.BleManager;
import ble.task.ScanRunnable;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;
import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.adapter.BleDeviceAdapter;
import com.garvevo.revoscan.ble.adapter.BleDeviceTypeAdapter;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;
import com.garvevo.revoscan.ble.bean.BleDeviceType;
import com.garvevo.revoscan.ble.vm.BleScanViewModel;
import com.garvevo.revoscan.ui.activity.LandAgentActivity;
import com.garvevo.revoscan.ui.dialog.ConfirmDialog;
import com.garvevo.revoscan.ui.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索设备
 */
public class BleDeviceFragment extends BaseVmFragment<BleScanViewModel> {
    /**
     * Status value that showStatusText treats as no message, because only values above zero build
     * a tip; passing it clears the tip text.
     */
    public static final int DEFAULT_STATUS = 0;
    /**
     * Set when the ready callback starts a permission check, so the check runs once per ready
     * period; reset to false when Bluetooth becomes unavailable, so the next ready report checks
     * again.
     */
    public boolean permissionRequested = false;

    public BleDeviceAdapter deviceAdapter;
    public BleDeviceTypeAdapter deviceTypeAdapter;

    public boolean scanAutoStart = true;
    /**
     * Last readiness reported through the BleLink callback; updateListVisibility uses it to choose
     * between the tip and the device list.
     */
    public boolean bluetoothReady = false;
    /**
     * Last status from the BleLink callback, kept so the UI refresh observer can rebuild the tip
     * text later.
     */
    public int status;

    public LoadingDialog loadingDialog;


    /**
     * When true, an empty device list hides the list without showing the not-found layout.
     */
    public boolean suppressNoFound = false;

    public View bleTipLayout;
    public TextView bleTipText;
    public TextView refreshText;
    public TextView availableDevicesText;
    public TextView notFoundText;
    public RecyclerView scannedDeviceList;
    public ImageView refreshIcon;
    public View noFoundLayout;
    public RecyclerView deviceTypeList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ble_device;
    }

    @Override
    public void initView(View root) {
        bleTipLayout = root.findViewById(R.id.layoutBleTip);
        bleTipText = root.findViewById(R.id.tvBleTip);
        refreshText = root.findViewById(R.id.tvRefresh);
        availableDevicesText = root.findViewById(R.id.tvAvailableDevices);
        notFoundText = root.findViewById(R.id.tvNotFoundDevice);

        View refreshTapView = root.findViewById(R.id.layoutRefresh);
        refreshIcon = root.findViewById(R.id.ivRefresh);

        noFoundLayout = root.findViewById(R.id.layoutNoFoundDevice);

        // Tapping refresh either asks for permissions or, when location permission is already
        // held, starts a scan straight away.
        refreshTapView.setOnClickListener(v -> {
            checkPermission(BleDeviceFragment.this);
        });
        scannedDeviceList = root.findViewById(R.id.rvScanedDevice);
        scannedDeviceList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // 设置平滑滑动
        layoutManager.setSmoothScrollbarEnabled(true);
        // 自适应RecyclerView的宽高
        layoutManager.setAutoMeasureEnabled(true);
        scannedDeviceList.setLayoutManager(layoutManager);
        // Nested scrolling is off so this list does not scroll on its own inside a scrolling
        // parent.
        scannedDeviceList.setNestedScrollingEnabled(false);
        deviceAdapter = new BleDeviceAdapter(new DeviceClickListener());
        scannedDeviceList.setAdapter(deviceAdapter);

        deviceTypeList = root.findViewById(R.id.rvDeviceType);
        deviceTypeList.setHasFixedSize(true);
        LinearLayoutManager langmageManager = new LinearLayoutManager(getContext());
        // 设置平滑滑动
        langmageManager.setSmoothScrollbarEnabled(true);
        // 自适应RecyclerView的宽高
        langmageManager.setAutoMeasureEnabled(true);
        deviceTypeList.setLayoutManager(langmageManager);
        deviceTypeList.setNestedScrollingEnabled(false);
        deviceTypeAdapter = new BleDeviceTypeAdapter(new BleDeviceTypeAdapter.TypeHost() {
            @Override
            public void onTypeSelected(Integer type) {
                // Types 1 to 3 each map to a page class; any other type, including 4 from
                // initData, leaves the class null and nothing opens.
                Class<? extends androidx.fragment.app.Fragment> targetFragmentClass = null;
                // 根据type处理不同的点击事件
                switch (type) {
                    case 1:
                        targetFragmentClass = NordeVikFragment.class;
                        break;
                    case 2:
                        targetFragmentClass =  NordeVikAdvanceFragment.class;
                        break;
                    case 3:
                        targetFragmentClass = BigTurnFragment.class;
                        break;
                }
                if (targetFragmentClass != null) {
                    LandAgentActivity.gotoFragment(requireContext(), targetFragmentClass);
                }
            }
        });
        deviceTypeList.setAdapter(deviceTypeAdapter);
    }

    @Override
    public void initData() {
        // 设备类型列表
        List<Integer> deviceTypeList = new ArrayList<>();
        deviceTypeList.add(1);
        deviceTypeList.add(2);
        deviceTypeList.add(3);
        deviceTypeList.add(4);
        // The adapter's list is replaced rather than appended to, so running initData again does
        // not duplicate the types.
        deviceTypeAdapter.items.clear();
        deviceTypeAdapter.items.addAll(deviceTypeList);
        deviceTypeAdapter.notifyDataSetChanged();
        // 设备列表
        refreshDeviceList();
    }

    @Override
    public void registeObserver() {

        mViewModule.deviceInfo.observe(this, new ScanResultObserver(this, 0));
        mViewModule.connectedDevice.observe(this, new ConnectFailedObserver(this, 0));
        mViewModule.disconnectedDevice.observe(this, new DisconnectObserver(this, 0));
        mViewModule.foundDevice.observe(this, new DeviceMacObserver(this, 0));
        mViewModule.scanStartEvent.observe(this, new ScanResultObserver(this, 1));
        mViewModule.scanStopEvent.observe(this, new DeviceAddressObserver(this, 1));
        SharedEventHub.loading.observe(this, new DeviceConnInfoObserver(this, 1));
        SharedEventHub.deviceStateEvent.observeInFragment(this, new ConnectFailedObserver(this, 1));
        SharedEventHub.connectRequest.observeInFragment(this, new DisconnectObserver(this, 1));
        SharedEventHub.deviceAltActionEvent.observeInFragment(this, new DeviceMacObserver(this, 1));
        SharedEventHub.deviceActionEvent.observeInFragment(this, new DeviceAddressObserver(this, 0));
        SharedEventHub.deviceConnInfo.observeInFragment(this, new DeviceConnInfoObserver(this, 0));

        ((LiveEvent) SharedEventHub.deviceListChanged.getValue()).observeInFragment(this, new Observer<Void>() {
            @Override
            public void onChanged(Void unused) {
                // Redraws the current rows without rebuilding them from BleManager, then posts
                // false on the loading event.
                deviceAdapter.notifyDataSetChanged();
                SharedEventHub.loading.postValue(false);
            }
        });

        SharedEventHub.uiRefreshEvent().observeInFragment(this, v -> {
            // 更新UI
            showStatusText(this, status);
            refreshText.setText(ContextUtils.getString(R.string.Refresh));
            availableDevicesText.setText(ContextUtils.getString(R.string.AttachmentConnect));
            notFoundText.setText(ContextUtils.getString(R.string.NotSearchDevice));
            deviceAdapter.notifyDataSetChanged();
            deviceTypeAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state means the fragment is being recreated; the host activity is finished
        // instead of rebuilding the screen.
        if (null != savedInstanceState) {
            requireActivity().finish();
            return;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 取消动画
        Animator animator = (ObjectAnimator) ImageAnimators.animators.get(refreshIcon);
        // The refresh icon's animator is looked up by its view and cancelled only when it is
        // present and running.
        if (animator != null && animator.isRunning()) {
            ImageAnimators.cancelAnimation(refreshIcon);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ContextUtils.applyLocale(requireContext());
    }

    /**
     * 检查权限
     *
     * @param _this 当前页面
     */
    public static void checkPermission(BleDeviceFragment _this) {
        LogUtil.info();
        // Without location permission a confirmation dialog lists the permissions needed; with it,
        // scanning starts at once.
        if (!BleManager.getInstance().hasLocationPermission()) {
            // 申请
            String text = ContextUtils.getString(R.string.PermissionRequire) + "\n"
                    + ContextUtils.getString(R.string.LocationPermission);
            // From Android 12 (API 31) the message also lists the Bluetooth permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // 安卓12
                text += "\n" + ContextUtils.getString(R.string.BluetoothPermission);
            }

            // 二次确认框
            ConfirmDialog dialog = new ConfirmDialog(_this.requireContext());
            dialog.setMessageLeftAlign(true);
            dialog.setTitle(ContextUtils.getString(R.string.PermissionTip));
            dialog.setMessage(text);
            dialog.setPositiveButton(ContextUtils.getString(R.string.Allow), new BleDeviceRefreshClickListener(_this));
            dialog.setNegtiveButton(ContextUtils.getString(R.string.Refuse), new NoOpClickListener());
            dialog.show();
        }else{
            _this.startScan();
        }
    }

    /**
     * 扫描设备
     */
    public void startScan() {
        // Scanning is started against the top activity tracked by ActivityTracker rather than this
        // fragment's own activity, with a listener bound to this fragment.
        BleManager.getInstance().startScan(ActivityTracker.instance.getTopActivity(),new BleScanStateListener(BleDeviceFragment.this));
    }

    /**
     * 设备扫描结果
     */
    public void refreshDeviceList(){
        ArrayList<BleDeviceInfo> scanDevices = new ArrayList<>();
        ArrayList<BleDeviceInfo> infos = BleScanViewModel.getKnownDevices();
        BleManager bleManager = BleManager.getInstance();
        ArrayList<BleDevice> uniqueDevices = new ArrayList<>();
        ArrayList<BleDevice> devices = new ArrayList<>();
        devices.addAll(bleManager.getConnectedDevices());
        // MAC lookups of known and scanned devices; when a MAC repeats, the later entry replaces
        // the earlier one in the map.
        HashMap<String, BleDeviceInfo> knownByMac = new HashMap<>();
        for (BleDeviceInfo knownDevice : infos) {
            knownByMac.put(knownDevice.getMac(), knownDevice);
        }
        HashMap<String, BleDevice> scannedByMac = new HashMap<>();
        for (BleDevice bleDevice : bleManager.scannedDevices) {
            scannedByMac.put(bleDevice.bleDeviceInfo.getMac(), bleDevice);
        }
        LogUtil.debug("已搜索设备：" + bleManager.scannedDevices.size());
        // 已连接设备在前，其次是已知设备，最后是其余扫描到的设备
        for (BleDeviceInfo knownDevice : infos) {
            // Order example: connected [A], known [B, C], scanned [C, D, A] gives [A, C, D, A]
            // before deduplication; B is skipped because it was not scanned, and A is added again
            // because it is not in the known list.
            BleDevice bleDevice = scannedByMac.get(knownDevice.getMac());
            if (bleDevice != null) {
                devices.add(bleDevice);
            }
        }
        for (BleDevice bleDevice : bleManager.scannedDevices) {
            if (!knownByMac.containsKey(bleDevice.bleDeviceInfo.getMac())) {
                devices.add(bleDevice);
            }
        }
        // 按MAC去重
        HashMap<String, BleDevice> addedByMac = new HashMap<>();
        // The first occurrence of each MAC wins, so a connected device keeps its leading place;
        // the example above becomes [A, C, D].
        for (BleDevice bleDevice : devices) {
            if (!addedByMac.containsKey(bleDevice.bleDeviceInfo.getMac())) {
                uniqueDevices.add(bleDevice);
                addedByMac.put(bleDevice.bleDeviceInfo.getMac(), bleDevice);
            }
        }
        // Devices whose name maps to UNKOWN are left out of the shown list.
        for (BleDevice bleDevice : uniqueDevices) {
            BleDeviceType type = BleManager.getDeviceTypeByName(bleDevice.bleDeviceInfo.getName());
            if (type != BleDeviceType.UNKOWN) {
                scanDevices.add(bleDevice.bleDeviceInfo);
            }
        }
        for (BleDevice connectedDevice : BleManager.getInstance().getConnectedDevices()) {
            for (BleDeviceInfo info : scanDevices) {
                TextUtils.equals(connectedDevice.bleDeviceInfo.getMac(), info.getMac());
            }
        }
        // The adapter's items are replaced in full, then visibility is updated from the same list.
        deviceAdapter.items.clear();
        deviceAdapter.items.addAll(scanDevices);
        deviceAdapter.notifyDataSetChanged();
        updateListVisibility(scanDevices);
    }

    /**
     * 更新列表显示
     */
    public void updateListVisibility(ArrayList<BleDeviceInfo> list) {
        deviceTypeAdapter.notifyDataSetChanged();
        // Three outcomes: Bluetooth not ready shows the tip and hides the device list; ready with
        // devices shows the list; ready with none hides the list and shows the not-found layout
        // unless suppressNoFound is set.
        if (bluetoothReady) {
            bleTipLayout.setVisibility(View.GONE);
            if (list.size() > 0) {
                scannedDeviceList.setVisibility(View.VISIBLE);
            } else {
                scannedDeviceList.setVisibility(View.GONE);
                if (!suppressNoFound) {
                    noFoundLayout.setVisibility(View.VISIBLE);
                }
                // Returning early keeps the not-found layout from being hidden below; when
                // suppressNoFound is set, that layout keeps whatever visibility it had before.
                return;
            }
        } else {
            bleTipLayout.setVisibility(View.VISIBLE);
            scannedDeviceList.setVisibility(View.GONE);
        }
        noFoundLayout.setVisibility(View.GONE);
    }


    /*
        蓝牙连接状态监听
     */
    @Override
    public void onStart() {
        super.onStart();

        // The callback is replaced on each start and cleared in onStop, so status reports only
        // reach this fragment while it is started.
        mViewModule.connection = new BleLink() {
            @Override
            public void onResult(int status, boolean bluetoothReady) {
                BleDeviceFragment.this.status = status;
                BleDeviceFragment. this.bluetoothReady = bluetoothReady;
                if (bluetoothReady) {
                    BleDeviceFragment.this.bleTipLayout.setVisibility(View.GONE);
                    // Passing DEFAULT_STATUS clears the tip text once Bluetooth is ready.
                    showStatusText(BleDeviceFragment.this, DEFAULT_STATUS);
                    if (!permissionRequested) {
                        permissionRequested = true;
                        BleDeviceFragment.checkPermission(BleDeviceFragment.this);
                    }
                } else {
                    BleDeviceFragment.this.bleTipLayout.setVisibility(View.VISIBLE);
                    showStatusText(BleDeviceFragment.this, status);
                    Animator animator = (ObjectAnimator) ImageAnimators.animators.get(refreshIcon);
                    if (animator != null && animator.isRunning()) {
                        ImageAnimators.cancelAnimation(refreshIcon);
                    }
                    // 清空设备
                    BleManager.getInstance().stopScan2();
                    // Bluetooth being unavailable empties both BleManager's scanned list, under a
                    // lock on that list, and the adapter's items, so no earlier devices stay on
                    // screen.
                    BleManager bleManager = BleManager.getInstance();
                    synchronized (bleManager.scannedDevices) {
                        bleManager.scannedDevices.clear();
                    }
                    deviceAdapter.items.clear();
                    deviceAdapter.notifyDataSetChanged();
                    BleDeviceFragment.this.permissionRequested = false;
                }
            }
        };

        new Thread(new ScanRunnable(mViewModule)).start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // With the callback cleared, later Bluetooth status reports no longer touch this
        // fragment's views.
        mViewModule.connection = null;

        new Thread(new ScanRunnable(mViewModule)).start();
    }

    /**
     * 状态提示
     */
    public static void showStatusText(BleDeviceFragment _this, int status) {
        // Positive status values are used as string resource ids; zero or less clears the tip.
        if(status > 0){
            String text = ContextUtils.getString(status) + " ";
            String buttonText = ContextUtils.getString(R.string.EnableSetting);
            SpannableString spannableString = new SpannableString(text + buttonText);

// 设置文字颜色
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#267AFF"));
            // Example: a message of 13 characters plus the added space gives text length 14, so an
            // 8-character button text is styled over positions 14 to 22.
            spannableString.setSpan(colorSpan, text.length(), text.length() + buttonText.length(), 0);

            // 设置下划线
            UnderlineSpan underlineSpan = new UnderlineSpan();
            spannableString.setSpan(underlineSpan, text.length(), text.length() + buttonText.length(), 0);

            // 设置点击事件
            BleErrorClickSpan clickableSpan = new BleErrorClickSpan(_this);
            spannableString.setSpan(clickableSpan, text.length(), text.length() + buttonText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            _this.bleTipText.setText(spannableString);
            // LinkMovementMethod lets the TextView pass taps to clickable spans in its text;
            // without it, spans set on the button range get no taps.
            _this.bleTipText.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            _this.bleTipText.setText("");
        }
    }
}
