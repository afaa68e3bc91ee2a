/*
 * Click listener whose action is fixed by kind. Kind 0 dismisses a DialogActions popup, if one is
 * set, and forwards the click to its second action. Kind 1 calls ModelLibActivity's all-models
 * handler, and any other kind calls PackageFileActivity's cancel handler.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.PopupWindow;

import com.garvevo.revoscan.ui.activity.ModelLibActivity;
import com.garvevo.revoscan.ui.activity.PackageFileActivity;

public final class PopupActionListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    
    public PopupActionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Object obj = target;
                // A null target throws NullPointerException here, and a target that is not a
                // DialogActions throws ClassCastException.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((DialogActions) obj, "this$0");
                DialogActions actions = (DialogActions) obj;
                PopupWindow popupWindow = actions.popup;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                actions.secondAction.onClick(view);
                break;
            case 1:
                ModelLibActivity.onAllModelsTabClick((ModelLibActivity) target, view);
                break;
            // Every kind other than 0 and 1 reaches here.
            default:
                PackageFileActivity.onCancelClick((PackageFileActivity) target, view);
                break;
        }
    }
}
