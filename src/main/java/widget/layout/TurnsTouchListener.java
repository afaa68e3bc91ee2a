/*
 * Converts horizontal drags on the turns thumb into a whole number of turns. A down event inside
 * seekbarImage's bounds starts a drag and stores the touch x and the thumb's leftMargin. Each move
 * measures the thumb's would-be offset from centerX, which TurnsLayoutListener records, snaps it
 * to steps of itemWidthOf and calls setTurns.
 */
package widget.layout;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;


import com.garvevo.revoscan.ble.widget.TurnsSelectView;

import app.common.LogUtil;

public final class TurnsTouchListener implements View.OnTouchListener {

    public boolean isDragging;

    public int downX;

    public int startLeftMargin;

    public final TurnsSelectView selectView;

    public TurnsTouchListener(TurnsSelectView turnsSelectView) {
        this.selectView = turnsSelectView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Actions are MotionEvent codes: 0 down, 1 up, 2 move, 3 cancel.
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    if (this.isDragging) {
                        int x = (int) event.getX();
                        int startMargin = this.startLeftMargin;
                        int offset = x - this.downX + startMargin - this.selectView.centerX;
                        // Math.round rounds halves up; with a 50 px step, offsets 0, 74 and 75
                        // give 1, 2 and 3 turns, and -30 gives 0.
                        LogUtil.info("===================" + offset);
                        // Snap the thumb offset to the nearest step
                        int turns = Math.round(offset * 1.0F / TurnsSelectView.itemWidthOf(this.selectView)) + 1;
                        this.selectView.setTurns(turns);
                    }
                    return this.isDragging;
                }
                if (action != 3) {
                    return this.isDragging;
                }
            }
            if (this.isDragging) {
                LogUtil.info("===================");
            }
            return this.isDragging;
        }
        this.isDragging = false;
        LogUtil.info("===================");
        if (event.getX() >= this.selectView.seekbarImage.getLeft() && event.getX() <= this.selectView.seekbarImage.getRight()
                && event.getY() >= this.selectView.seekbarImage.getTop() && event.getY() <= this.selectView.seekbarImage.getBottom()) {
            this.isDragging = true;
            this.downX = (int) event.getX();
            this.startLeftMargin = ((FrameLayout.LayoutParams) this.selectView.seekbarImage.getLayoutParams()).leftMargin;
            LogUtil.info("===================");
        }
        // Down is always consumed so later events of the gesture reach this listener.
        return true;
    }
}
