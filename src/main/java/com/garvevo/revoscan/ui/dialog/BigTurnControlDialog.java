/*
 * Shows a turntable control popup to the right of an anchor view, with a speed seek bar, a
 * start/pause button and a clockwise/anticlockwise choice. Each control writes shared static state
 * in ScanHelper (circleTimes, paused, bigTurnRunning), and where a device is set it sends a text
 * command over the CountdownGatt connection looked up by the device's mac. That shared state
 * outlives the dialog: initView reads it back so a reopened popup shows the last speed, direction
 * and running state. showDialog must run first, since the views and the window that dismiss and
 * toggleTurnControl use are only bound there.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;
import com.garvevo.revoscan.view.TurnSpeedSeekBar;

import app.ble.gatt.CountdownGatt;
import app.common.ActivityTracker;
import app.common.LogUtil;
import app.common.SettingsStore;
import app.display.ContextUtils;
import app.display.DisplayUtils;
import app.scan.util.ScanHelper;
import ble.manager.BleManager;

public final class BigTurnControlDialog {

    /**
     * 连接的蓝牙
     */
    private final BleDeviceInfo connectedBleDeviceInfo;

    // region Definition

    private final int FULL_SCREEN_FLAG = 0x1302;

    /**
     * Seek bar bounds in seconds per circle; through the grade formula in controlRotationSpeed, 35
     * gives grade 1 and 90 gives grade 19.
     */
    private final int rotationSpeedStart = 35;
    private final int rotationSpeedEnd = 90;

    // endregion

    private TurnSpeedSeekBar sbTurnSpeed;
    private View layoutParent;
    private TextView btnStart;
    /**
     * Null until showDialog runs, which is why dismiss checks it first.
     */
    private PopupWindow dialog;

    public final void showDialog(@NonNull View anchorView) {
        Context context = anchorView.getContext();
        ContextUtils.attach(anchorView.getContext());
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_big_turn_control, null);

        initView(rootView);

        // Only the width is used, to find how much room is left to the right of the anchor.
        Point size = DisplayUtils.getRealScreenSize(ActivityTracker.instance.getTopActivity());
        int screenWidth = size.x;

        Point location = DisplayUtils.getViewLocation(anchorView);
        int locationX = location.x;
        int locationY = location.y;
        // Measuring with UNSPECIFIED specs gives the content's natural height, which sets the
        // popup height and centres it on the anchor.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupHeight = rootView.getMeasuredHeight();

        //对话框宽度取锚点右侧剩余宽度与420dp中的较小值
        int dialogWidth = screenWidth - locationX - anchorView.getWidth() - DisplayUtils.dpToPx(context, 20);
        dialogWidth = Math.min(DisplayUtils.dpToPx(context, 420), dialogWidth);
        int dialogHeight = popupHeight;

        //初始透明度设置为0，显示100ms后再设为1
        rootView.setAlpha(0.f);

        //创建自定义大小的弹窗
        dialog = new PopupWindow(rootView, dialogWidth, dialogHeight);

        // 设置弹窗的焦点和外部触摸可取消
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        dialog.setOnDismissListener(() -> {
        });

        if (!dialog.isShowing()) {
            // x starts just past the anchor's right edge; y centres the popup on the anchor, e.g.
            // anchor y 300, height 100, popup 400 gives 300 + 50 - 200 = 150.
            dialog.showAtLocation(anchorView, Gravity.TOP | Gravity.START,
                    locationX + anchorView.getWidth(), locationY + anchorView.getHeight() / 2 - popupHeight / 2);

            // Immersive flags相关设置
            dialog.getContentView().setSystemUiVisibility(FULL_SCREEN_FLAG);

            // update() applies the focus and the flags set on the content after the window is
            // already showing.
            dialog.setFocusable(true);
            dialog.update();
            // The fade-in to full opacity is posted only when the app instance and its handler
            // exist; if either is null, nothing here sets the alpha back from 0.
            if (App.currentInstance != null) {
                Handler handler = BaseApplication.instance.handler;
                if (handler != null) {
                    handler.postDelayed(() -> showViewFully(rootView), 100L);
                }
            }
        }
    }

    public final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public BigTurnControlDialog(BleDeviceInfo bleDeviceInfo) {
        this.connectedBleDeviceInfo = bleDeviceInfo;
    }

    public final BleDeviceInfo getConnectedBleDeviceInfo() {
        return connectedBleDeviceInfo;
    }

    /**
     * 设置转速
     */
    private void controlRotationSpeed(int secondsPerCircle) {
        if (this.connectedBleDeviceInfo == null) {
            return;
        }
        // circleTimes is what initView later shows on the seek bar, and the same value is stored
        // as a string under "bigTurn_rotationSpeed".
        ScanHelper.circleTimes = secondsPerCircle;
        SettingsStore.setString("bigTurn_rotationSpeed", String.valueOf(secondsPerCircle));
        // Integer division turns seconds into a speed grade: 35 gives (35 - 32) / 3 = 1, 90 gives
        // 58 / 3 = 19.
        int speed = (secondsPerCircle - 32) / 3;
        CountdownGatt gatt = (CountdownGatt) BleManager.getInstance().getConnection(CountdownGatt.class, connectedBleDeviceInfo.getMac());
        LogUtil.info("mac:" + connectedBleDeviceInfo.getMac() + ", bigTurnBleHandle:" + gatt);
        LogUtil.info("secondsPerCircle:" + secondsPerCircle + ", speedGrade:" + speed);
        if (gatt != null) {
            // Each sender in this class sets currentCommand on the connection right before sending
            // its command string.
            gatt.currentCommand = 10;
            gatt.sendCommand(String.format("CT+SETSPEED(%d);", speed));
        }
    }

    private void changeRotaionDirection(boolean clockwise) {
        // ScanHelper.paused holds the direction here, true for clockwise, and is written before
        // the null check, so the choice is kept even with no device; initView and
        // rotationAngleStart both read it.
        ScanHelper.paused = clockwise;

        if (this.connectedBleDeviceInfo == null) {
            return;
        }
        CountdownGatt gatt = (CountdownGatt) BleManager.getInstance().getConnection(CountdownGatt.class, connectedBleDeviceInfo.getMac());
        if (gatt != null) {
            gatt.currentCommand = 15;
            // Clockwise sends "CT+SETDIR(0);", anticlockwise "CT+SETDIR(1);".
            gatt.sendCommand(clockwise ? "CT+SETDIR(" + 0 + ");" : "CT+SETDIR(" + 1 + ");");
        }
    }

    private void initView(View rootView) {
        Context context = rootView.getContext();

        layoutParent = rootView.findViewById(R.id.layoutParent);
        sbTurnSpeed = rootView.findViewById(R.id.turnSpeedSeekBar);
        if(sbTurnSpeed != null){
            // The bounds are set before the stored value is shown further down.
            sbTurnSpeed.minValue = rotationSpeedStart;
            sbTurnSpeed.maxValue = rotationSpeedEnd;
            sbTurnSpeed.setOnTurnSpeedChangeListener(new TurnSpeedSeekBar.OnTurnSpeedChangeListener() {
                @Override
                public void onProgressChange(int progress) {
                }

                @Override
                public void onProgressEnd(int progress) {
                    // Only the end of a drag sends a speed command; values passed while dragging
                    // are ignored.
                    controlRotationSpeed(progress);
                }
            });
        }

        btnStart = rootView.findViewById(R.id.btnStart);
        if(btnStart != null){
            // The shared flag flips first, so the label and the command chosen below both follow
            // the new state; the label changes even when no device is connected.
            btnStart.setOnClickListener(v -> {
                //播放，Pause
                ScanHelper.bigTurnRunning = !ScanHelper.bigTurnRunning;
                onStartStateChange(context);
                if (ScanHelper.bigTurnRunning) {
                    rotationAngleStart();
                } else {
                    rotationAngleStop();
                }
            });
        }

        ImageView ivSelectClockwise = rootView.findViewById(R.id.ivSelectClockwise);
        ImageView ivSelectAnticlockwise = rootView.findViewById(R.id.ivSelectAnticlockwise);
        // The radio images start from the stored direction, so a reopened dialog shows the last
        // choice.
        if(ScanHelper.paused){ //顺时针
            ivSelectClockwise.setImageResource(R.drawable.ic_radio_selected);
            ivSelectAnticlockwise.setImageResource(R.drawable.ic_radio_unselected);
        }else {
            ivSelectClockwise.setImageResource(R.drawable.ic_radio_unselected);
            ivSelectAnticlockwise.setImageResource(R.drawable.ic_radio_selected);
        }
        rootView.findViewById(R.id.layoutClockwise).setOnClickListener(v -> {
            ivSelectClockwise.setImageResource(R.drawable.ic_radio_selected);
            ivSelectAnticlockwise.setImageResource(R.drawable.ic_radio_unselected);
            changeRotaionDirection(true);
        });
        rootView.findViewById(R.id.layoutAnticlockwise).setOnClickListener(v -> {
            ivSelectClockwise.setImageResource(R.drawable.ic_radio_unselected);
            ivSelectAnticlockwise.setImageResource(R.drawable.ic_radio_selected);
            changeRotaionDirection(false);
        });
        if(sbTurnSpeed != null){
            sbTurnSpeed.setShowValue(ScanHelper.circleTimes);
        }

        // Sets the button label from the shared running flag when the popup opens.
        onStartStateChange(context);
    }

    static void showViewFully(View v) {
        v.setAlpha(1.0f);
    }

    private void onStartStateChange(Context context) {
        if (ScanHelper.bigTurnRunning) {
            //正在运动，显示暂停
            if(btnStart != null) {
                btnStart.setText(context.getResources().getString(R.string.Pause));
            }
        } else {
            //未运动，显示开始
            if(btnStart != null) {
                btnStart.setText(context.getResources().getString(R.string.StartDeal));
            }
        }
    }

    private void rotationAngleStart() {
        if (this.connectedBleDeviceInfo == null) {
            return;
        }
        CountdownGatt gatt = (CountdownGatt) BleManager.getInstance().getConnection(CountdownGatt.class, connectedBleDeviceInfo.getMac());
        // startCountdown gets 1 for clockwise and 2 for anticlockwise, a different encoding from
        // the 0/1 used in CT+SETDIR.
        int direction = ScanHelper.paused ? 1 : 2;
        if (gatt != null) {
            gatt.startCountdown(direction);
        }
    }

    private void rotationAngleStop() {
        if (this.connectedBleDeviceInfo == null) {
            return;
        }
        CountdownGatt gatt = (CountdownGatt) BleManager.getInstance().getConnection(CountdownGatt.class, connectedBleDeviceInfo.getMac());
        if (gatt != null) {
            gatt.currentCommand = 9;
            gatt.sendCommand("CT+SETSTOP();");
        }
    }

    /** The start button's action (start or pause the turntable), as its click runs it. */
    public final void toggleTurnControl(Context context) {
        // btnStart stays null until showDialog has run initView, so until then this does nothing;
        // the context argument is not read.
        if (btnStart != null) {
            btnStart.performClick();
        }
    }
}
