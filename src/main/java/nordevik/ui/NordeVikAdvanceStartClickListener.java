/*
 * Handles the advance start button. The click first calls the fragment's stopRunning, then sets
 * the tilt on the controller's device when a connection exists. It then schedules a ZeroPitchTask
 * 300 ms later on the application's main handler.
 */
package nordevik.ui;

import android.view.View;

import ble.manager.BleManager;
import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;
import app.ble.gatt.TiltTurnGatt;
import app.turntable.NordeVikController;
import app.turntable.ZeroPitchTask;
import throttle.ClickThrottle;

public final class NordeVikAdvanceStartClickListener implements View.OnClickListener {
    public final NordeVikAdvanceFragment fragment;

    public NordeVikAdvanceStartClickListener(NordeVikAdvanceFragment nordeVikAdvanceFragment) {
        this.fragment = nordeVikAdvanceFragment;
    }

    @Override
    public final void onClick(View view) {
        ClickThrottle.throttle(view, 500L);
        NordeVikAdvanceFragment fragment = this.fragment;
        // The fragment is passed both as the receiver and as the second argument.
        fragment.stopRunning(true, fragment);
        NordeVikController controller = this.fragment.actionTimer;
        controller.getClass();
        TiltTurnGatt tiltTurnGatt = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, controller.deviceKey);
        if (tiltTurnGatt != null) {
            // The tilt is written only when a connection for controller.deviceKey exists. The
            // delayed ZeroPitchTask is posted in either case.
            tiltTurnGatt.setTilt(1.0f);
        }
        BaseApplication.instance.mainHandler.postDelayed(new ZeroPitchTask(controller), 300L);
    }
}
