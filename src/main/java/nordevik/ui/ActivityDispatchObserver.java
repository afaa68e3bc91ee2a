/*
 * A LiveData observer that reacts to each change in one of five ways, chosen by the type code
 * fixed at construction. Codes 0 to 3 have their own cases, and every other code falls to the
 * ModelLibActivity case. Each case casts the target and the value to the types it expects, so a
 * mismatched pairing throws ClassCastException on the first change. Case 0 sets the
 * isDeviceSelected flag that FragmentStateObserver case 0 and NordeVikAdvanceObserver's default
 * case later read and clear.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import ble.manager.BleManager;
import com.garvevo.revoscan.bean.ResultBean;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;
import com.garvevo.revoscan.ble.fragment.NordeVikFragment;
import com.garvevo.revoscan.ui.activity.FeedbackActivity;
import com.garvevo.revoscan.ui.activity.FramePointSelectActivity;
import com.garvevo.revoscan.ui.activity.ModelLibActivity;
import app.common.SettingsStore;
import app.ble.gatt.TiltTurnGatt;

import java.util.List;

public final class ActivityDispatchObserver implements Observer {
    public final int type;
    public final Object target;

    public ActivityDispatchObserver(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                NordeVikAdvanceFragment nordeVikAdvanceFragment = (NordeVikAdvanceFragment) this.target;
                Void unused = (Void) obj;
                nordeVikAdvanceFragment.isDeviceSelected = true;
                // The connection is looked up by the selected device's MAC on every change, and a
                // null selectedDeviceInfo throws here. A missing connection ends the case with
                // isDeviceSelected already set.
                TiltTurnGatt tiltTurnGatt = (TiltTurnGatt) BleManager.getInstance().getConnection(TiltTurnGatt.class, nordeVikAdvanceFragment.selectedDeviceInfo.getMac());
                if (tiltTurnGatt == null) {
                    return;
                }
                // The query goes out only while currentCommand is 1. It is moved to 10 first, so a
                // repeat change while it is still 10 sends nothing.
                if (tiltTurnGatt.currentCommand == 1) {
                    tiltTurnGatt.currentCommand = 10;
                    tiltTurnGatt.sendCommand("+QR,TILTVALUE;");
                    return;
                }
                return;
            case 1:
                NordeVikFragment nordeVikFragment = (NordeVikFragment) this.target;
                // The seek bar gets the angle truncated toward zero (12.7 becomes 12), while the
                // pitch view and the stored setting keep the full value.
                Float angle = (Float) obj;
                nordeVikFragment.angleSeekBar.setProgress(angle.intValue());
                nordeVikFragment.pitchAngleView.setAngle(angle);
                SettingsStore.setString("nordeVik_pitchAngle", String.valueOf(angle));
                return;
            case 2:
                FeedbackActivity.onSubmitResult((FeedbackActivity) this.target, (ResultBean) obj);
                return;
            case 3:
                FramePointSelectActivity.onModelsChanged((FramePointSelectActivity) this.target, (List) obj);
                return;
            default:
                ModelLibActivity.onMoveToGroup((ModelLibActivity) this.target, (List) obj);
                return;
        }
    }
}
