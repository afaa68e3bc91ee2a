/*
 * Routes a click to an action picked by kind, casting target to the type that kind expects. Kind 0
 * dismisses a DialogActions popup, if one is set, and forwards the click to its first action.
 * Kinds 1 to 3 call static adapter handlers, and every other kind treats target as a SwitchView.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.PopupWindow;

import app.guide.UserGuideClickListener;
import com.garvevo.revoscan.ui.adapter.FeedbackImageAdapter;
import com.garvevo.revoscan.ui.adapter.ScanSettingItemAdapter;
import com.garvevo.revoscan.ui.adapter.SettingItemAdapter;
import com.garvevo.revoscan.view.SwitchView;

public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;
    
    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Object obj = target;
                // A null target throws NullPointerException here; a target of another class throws
                // ClassCastException.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter((DialogActions) obj, "this$0");
                DialogActions actions = (DialogActions) obj;
                PopupWindow window = actions.popup;
                if (window != null) {
                    window.dismiss();
                }
                actions.firstAction.onClick(view);
                break;
            case 1:
                FeedbackImageAdapter.onDeleteImageClick((FeedbackImageAdapter) target, view);
                break;
            case 2:
                ScanSettingItemAdapter.onSettingItemClick((ScanSettingItemAdapter) target, view);
                break;
            case 3:
                SettingItemAdapter.onSettingItemClick((SettingItemAdapter) target, view);
                break;
            default:
                SwitchView switchView = (SwitchView) target;
                int i = SwitchView.DEFAULT_INDEX;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(switchView, "this$0");
                // A disabled switch ignores the click. An enabled one queues a
                // UserGuideClickListener with kind 2 through post, so it runs later on the view's
                // thread instead of inside this call.
                if (switchView.isEnabled()) {
                    switchView.post(new UserGuideClickListener(switchView, 2));
                    break;
                }
                break;
        }
    }
}
