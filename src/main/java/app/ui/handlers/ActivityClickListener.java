/*
 * Dispatches a view click to one of several actions chosen by the kind fixed at construction, with
 * target cast to the type that kind expects. Kinds 0 and 1 first dismiss a holder's popup, when
 * one is set, and then forward the click to a stored listener. Kinds 2 to 4, and every other
 * value, hand the target and view to a static activity method.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.PopupWindow;

import com.garvevo.revoscan.ui.activity.DLModelActivity;
import com.garvevo.revoscan.ui.activity.ModelLibActivity;
import com.garvevo.revoscan.ui.activity.ScanViewActivity;
import com.garvevo.revoscan.ui.activity.SplashActivity;

public final class ActivityClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    
    public ActivityClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Object obj = target;
                // A null target throws NullPointerException here, before the cast result is used;
                // a target of another class throws ClassCastException instead.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((DialogActions) obj, "this$0");
                DialogActions actions = (DialogActions) obj;
                PopupWindow popupWindow = actions.popup;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                actions.firstAction.onClick(view);
                break;
            case 1:
                Object obj2 = target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((MenuActions) obj2, "this$0");
                MenuActions menuActions = (MenuActions) obj2;
                PopupWindow menuWindow = menuActions.popup;
                if (menuWindow != null) {
                    menuWindow.dismiss();
                }
                // Kind 1 forwards to the menu's second action, not its first.
                menuActions.secondAction.onClick(view);
                break;
            case 2:
                DLModelActivity.showPreviousProject((DLModelActivity) target, view);
                break;
            case 3:
                ModelLibActivity.onBackClick((ModelLibActivity) target, view);
                break;
            case 4:
                ScanViewActivity.postShareProject((ScanViewActivity) target, view);
                break;
            // Any kind outside 0 to 4, including negative values, lands here.
            default:
                SplashActivity.handleViewClick((SplashActivity) target, view);
                break;
        }
    }
}
