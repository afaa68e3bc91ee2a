/*
 * Drives the big turntable screen: a speed bar, left and right direction buttons and a start/pause
 * button each send text commands over the CountdownGatt connection for deviceInfo's MAC and update
 * the BigTurnView animation. Running state, direction and speed are kept in shared ScanHelper
 * static fields, so they outlive the fragment and are read back in initData and updateDevice.
 * initData must run after initView, because updateRunState and updateDevice use the views it looks
 * up. updateDevice switches the screen between device-present and device-absent modes.
 * canSendCommand limits start and stop commands.
 */
package com.garvevo.revoscan.ble.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ble.manager.BleManager;

import nordevik.ui.BleDeviceObserver;
import nordevik.ui.FragmentStateObserver;
import nordevik.ui.MultiEventObserver;
import nordevik.ui.ResultDispatchObserver;
import nordevik.ui.NordeVikMultiObserver;

import throttle.ClickThrottle;

import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;
import com.garvevo.revoscan.ble.bean.BleDeviceType;
import com.garvevo.revoscan.ble.vm.BigTurnViewModel;
import com.garvevo.revoscan.ble.vm.BleScanViewModel;
import com.garvevo.revoscan.ble.widget.BigTurnView;
import com.garvevo.revoscan.view.TurnSpeedSeekBar;

import app.display.DisplayUtils;

import app.ble.gatt.CountdownGatt;

import java.util.ArrayList;

import app.livedata.SharedEventHub;

import app.scan.util.ScanHelper;

import app.common.ActivityTracker;
import app.common.LogUtil;
import app.common.SettingsStore;


public class BigTurnFragment extends BaseVmFragment<BigTurnViewModel> {

    public BigTurnView bigTurnView;
    public TurnSpeedSeekBar speedSeekBar;
    public TextView startButton;
    public BleDeviceInfo deviceInfo;
    public ImageView leftButton;
    public ImageView rightButton;
    /**
     * Created with the fragment rather than obtained from a ViewModel provider, so this instance
     * lives and dies with the fragment.
     */
    public final BleScanViewModel scanViewModel = new BleScanViewModel();

    public static final int DEFAULT_VALUE = 0;

    /**
     * Cleared after each start or stop command in updateRunState; within this file only
     * updateDevice sets it back to true, so later toggles change the UI without sending commands
     * until then.
     */
    public boolean canSendCommand = true;


    @Override
    public final int getLayoutId() {
        return R.layout.fragment_big_turn;
    }

    @Override
    public final void initView(View view) {
        View contentView = view.findViewById(R.id.contentView);
        View layoutTopbar = view.findViewById(R.id.layoutTopbar);

        DisplayUtils.applyCutoutPadding(contentView);
        DisplayUtils.applyCutoutPadding(layoutTopbar);

        view.findViewById(R.id.ivBack).setOnClickListener(new BackClickListener());
        speedSeekBar = view.findViewById(R.id.turnSpeedSeekBar);
        // Bounds for the seconds-per-circle value; they keep the speed grade derived in
        // onProgressEnd positive.
        speedSeekBar.minValue = 35;
        speedSeekBar.maxValue = 90;
        speedSeekBar.setOnTurnSpeedChangeListener(new TurnSpeedSeekBar.OnTurnSpeedChangeListener() {
            @Override
            public void onProgressChange(int newProgress) {
            }

            // Runs once the drag ends. With 50 the grade is (50 - 32) / 3 = 6; 35 gives 1 and 90
            // gives 19, and integer division drops any remainder.
            @Override
            public void onProgressEnd(int finalProgress) {
                // Stored in the shared field so updateDevice can restore the bar, and also
                // persisted as a string in SettingsStore.
                ScanHelper.circleTimes = finalProgress;
                SettingsStore.setString("bigTurn_rotationSpeed", String.valueOf(finalProgress));
                // seconds per circle to the device's speed grade
                int speed = (finalProgress - 32) / 3;
                CountdownGatt bigTurnHandle = (CountdownGatt) BleManager.getInstance().getConnection(CountdownGatt.class, deviceInfo.getMac());
                LogUtil.info("mac:" + deviceInfo.getMac() + ", bigTurnBleHandle:" + bigTurnHandle);
                if (bigTurnHandle != null) {
                    LogUtil.info("secondsPerCircle:" + finalProgress + ", speedGrade:" + speed);
                    // currentCommand is set before sendCommand so it matches the command going
                    // out; 10 goes with SETSPEED.
                    bigTurnHandle.currentCommand = 10;
                    bigTurnHandle.sendCommand(String.format("CT+SETSPEED(%d);", Integer.valueOf(speed)));
                }
                if (bigTurnView != null) {
                    bigTurnView.setSpeed(finalProgress);
                }
            }
        });

        bigTurnView = view.findViewById(R.id.bigTurnView);

        leftButton = view.findViewById(R.id.ivLeftRotate);
        rightButton = view.findViewById(R.id.ivRightRotate);

        // Left means reverse: ScanHelper.paused becomes true, this button is disabled and the
        // right one enabled, and SETDIR(0) is sent if a connection exists.
        leftButton.setOnClickListener((v) -> {
            setRotateDirection(true);
            bigTurnView.setDirection(true);
            CountdownGatt bigTurnHandle = (CountdownGatt) BleManager.getInstance().getConnection(CountdownGatt.class, deviceInfo.getMac());
            if (bigTurnHandle != null) {
                bigTurnHandle.currentCommand = 15;
                bigTurnHandle.sendCommand("CT+SETDIR(0);");
            }
        });


        rightButton.setOnClickListener((v) -> {
            setRotateDirection(false);
            bigTurnView.setDirection(false);
            CountdownGatt bigTurnHandle = (CountdownGatt) BleManager.getInstance().getConnection(CountdownGatt.class, deviceInfo.getMac());
            if (bigTurnHandle != null) {
                bigTurnHandle.currentCommand = 15;
                bigTurnHandle.sendCommand("CT+SETDIR(1);");
            }
        });

        startButton = view.findViewById(R.id.btnStart);
        startButton.setOnClickListener((view12) -> {
            // Throttled before the toggle. The shared running flag is flipped and updateRunState
            // applies it to the text, device and animation.
            ClickThrottle.throttle(view12, 500L);
            ScanHelper.bigTurnRunning ^= true;
            updateRunState();
        });
    }

    /**
     * The same checks apply when the fragment first opens. initData calls this before
     * updateDevice, while deviceInfo is still null, so that first call restores only the button
     * text and animation, with no command sent.
     */
    public final void updateRunState() {
        if (ScanHelper.bigTurnRunning) {
            startButton.setText(getResources().getString(R.string.Pause));

            if (deviceInfo != null && canSendCommand) {
                canSendCommand = false;
                CountdownGatt bigTurnHandle = (CountdownGatt) BleManager.getInstance().getConnection(CountdownGatt.class, deviceInfo.getMac());
                if (bigTurnHandle != null) {
                    // The countdown argument comes from the direction: 1 when ScanHelper.paused
                    // (reverse) is true, 2 otherwise.
                    bigTurnHandle.startCountdown(ScanHelper.paused ? 1 : 2);
                }
            }
            if (ScanHelper.paused) {
                int showValue = speedSeekBar.getShowValue();
                BigTurnView.ScaleView driver = bigTurnView.scaleView;
                driver.speed = BigTurnView.ScaleView.computeTurnSpeed(showValue);
                driver.reverse = true;
                driver.running = true;
                // Any queued scrollRunnable is removed before posting, so a repeated start never
                // leaves two copies queued on the handler.
                driver.handler.removeCallbacks(driver.scrollRunnable);
                driver.handler.post(driver.scrollRunnable);
            } else {
                int showValue = speedSeekBar.getShowValue();
                BigTurnView.ScaleView driver = bigTurnView.scaleView;
                driver.speed = BigTurnView.ScaleView.computeTurnSpeed(showValue);
                driver.reverse = false;
                driver.running = true;
                driver.handler.removeCallbacks(driver.scrollRunnable);
                driver.handler.post(driver.scrollRunnable);
            }
        } else {
            startButton.setText(getResources().getString(R.string.StartDeal));

            if (deviceInfo != null && canSendCommand) {
                canSendCommand = false;
                CountdownGatt bigTurnHandle = (CountdownGatt) BleManager.getInstance().getConnection(CountdownGatt.class, deviceInfo.getMac());
                if (bigTurnHandle != null) {
                    bigTurnHandle.currentCommand = 9;
                    bigTurnHandle.sendCommand("CT+SETSTOP();");
                }
            }
            // Stopping clears running and removes the queued runnable.
            BigTurnView.ScaleView driver = bigTurnView.scaleView;
            driver.running = false;
            driver.handler.removeCallbacks(driver.scrollRunnable);
        }
    }

    @Override
    public final void registeObserver() {
        SharedEventHub appViewModel = SharedEventHub.appViewModel;
        SharedEventHub.scanShowEvent.observeEvent(this, new FragmentStateObserver(this, 2));
        scanViewModel.deviceInfo.observe(this, new NordeVikMultiObserver(this, 1));
        mViewModule.connectedDevice.observe(this, new ResultDispatchObserver(0));
        mViewModule.disconnectedDevice.observe(this, new BleDeviceObserver(1));
        mViewModule.readSuccessCanWrite.observe(this, new MultiEventObserver(this, 1));
    }

    @Override
    public final void initData() {
        updateRunState();

        BleDevice bleDevice = BleManager.getInstance().findDeviceByType(BleDeviceType.BIG_TURN);
        updateDevice(bleDevice);
    }

    /**
     * Null means no big turntable was found. The controls are then hidden or disabled and the
     * animation is reset to offset 0.
     */
    public final void updateDevice(BleDevice bleDevice) {
        if (bleDevice != null) {
            deviceInfo = bleDevice.bleDeviceInfo;
            startButton.setVisibility(View.VISIBLE);
            speedSeekBar.setEnabled(true);
            speedSeekBar.setShowValue(ScanHelper.circleTimes);
            // Re-applies the saved direction, which also re-enables one direction button after the
            // null branch disabled both.
            setRotateDirection(ScanHelper.paused);
            canSendCommand = true;
            BleDevice availableDevices = null;
            ArrayList<BleDevice> lData = BleManager.getInstance().getConnectedDevices();
            // Scans the connected list from the end and stops at the last device with a
            // CountdownGatt connection, which need not be deviceInfo's device.
            for (int i = lData.size() - 1; i >= 0; i--) {
                BleDevice dev = lData.get(i);
                CountdownGatt bigTurnHandle = (CountdownGatt) BleManager.getInstance().getConnection(CountdownGatt.class, dev.bleDeviceInfo.getMac());
                if (bigTurnHandle != null) {
                    availableDevices = dev;
                    break;
                }
            }
            if (availableDevices != null) {
                canSendCommand = true;

                speedSeekBar.setShowValue(ScanHelper.circleTimes);
            }
        } else {
            deviceInfo = null;
            leftButton.setEnabled(false);
            rightButton.setEnabled(false);
            // INVISIBLE rather than GONE, so the layout keeps the button's space.
            startButton.setVisibility(View.INVISIBLE);
            speedSeekBar.setEnabled(false);
            speedSeekBar.resetProgress();
            BigTurnView.ScaleView driver = bigTurnView.scaleView;
            driver.running = false;
            driver.handler.removeCallbacks(driver.scrollRunnable);
            driver.offset = 0.0F;
            driver.running = false;
        }
    }

    /**
     * Static, so it holds no fragment reference. It finishes whichever activity ActivityTracker
     * reports on top, which need not host this fragment.
     */
    public static final class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Activity activity = ActivityTracker.instance.getTopActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * The argument is stored in ScanHelper.paused; true means reverse. Only the button for the
     * other direction stays enabled, so the current direction can't be sent again.
     */
    public final void setRotateDirection(boolean reverse) {
        ScanHelper.paused = reverse;
        if (reverse) {
            leftButton.setEnabled(false);
            rightButton.setEnabled(true);
        } else {
            leftButton.setEnabled(true);
            rightButton.setEnabled(false);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Null-checked because onDestroy can run without initView having set the view; removing
        // the queued runnable keeps it from running after destruction.
        if (bigTurnView != null) {
            BigTurnView.ScaleView driver = bigTurnView.scaleView;
            driver.running = false;
            driver.handler.removeCallbacks(driver.scrollRunnable);
        }
    }
}
