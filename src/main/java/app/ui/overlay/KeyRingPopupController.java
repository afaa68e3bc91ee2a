/*
 * Shows and hides a full-screen, non-focusable MKeyRingView popup over an anchor view according to
 * a PanelState. updatePopup builds the popup lazily, refreshes its three buttons and ring
 * indicator on every visible state, and fades it in only when it is not yet showing. A hidden
 * state fades it out and runs CodedActionRunnable with code 7 at the end of the fade. dismissPopup
 * drops both the window and the view, so the next visible state builds them again.
 */
package app.ui.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.scan.process.ScanStateStore;
import app.ui.actions.CodedActionRunnable;

import com.garvevo.revoscan.view.MKeyRingView;

public final class KeyRingPopupController
{
    public final View anchor;
    public PopupWindow popupWindow;
    public MKeyRingView keyRingView;

    public KeyRingPopupController(View anchor) {
        super();
        this.anchor = anchor;
    }

    public final void updatePopup(ScanStateStore.PanelState state)
    {
        if (state.visible) {
            PopupWindow window = popupWindow;
            if (window == null) {
                Context context = anchor.getContext();
                keyRingView = new MKeyRingView(context);
                // Both -1 sizes are MATCH_PARENT, and the final false makes the window
                // non-focusable from the start.
                PopupWindow popup = new PopupWindow(keyRingView, -1, -1, false);
                popup.setOutsideTouchable(false);
                popup.setFocusable(false);
                popup.setClippingEnabled(false);
                popup.setElevation(1000.0f);
                popupWindow = popup;
                window = popupWindow;
            }
            MKeyRingView keyRingView = this.keyRingView;
            if (keyRingView == null) return;
            // Bit i enables button i: 7 (binary 111) enables depth, laser and fullscreen, while 5
            // (binary 101) leaves the laser button disabled.
            int mask = state.lineScanSurfaceActive ? 7 : 5;
            int selection = state.selectionIndex;
            TextView[] buttons = new TextView[] {keyRingView.getDepthButton(), keyRingView.getLaserButton(), keyRingView.getFullscreenButton()};
            for (int i = 0; i < 3; i++) {
                boolean enabled = (mask & (1 << i)) != 0;
                boolean selected = selection == i;
                TextView button = buttons[i];
                // Selection takes precedence over the enabled state, so a selected disabled button
                // still gets the blue background, though it stays dimmed to 0.6 alpha.
                int color = selected ? 0xFF168FF0 : enabled ? 0xFF555555 : 0x73555555;
                button.setBackgroundColor(color);
                buttons[i].setAlpha(enabled ? 1f : 0.6f);
                buttons[i].setEnabled(enabled);
            }
            MKeyRingView.KeyRingIndicatorView ringView = keyRingView.getRingView();
            ringView.setArcIndex(selection);
            ringView.invalidate();
            if (!window.isShowing()) {
                keyRingView.setAlpha(0.0f);
                // Gravity START | TOP with zero offsets pins the full-size popup to the top-start
                // corner.
                window.showAtLocation(anchor, (8388611 | 48), 0, 0);
                keyRingView.animate().alpha(1.0f).setDuration(200L).start();
            }
        } else {
            PopupWindow window = popupWindow;
            if (window != null) {
                MKeyRingView keyRingView = this.keyRingView;
                if (window.isShowing()) {
                    if (keyRingView != null) {
                        keyRingView.animate().alpha(0.0f).setDuration(200L).withEndAction(new CodedActionRunnable(this, 7)).start();
                    } else {
                        dismissPopup();
                    }
                }
            }
        }
    }

    public final void dismissPopup()
    {
        MKeyRingView v = keyRingView;
        if (v != null) {
            ViewPropertyAnimator animator = v.animate();
            if (animator != null) {
                animator.cancel();
            }
        }
        PopupWindow w = popupWindow;
        if (w != null && w.isShowing()) {
            w.dismiss();
        }
        // Clearing both fields makes the next visible state rebuild the popup and the view.
        popupWindow = null;
        keyRingView = null;
    }
}
