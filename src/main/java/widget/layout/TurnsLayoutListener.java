/*
 * On the first layout pass where contentLayout has a width, records the turns thumb's current
 * FrameLayout leftMargin as centerX, which is the base TurnsTouchListener measures drags from.
 * isLayoutDone stops it from running again. Unlike the speed and pitch listeners, it does not
 * reposition the thumb.
 */
package widget.layout;

import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.garvevo.revoscan.ble.widget.TurnsSelectView;

public final class TurnsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final TurnsSelectView selectView;

    public TurnsLayoutListener(TurnsSelectView turnsSelectView) {
        this.selectView = turnsSelectView;
    }

    @Override
    public final void onGlobalLayout() {
        TurnsSelectView turnsSelectView = this.selectView;
        if (turnsSelectView.isLayoutDone) {
            return;
        }
        if (turnsSelectView.contentLayout.getWidth() > 0) {
            this.selectView.getContext();
            TurnsSelectView turnsSelectView2 = this.selectView;
            turnsSelectView2.isLayoutDone = true;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) turnsSelectView2.seekbarImage.getLayoutParams();
            int i = layoutParams.leftMargin;
            this.selectView.centerX = i;
        }
    }
}
