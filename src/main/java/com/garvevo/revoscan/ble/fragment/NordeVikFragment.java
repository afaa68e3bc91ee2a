/*
 * Runs the tilt-turntable screen: a speed bar, a pitch-angle bar with live preview, a reset button
 * and a start/pause button, all sending TiltTurnGatt commands. initView wires the controls;
 * initData restores the speed bar and start text from ScanHelper statics and then passes the
 * AXIS_TURN device found by BleManager to updateDevice. Start and pause flip the shared
 * ScanHelper.sceneReady flag and call startTurn or stopTurn. Speed, tilt and run state live in
 * ScanHelper statics and SettingsStore, so they carry across fragment instances. The ViewModel's
 * LiveData fields feed the fragment through the observer objects registered in registeObserver.
 */
package com.garvevo.revoscan.ble.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import ble.manager.BleManager;

import nordevik.ui.ActivityDispatchObserver;
import nordevik.ui.NordeVikFragmentObserver;
import nordevik.ui.DeviceEventDispatcher;
import nordevik.ui.FragmentDispatchObserver;
import nordevik.ui.NordeVikConnectObserver;
import nordevik.ui.FragmentStateObserver;
import nordevik.ui.MultiEventObserver;
import nordevik.ui.ResetAngleRunnable;
import nordevik.ui.NordeVikMultiObserver;

import throttle.ClickThrottle;

import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.BleDevice;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;
import com.garvevo.revoscan.ble.bean.BleDeviceType;
import com.garvevo.revoscan.ble.vm.NordeVikViewModel;
import com.garvevo.revoscan.ble.vm.BleScanViewModel;
import com.garvevo.revoscan.ble.widget.PitchAngleView;
import com.garvevo.revoscan.view.TurnAngleSeekBar;
import com.garvevo.revoscan.view.TurnSpeedSeekBar;

import app.display.DisplayUtils;

import app.ble.gatt.TiltTurnGatt;

import java.util.ArrayList;

import app.livedata.SharedEventHub;

import app.scan.util.ScanHelper;

import app.common.ActivityTracker;
import app.common.LogUtil;
import app.common.SettingsStore;


/**
 * Panel for the tilt turntable. Commands go out over the TiltTurnGatt connection for deviceInfo's
 * MAC. The ready flag lets only one start, stop or reset command through until the device's reply
 * to it is read (or updateDevice sets it back to true).
 */
public class NordeVikFragment extends BaseVmFragment<NordeVikViewModel> {

    public static final int DEFAULT_VALUE = 0;
    public PitchAngleView pitchAngleView;
    public TurnAngleSeekBar angleSeekBar;
    public TurnSpeedSeekBar speedSeekBar;
    public TextView startButton;
    public TextView resetButton;
    public BleDeviceInfo deviceInfo;
    public final BleScanViewModel scanViewModel = new BleScanViewModel();

    /**
     * Stay at DEFAULT_VALUE within this file; they are public, so observer objects given this
     * fragment can reach them.
     */
    public int speedValue = DEFAULT_VALUE;
    public int angleValue = DEFAULT_VALUE;
    public boolean ready = true;

    /**
     * Set only when startTurn had to send the speed before the continue command; cleared by
     * stopTurn and when the device is lost.
     */
    public boolean waitingSpeedAck = false;

    @Override
    public final void initView(View view) {
        View contentView = view.findViewById(R.id.contentView);
        View layoutTopbar = view.findViewById(R.id.layoutTopbar);

        DisplayUtils.applyCutoutPadding(contentView);
        DisplayUtils.applyCutoutPadding(layoutTopbar);

        view.findViewById(R.id.ivBack).setOnClickListener(new BackClickListener());
        speedSeekBar = view.findViewById(R.id.turnSpeedSeekBar);
        speedSeekBar.setOnTurnSpeedChangeListener(new TurnSpeedSeekBar.OnTurnSpeedChangeListener() {
            @Override
            public void onProgressChange(int newProgress) {
            }

            @Override
            public void onProgressEnd(int finalProgress) {
                sendSpeed(finalProgress);
            }
        });
        angleSeekBar = view.findViewById(R.id.pitchAngleSeekBar);
        angleSeekBar.setOnTurnAngleChangeListener(new TurnAngleSeekBar.OnTurnAngleChangeListener() {
            @Override
            public void onProgressChange(int newProgress) {
                // Moves only the preview while dragging; the tilt is sent once, in onProgressEnd.
                pitchAngleView.setAngle(newProgress);
            }

            @Override
            public void onProgressEnd(int finalProgress) {
                setPitchAngle(finalProgress);
            }
        });
        pitchAngleView = view.findViewById(R.id.pitchAngleView);
        resetButton = view.findViewById(R.id.btnReset);
        resetButton.setOnClickListener(view1 -> {
            ClickThrottle.throttle(view1, 500L);
            // The bar and preview reset to zero on every click, even when ready is false and
            // nothing is sent.
            angleSeekBar.setProgress(0);
            pitchAngleView.setAngle(0.0F);
            if (ready) {
                ready = false;
                // Sends 1.0 rather than 0, and setPitchAngle also saves "1.0" as the stored pitch
                // angle.
                setPitchAngle(1.0F);

                // Posts ResetAngleRunnable with this fragment on the application's main handler
                // 300 ms after the tilt command.
                BaseApplication.instance.mainHandler.postDelayed(new ResetAngleRunnable(this), 300L);

            }
        });
        startButton = view.findViewById(R.id.btnStart);
        startButton.setOnClickListener(view12 -> {
            ClickThrottle.throttle(view12, 500L);
            // Flips the shared ScanHelper.sceneReady flag before startTurn or stopTurn runs. Those
            // can return early with no device or when ready is false, but the button text still
            // follows the flipped flag.
            boolean isRunning = (ScanHelper.sceneReady ^= true);
            if (isRunning) {
                startTurn();
            } else {
                stopTurn();
            }
            updateStartButtonText();
        });
    }

    /**
     * Shows Pause while sceneReady is true and StartDeal otherwise, so it must run after every
     * change to that flag.
     */
    public final void updateStartButtonText() {
        if (ScanHelper.sceneReady) {
            startButton.setText(getResources().getString(R.string.Pause));
        } else {
            startButton.setText(getResources().getString(R.string.StartDeal));
        }
    }

    /**
     * ScanHelper.retryLimit is stored even when no connection exists, so initData can restore the bar
     * later. speedSet becomes true only when the speed was actually handed to a connection.
     */
    public final void sendSpeed(int speed) {
        if (deviceInfo == null) {
            return;
        }
        // ScanHelper.speedSet is shared too, so a speed already sent by an earlier instance lets
        // startTurn skip the speed step.
        ScanHelper.retryLimit = speed;

        TiltTurnGatt tiltHandle = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, deviceInfo.getMac());
        if (tiltHandle != null) {
            tiltHandle.setTurnSpeed(speed);
            ScanHelper.speedSet = true;
        }
    }

    /**
     * The angle is saved under "nordeVik_pitchAngle" as a string before the send. It is saved even
     * when no connection is found.
     */
    public final void setPitchAngle(float angle) {
        if (deviceInfo == null) {
            return;
        }
        SettingsStore.setString("nordeVik_pitchAngle", String.valueOf(angle));

        TiltTurnGatt tiltHandle = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, deviceInfo.getMac());
        if (tiltHandle != null) {
            tiltHandle.setTilt(angle);
        }
    }

    /**
     * If no speed has been sent yet, this sends only the speed from the bar and marks
     * waitingSpeedAck; the continue command is not sent on that path.
     */
    public final void startTurn() {
        if (deviceInfo == null) {
            return;
        }
        if (ready) {
            ready = false;
            TiltTurnGatt tiltHandle = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, deviceInfo.getMac());
            if (tiltHandle != null) {
                LogUtil.info("axis start clicked, speedSet=" + ScanHelper.speedSet + ", speed=" + speedSeekBar.getShowValue());

                if (!ScanHelper.speedSet) {
                    waitingSpeedAck = true;

                    LogUtil.info("axis start: send speed first, wait ack then continue");
                    // tiltHandle was just found non-null for the same MAC, so sendSpeed will
                    // normally find the connection and set ScanHelper.speedSet to true.
                    sendSpeed(speedSeekBar.getShowValue());
                } else {
                    LogUtil.info("axis start: speed already set, send continue directly");
                    // currentCommand is assigned before sendCommand so it matches the command string
                    // going out.
                    tiltHandle.currentCommand = 4;
                    tiltHandle.sendCommand("+CT,TURNCONTINUE=-1;");
                }
            }
        }
    }

    public final void stopTurn() {
        if (deviceInfo == null) {
            return;
        }
        if (ready) {
            ready = false;

            // A stop cancels any pending speed-then-continue sequence before STOP is sent with
            // command code 5.
            waitingSpeedAck = false;
            TiltTurnGatt tiltHandle = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, deviceInfo.getMac());
            if (tiltHandle != null) {
                tiltHandle.currentCommand = 5;
                tiltHandle.sendCommand("+CT,STOP;");
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_axis_turn;
    }

    @Override
    public final void registeObserver() {
        SharedEventHub appViewModel = SharedEventHub.appViewModel;
        SharedEventHub.scanShowEvent.observeEvent(this, new NordeVikFragmentObserver(this, 0));
        scanViewModel.deviceInfo.observe(this, new NordeVikConnectObserver(this, 0));
        // LiveData observe calls bind to this fragment's lifecycle and are removed when it is
        // destroyed.
        mViewModule.connectedDevice.observe(this, new FragmentDispatchObserver(1));
        mViewModule.disconnectedDevice.observe(this, new DeviceEventDispatcher(0));
        mViewModule.readSuccessCanWrite.observe(this, new FragmentStateObserver(this, 1));
        mViewModule.rotationSpeed.observe(this, new NordeVikMultiObserver(this, 0));
        mViewModule.pitchRelativeToHorizontal.observe(this, new NordeVikFragmentObserver(this, 1));
        mViewModule.intValue.observe(this, new NordeVikConnectObserver(this, 1));
        mViewModule.rotateStop.observe(this, new MultiEventObserver(this, 0));
        mViewModule.floatValue.observe(this, new ActivityDispatchObserver(this, 1));
    }

    @Override
    public final void initData() {
        // The speed bar is restored from the shared ScanHelper.retryLimit before a device is looked up.
        speedSeekBar.setShowValue(ScanHelper.retryLimit);
        updateStartButtonText();

        // updateDevice needs the views from initView and runs after the speed bar and button text
        // are restored.
        BleDevice bleDevice = BleManager.getInstance().findDeviceByType(BleDeviceType.AXIS_TURN);
        updateDevice(bleDevice);
    }

    public final void updateDevice(BleDevice bleDevice) {
        if (bleDevice != null) {
            deviceInfo = bleDevice.bleDeviceInfo;
            resetButton.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.VISIBLE);
            speedSeekBar.setEnabled(true);
            angleSeekBar.setEnabled(true);
            // A newly found device reopens the command gate even if an earlier command never got
            // its reply.
            ready = true;
            BleDevice availableDevices = null;
            ArrayList<BleDevice> lData = BleManager.getInstance().getConnectedDevices();
            // Scans the connected list from the end and keeps the last device with a TiltTurnGatt
            // connection, which need not match the deviceInfo stored above.
            for (int i = lData.size() - 1; i >= 0; i--) {
                BleDevice dev = lData.get(i);
                TiltTurnGatt tiltHandle = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, dev.bleDeviceInfo.getMac());
                if (tiltHandle != null) {
                    availableDevices = dev;
                    break;
                }
            }
            if (availableDevices != null) {
                // The name and MAC of that connected device are saved, and its current tilt is
                // queried with command code 10.
                SettingsStore.setString("devName", availableDevices.bleDeviceInfo.getName());
                SettingsStore.setString("devNum", availableDevices.bleDeviceInfo.getMac());

                TiltTurnGatt tiltHandle = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, availableDevices.bleDeviceInfo.getMac());
                if (tiltHandle != null) {
                    tiltHandle.currentCommand = 10;
                    tiltHandle.sendCommand("+QR,TILTVALUE;");
                }
            }
        } else {
            // With no device, the controls are hidden or disabled, the angle is zeroed and any
            // pending speed acknowledgement is dropped.
            deviceInfo = null;
            waitingSpeedAck = false;
            resetButton.setVisibility(View.INVISIBLE);
            startButton.setVisibility(View.INVISIBLE);
            speedSeekBar.setEnabled(false);
            angleSeekBar.setEnabled(false);
            angleSeekBar.setProgress(0);
            pitchAngleView.setEnabled(false);
            pitchAngleView.setAngle(0.0F);
        }
    }

    /**
     * Static, so it holds no fragment reference. It finishes the activity ActivityTracker reports
     * on top, which need not host this fragment.
     */
    public static final class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogUtil.info("2222222222222222");
            Activity activity = ActivityTracker.instance.getTopActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
