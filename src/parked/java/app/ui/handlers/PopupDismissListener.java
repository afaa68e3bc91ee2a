package app.ui.handlers;

import android.widget.PopupWindow;

import app.livedata.SharedEventHub;
import com.garvevo.revoscan.ui.dialog.DepthRangeDialog;

/**
 * kind 0 posts FALSE to the shared state. Any other kind delegates to DepthRangeDialog.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int kind;
    
    public PopupDismissListener(int kind) {
        this.kind = kind;
    }
    
    @Override
    public final void onDismiss() {
        switch (kind) {
            case 0:
                // postValue delivers on the main thread later, not before onDismiss returns.
                SharedEventHub.getState12().postValue(Boolean.FALSE);
                break;
            default:
                DepthRangeDialog.postFalseFlag();
                break;
        }
    }
}
