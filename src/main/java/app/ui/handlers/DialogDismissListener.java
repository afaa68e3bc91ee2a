/*
 * Popup dismissal callback whose effect is picked by kind. Kind 0 posts FALSE to the hub's state12
 * value, kinds 1 and 2 call static dialog helpers, and any other kind hides loading through
 * PhotoTimeSelectDialog.
 */
package app.ui.handlers;

import android.widget.PopupWindow;

import app.livedata.SharedEventHub;
import com.garvevo.revoscan.ui.dialog.DLModelItemMoreDialog;
import com.garvevo.revoscan.ui.dialog.FrameItemMoreDialog;
import com.garvevo.revoscan.ui.dialog.PhotoTimeSelectDialog;

public final class DialogDismissListener implements PopupWindow.OnDismissListener {
    public final int kind;
    
    public DialogDismissListener(int kind) {
        this.kind = kind;
    }
    
    @Override
    public final void onDismiss() {
        switch (kind) {
            case 0:
                SharedEventHub.getState12().postValue(Boolean.FALSE);
                break;
            case 1:
                DLModelItemMoreDialog.postFalseFlag();
                break;
            case 2:
                FrameItemMoreDialog.clearPendingState();
                break;
            // Any kind other than 0, 1 or 2 ends up here.
            default:
                PhotoTimeSelectDialog.dispatchHideLoading();
                break;
        }
    }
}
