/*
 * Home screen fragment showing whether a camera is connected (over Wi-Fi or USB) and whether a
 * Bluetooth device is linked, and sending taps to scan settings, Bluetooth scanning, settings and
 * the tutorial. initData keeps the camera manager's monitor running and, if no camera connects
 * within a minute, queues a guide bubble. registeObserver subscribes to shared connection,
 * language and Bluetooth events; these feed onCameraInfoUpdate and notifyBleDeviceUpdate. Those
 * two rewrite the views and the isConnected and isBleConnect flags that the click handlers, timers
 * and language refresh read back. onDestroyView drops the queued guide callback.
 */
package com.garvevo.revoscan.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.module.camerasdk.ConnectMode;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ConnectInfo;
import com.garvevo.revoscan.ble.fragment.BleScanFragment;
import com.garvevo.revoscan.ble.vm.BaseBleViewModel;
import com.garvevo.revoscan.ble.vm.BleScanViewModel;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.ui.activity.LandAgentActivity;
import com.garvevo.revoscan.ui.activity.TutorialActivity;
import com.garvevo.revoscan.ui.dialog.DialogUtil;
import com.garvevo.revoscan.vm.DeviceInfoViewModule;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import device.DeviceModels;
import app.common.LogUtil;
import com.garvevo.revoscan.ble.bean.DeviceConnInfo;
import callback.BleLink;
import ble.task.ScanRunnable;
import app.livedata.SharedEventHub;
import com.garvevo.revoscan.logic.SdkInitTask;
import app.core.GuideManager;
import android.graphics.Rect;
import lib.scan.app.analytics.AnalyticsTracker;
import app.display.ContextUtils;

import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.Objects;
import app.display.DisplayUtils;

public final class DeviceInfoFragment extends BaseVmFragment<DeviceInfoViewModule> {
    /**
     * Last state passed to notifyBleDeviceUpdate while its view existed; the language observer
     * replays it after re-translating the texts.
     */
    private boolean isBleConnect;
    /**
     * Set only by onConnectUpdate and onUnConnectUpdate; the new-scan click handler and the
     * one-minute timer read it to choose between scanning and showing connection help.
     */
    private boolean isConnected;
    /**
     * Written by the Bluetooth scan callback in registeObserver.
     */
    private boolean isBleCanUse;
    /**
     * Shows the tutorial guide once the fragment is resumed; until then it reposts itself every 5
     * seconds. It keeps retrying while the fragment stays unresumed, until onDestroyView removes
     * it or App.instance is null.
     */
    private final Runnable showUnConnectTip = new Runnable() {
        @Override
        public void run() {
            if (DeviceInfoFragment.this.isResumed()) {
                GuideManager companion = GuideManager.SingletonHolder.INSTANCE;
                DeviceInfoFragment context = DeviceInfoFragment.this;
                TextView tvConnectType = (TextView) DeviceInfoFragment.this.getView().findViewById(R.id.tvConnectType);
                // Anchors the guide on the connection-type text, keyed by the guide preference
                // name passed here.
                companion.show(context, tvConnectType, null, "SP_KEY_GUIDE_FIND_TUTORIAL", ContextUtils.getString(2131689563), 4, null, null);
            } else {
                // Stops the retry loop when the application instance is absent.
                if (App.instance == null) {
                    return;
                }
                // Retry until the fragment is resumed
                Handler handler = BaseApplication.instance.handler;
                if (handler != null) {
                    handler.postDelayed(this, 5000L);
                }
            }
        }
    };

    @Override
    public void initData() {
        DeviceInfoViewModule deviceInfoViewModule = this.mViewModule;
        FragmentActivity fragmentActivity = this.requireActivity();
        // Fails fast with a NullPointerException if the base class has not supplied a view model.
        Objects.requireNonNull(deviceInfoViewModule);

        NewCameraMgr cameraManager = NewCameraMgr.getInstance();
        Objects.requireNonNull(cameraManager);
        new WeakReference<>(fragmentActivity);

        NewCameraMgr parent = (NewCameraMgr) cameraManager;
        LogUtil.debug("", "");
        // Cancels any queued monitor stop first, so a stop scheduled earlier does not halt
        // monitoring while this screen is shown.
        BaseApplication.instance.handler.removeCallbacks(parent.monitorStopRunnable);
        // The flag is set before the thread starts, so a repeated initData call while monitoring
        // is active does not start a second SdkInitTask thread.
        if (!parent.isMonitoring) {
            LogUtil.debug("", "startMonitor start");
            parent.isMonitoring = true;
            LogUtil.debug("", "");
            new Thread(new SdkInitTask(parent)).start();
        }
        // Show the tutorial hint if no device has connected within a minute
        if (!this.isConnected) {
            if (App.instance != null) {
                Handler handler = BaseApplication.instance.handler;
                if (handler != null) {
                    // Re-checks isConnected after 60 s because a camera may have connected
                    // meanwhile, and skips if the view is gone. The posted tip then waits on its
                    // own until the fragment is resumed.
                    handler.postDelayed(() -> {
                        if (!DeviceInfoFragment.this.isConnected) {
                            if (App.instance == null || DeviceInfoFragment.this.getView() == null) {
                                return;
                            }
                            Handler handler1 = BaseApplication.instance.handler;
                            if (handler1 != null) {
                                handler1.post(DeviceInfoFragment.this.showUnConnectTip);
                            }
                        }
                    }, 60000L);
                }
            }
        }
    }

    @Override
    public void initView(View view) {
        LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.layoutGoScan);
        linearLayout.setOnClickListener((view1) -> {
            // With a camera connected this opens scan settings; otherwise it opens a dialog whose
            // first action opens the tutorial and tracks it, and whose second action only tracks
            // the confirm. The page event below is tracked in both cases.
            if (DeviceInfoFragment.this.isConnected) {
                LandAgentActivity.gotoFragment(DeviceInfoFragment.this.getContext(), ScanSettingFragment.class);
            } else {
                DialogUtil dialogUtil = DialogUtil.INSTANCE;
                Context requireContext = DeviceInfoFragment.this.requireContext();
                Intrinsics.checkNotNullExpressionValue(requireContext, "requireContext()");
                dialogUtil.showConnectDeviceDialog(requireContext, (it) -> {
                            TutorialActivity.startWebView(DeviceInfoFragment.this.getContext(), "1", ContextUtils.getString(2131689565));
                            AnalyticsTracker.trackClick(AnalyticsTracker.ClickEvent.link_devive_ununited_course);
                        }, (it) -> {
                            AnalyticsTracker.trackClick(AnalyticsTracker.ClickEvent.link_devive_ununited_confirm);
                        }
                );
            }
            AnalyticsTracker.trackPage(AnalyticsTracker.PageEvent.home_new_scan);
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });
        RelativeLayout relativeLayout = (RelativeLayout) getView().findViewById(R.id.layoutBleDevice);
        relativeLayout.setOnClickListener((view2) -> {
            Context context = DeviceInfoFragment.this.requireContext();
            Bundle bundle = new Bundle();
            // Device type 1 is passed to BleScanFragment under this key.
            bundle.putInt("KEY_DEVICE_TYPE", 1);
            LandAgentActivity.gotoFragment(context, BleScanFragment.class, bundle);
            SensorsDataAutoTrackHelper.trackViewOnClick(view2);
        });
        LinearLayout linearLayout1 = (LinearLayout) getView().findViewById(R.id.layoutSetting);
        linearLayout1.setOnClickListener((view3) -> {
            LandAgentActivity.gotoFragment(DeviceInfoFragment.this.getContext(), SettingFragment.class);
            AnalyticsTracker.trackPage(AnalyticsTracker.PageEvent.home_setting);
            SensorsDataAutoTrackHelper.trackViewOnClick(view3);
        });
        LinearLayout linearLayout2 = (LinearLayout) getView().findViewById(R.id.layoutTutorial);
        linearLayout2.setOnClickListener((view4) -> {
            TutorialActivity.startWebView(DeviceInfoFragment.this.getContext(), "1", ContextUtils.getString(2131689565));
            AnalyticsTracker.trackPage(AnalyticsTracker.PageEvent.home_learning);
            SensorsDataAutoTrackHelper.trackViewOnClick(view4);
        });
        // Initial Bluetooth state comes from the hub's current value; a null value or a null
        // bleDevice both count as not connected.
        DeviceConnInfo value = (DeviceConnInfo) SharedEventHub.deviceConnInfo.getValue();
        this.notifyBleDeviceUpdate(value != null && value.bleDevice != null);
    }

    @Override
    public void registeObserver() {
        SharedEventHub.connectInfo().observe(this, (it) -> {
            DeviceInfoFragment.this.onCameraInfoUpdate(it);
        });
        // Re-applies the texts and the current connection states
        SharedEventHub.languageChanged().observeEvent(this, (it) -> {
            ((TextView) DeviceInfoFragment.this.getView().findViewById(R.id.tvNewScan)).setText(ContextUtils.getString(2131689595));
            ((TextView) DeviceInfoFragment.this.getView().findViewById(R.id.tvTutorial)).setText(ContextUtils.getString(2131689565));
            ((TextView) DeviceInfoFragment.this.getView().findViewById(R.id.tvSetting)).setText(ContextUtils.getString(2131689638));
            // Both updaters set localized strings, so the language observer reapplies them with
            // the current states.
            DeviceInfoFragment.this.onCameraInfoUpdate(SharedEventHub.connectInfo().getValue());
            DeviceInfoFragment.this.notifyBleDeviceUpdate(DeviceInfoFragment.this.isBleConnect);
        });
        SharedEventHub.deviceConnInfo.observeEvent(this, (it) -> {
            DeviceInfoFragment.this.notifyBleDeviceUpdate(((DeviceConnInfo) it).bleDevice != null);
        });
        // A fresh scan view model runs on its own thread; its BleLink callback reports whether
        // Bluetooth can be used.
        BleScanViewModel bleScanViewModel = new BleScanViewModel();
        bleScanViewModel.connection = new BleLink() {
            @Override
            public void onResult(int errMsg, boolean canUse) {
                DeviceInfoFragment.this.isBleCanUse = canUse;
                // Only a negative result touches the UI, forcing the disconnected look. A positive
                // result leaves the current Bluetooth state as it was.
                if (!canUse) {
                    DeviceInfoFragment.this.notifyBleDeviceUpdate(false);
                }
            }
        };
        new Thread(new ScanRunnable(bleScanViewModel))
                .start();
    }

    /**
     * Sets the Bluetooth row for one of two states. True enables the dot and sets the connected
     * color, text and icon; false disables the dot and sets the other set. Sizes are in sp (unit
     * 1): 12 and 10 for Russian, otherwise 14 and 12.
     */
    private void notifyBleDeviceUpdate(boolean isConnected) {
        TextView textView = (TextView) getView().findViewById(R.id.tvHandStable);
        // Without the row's view, nothing changes, not even isBleConnect, so the flag keeps its
        // previous value.
        if (textView != null) {
            this.isBleConnect = isConnected;
            ((TextView) getView().findViewById(R.id.tvHandStable)).setText(ContextUtils.getString(2131689566));
            if (isConnected) {
                getView().findViewById(R.id.dotView).setEnabled(true);
                ((TextView) getView().findViewById(R.id.tvBleConnectStatus)).setTextColor(Color.parseColor("#FF1618"));
                ((TextView) getView().findViewById(R.id.tvBleConnectStatus)).setText(ContextUtils.getString(2131689507));
                ((ImageView) getView().findViewById(R.id.ivHandStable)).setImageResource(2131165368);
            } else {
                getView().findViewById(R.id.dotView).setEnabled(false);
                ((TextView) getView().findViewById(R.id.tvBleConnectStatus)).setTextColor(Color.parseColor("#FF9500"));
                ((TextView) getView().findViewById(R.id.tvBleConnectStatus)).setText(ContextUtils.getString(2131689530));
                ((ImageView) getView().findViewById(R.id.ivHandStable)).setImageResource(2131165371);
            }
            // Smaller text sizes for Russian
            if (ContextUtils.getLanguage() == ContextUtils.Language._RU) {
                ((TextView) getView().findViewById(R.id.tvHandStable)).setTextSize(1, 12.0F);
                ((TextView) getView().findViewById(R.id.tvBleConnectStatus)).setTextSize(1, 10.0F);
            } else {
                ((TextView) getView().findViewById(R.id.tvHandStable)).setTextSize(1, 14.0F);
                ((TextView) getView().findViewById(R.id.tvBleConnectStatus)).setTextSize(1, 12.0F);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return 2131427393;
    }

    /**
     * A null info or a disconnected one shows the unconnected state. Otherwise the serial number
     * is published to the shared hub and the display name is looked up from it. Only
     * CONNECT_MODE_WIFI is labelled "Wi-Fi"; every other mode is labelled "USB".
     */
    private void onCameraInfoUpdate(ConnectInfo it) {
        if (it != null && it.isConnected()) {
            SharedEventHub.getSerialNum().setValue(it.getSerialNum());
            ConnectMode currentMode = it.getConnectMode();
            ConnectMode CONNECT_MODE_WIFI = ConnectMode.CONNECT_MODE_WIFI;
            String deviceName = DeviceModels.getDeviceDisplayName(it.getSerialNum());
            Intrinsics.checkNotNullExpressionValue(deviceName, "getDeviceName(camera.serialNum)");
            this.onConnectUpdate(deviceName, currentMode == CONNECT_MODE_WIFI ? "Wi-Fi" : "USB");
        } else {
            this.onUnConnectUpdate();
        }
    }

    private void onConnectUpdate(String deviceInfo, String connectType) {
        // Set before the views change, so the new-scan tap and a pending one-minute check see the
        // camera as connected.
        this.isConnected = true;
        ((TextView) getView().findViewById(R.id.tvConnectStatus)).setText(ContextUtils.getString(2131689626));
        ((ImageView) getView().findViewById(R.id.ivConnectIcon)).setImageResource(2131165393);
        ((TextView) getView().findViewById(R.id.tvDeviceInfo)).setText(ContextUtils.getString(2131689629) + ": " + deviceInfo);
        ((TextView) getView().findViewById(R.id.tvConnectType)).setText(ContextUtils.getString(2131689509) + ": " + connectType);
        ((TextView) getView().findViewById(R.id.tvConnectType)).setTextColor(getResources().getColor(2131034173));
        GuideManager companion = GuideManager.SingletonHolder.INSTANCE;
        LinearLayout layoutNewScan = (LinearLayout) getView().findViewById(R.id.layoutNewScan);
        LinearLayout layoutGoScan = (LinearLayout) getView().findViewById(R.id.layoutGoScan);
        // Shows the new-scan guide on layoutNewScan, also passing layoutGoScan and a rect whose
        // top is 100 dp converted to pixels.
        companion.show(this, layoutNewScan, layoutGoScan, "SP_KEY_GUIDE_NEW_SCAN", ContextUtils.getString(2131689514), 4, new Rect(0, DisplayUtils.dp2px(requireContext(), 100f), 0, 0), null);
    }

    private void onUnConnectUpdate() {
        // Cleared so the new-scan tap shows the connect dialog again, and a still-pending
        // one-minute check can post the tip.
        this.isConnected = false;
        ((TextView) getView().findViewById(R.id.tvConnectStatus)).setText(ContextUtils.getString(2131689630));
        ((ImageView) getView().findViewById(R.id.ivConnectIcon)).setImageResource(2131165394);
        ((TextView) getView().findViewById(R.id.tvDeviceInfo)).setText(ContextUtils.getString(2131689608));
        ((TextView) getView().findViewById(R.id.tvConnectType)).setText(ContextUtils.getString(2131689692));
        ((TextView) getView().findViewById(R.id.tvConnectType)).setTextColor(getResources().getColor(2131034261));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the self-reposting tip is removed here; the one-minute check returns on its own
        // when getView() is null.
        if (App.instance != null && BaseApplication.instance.handler != null) {
            BaseApplication.instance.handler.removeCallbacks(this.showUnConnectTip);
        }
    }
}
