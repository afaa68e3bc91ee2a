/*
 * Observer that routes LiveData values to one of six handlers, chosen by the type code given with
 * the target object at construction. Types 0 and 1 act on fragments directly: 0 resets the start
 * button and stops the turn on a NordeVikFragment, and 1 re-enables command sending on a
 * BigTurnFragment. Types 2 to 4 and the default hand the target and value to static methods of
 * activities. The target must be the class its type casts it to, or onChanged throws
 * ClassCastException.
 */
package nordevik.ui;

import androidx.lifecycle.Observer;

import app.scan.util.ScanHelper;
import com.garvevo.module.scanmanange.ScanStep;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.LoadingInfo;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.ble.fragment.NordeVikFragment;
import com.garvevo.revoscan.ble.fragment.BigTurnFragment;
import com.garvevo.revoscan.ui.activity.DLModelActivity;
import com.garvevo.revoscan.ui.activity.FramePointSelectActivity;
import com.garvevo.revoscan.ui.activity.ModelLibActivity;
import com.garvevo.revoscan.ui.activity.ScanViewActivity;

public final class MultiEventObserver implements Observer {
    public final int type;
    public final Object target;

    public MultiEventObserver(Object obj, int i) {
        this.target = obj;
        this.type = i;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (type) {
            case 0:
                NordeVikFragment fragment = (NordeVikFragment) target;
                // Whatever Boolean arrives, true or false, the stop path below runs.
                Boolean bool = (Boolean) obj;
                fragment.getClass();
                // Clears the shared flag before stopping, so the next toggle click starts again.
                // This mirrors the start branch in NordeVikConnectObserver.
                ScanHelper.sceneReady = false;
                fragment.startButton.setText(fragment.getResources().getString(R.string.StartDeal));
                fragment.stopTurn();
                return;
            case 1:
                BigTurnFragment fragment2 = (BigTurnFragment) target;
                Void r1 = (Void) obj;
                // Each emission, including a null for this Void stream, sets canSendCommand back
                // to true.
                fragment2.canSendCommand = true;
                return;
            case 2:
                DLModelActivity.onScanStepChanged((DLModelActivity) target, (ScanStep) obj);
                return;
            case 3:
                FramePointSelectActivity.onLoadingChanged((FramePointSelectActivity) target, (LoadingInfo) obj);
                return;
            case 4:
                ModelLibActivity.onShareFrameProject((ModelLibActivity) target, (ProjectInfoBean) obj);
                return;
            // Any type above 4 lands here and expects a ScanViewActivity target with a Boolean
            // value.
            default:
                ScanViewActivity.onProjectSaved((ScanViewActivity) target, (Boolean) obj);
                return;
        }
    }
}
