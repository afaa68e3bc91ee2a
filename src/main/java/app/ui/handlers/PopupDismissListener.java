package app.ui.handlers;

import android.widget.PopupWindow;

import app.livedata.SharedEventHub;

/**
 * kind 0 posts FALSE to the shared state. Any other kind posts FALSE to dismissPop, as
 * DepthRangeDialog does on dismiss.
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
                SharedEventHub.dismissPop().postValue(Boolean.FALSE);
                break;
        }
    }
}
