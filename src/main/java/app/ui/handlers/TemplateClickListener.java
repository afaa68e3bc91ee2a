/*
 * Click listener that picks an action by kind. Kind 0 dismisses a MenuActions popup and runs its
 * first action, and kind 1 dismisses a DialogActions popup and runs its second action. Any other
 * kind passes a ScanTemplateInfo to the adapter's static info-icon handler.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.PopupWindow;

import com.garvevo.revoscan.bean.ScanTemplateInfo;
import com.garvevo.revoscan.ui.adapter.ScanTemplateAdapter;

public final class TemplateClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    
    public TemplateClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Object obj = target;
                // Throws NullPointerException for a null target; the popup is dismissed only when
                // it is set.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((MenuActions) obj, "this$0");
                MenuActions actions = (MenuActions) obj;
                PopupWindow window = actions.popup;
                if (window != null) {
                    window.dismiss();
                }
                actions.firstAction.onClick(view);
                break;
            case 1:
                Object obj2 = target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((DialogActions) obj2, "this$0");
                DialogActions actions2 = (DialogActions) obj2;
                PopupWindow window2 = actions2.popup;
                if (window2 != null) {
                    window2.dismiss();
                }
                actions2.secondAction.onClick(view);
                break;
            default:
                // Here target is the template item itself, not the adapter, since the static
                // handler takes the item and the view.
                ScanTemplateAdapter.onInfoIconClick((ScanTemplateInfo) target, view);
                break;
        }
    }
}
