/*
 * Turns horizontal drags on the speed thumb into a speed value. A down event inside seekbarImage's
 * bounds starts a drag and records the touch x and the thumb's leftMargin. Each move then measures
 * the thumb's would-be offset from baseLeft, which SpeedLayoutListener sets, and passes the
 * derived speed to the view.
 */
package widget.layout;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;


import com.garvevo.revoscan.ble.widget.SpeedSelectView;

import app.common.LogUtil;

public final class SpeedTouchListener implements View.OnTouchListener {

    public boolean isDragging;

    public int downX;

    public int startLeftMargin;

    public final SpeedSelectView selectView;

    public SpeedTouchListener(SpeedSelectView speedSelectView) {
        this.selectView = speedSelectView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Action codes are MotionEvent's: 0 down, 1 up, 2 move, 3 cancel; any other action just
        // reports isDragging.
        if (action != 0) {
            if (action != 1) {
                if (action == 2) {
                    if (this.isDragging) {
                        int x = (int) event.getX();
                        int startMargin = this.startLeftMargin;
                        // The would-be margin (startLeftMargin plus finger travel) minus the
                        // resting margin; e.g. baseLeft 280, start margin 280 and a 100 px move
                        // right give 100.
                        int offset = x - this.downX + startMargin - this.selectView.baseLeft;
                        LogUtil.info("===================" + offset);
                        // With maxWidth 720 one unit is 10 px, so offset 100 gives 54 - 10 = 44
                        // and offset 0 gives 54; the int cast truncates, so 105 gives 43.
                        SpeedSelectView speedSelectView = this.selectView;
                        // Map the thumb offset onto the speed scale
                        speedSelectView.setSpeed(speedSelectView.speed = (int) (54.0F - offset / (speedSelectView.maxWidth * 1.0F / 72.0F)));
                    }
                    return this.isDragging;
                }
                if (action != 3) {
                    return this.isDragging;
                }
            }
            if (this.isDragging) {
                LogUtil.info("===================");
                SeekBar.OnSeekBarChangeListener listener = this.selectView.seekListener;
            }
            return this.isDragging;
        }
        this.isDragging = false;
        LogUtil.info("===================");
        if (event.getX() >= this.selectView.seekbarImage.getLeft() && event.getX() <= this.selectView.seekbarImage.getRight()
                && event.getY() >= this.selectView.seekbarImage.getTop() && event.getY() <= this.selectView.seekbarImage.getBottom()) {
            this.isDragging = true;
            this.downX = (int) event.getX();
            this.startLeftMargin = ((RelativeLayout.LayoutParams) this.selectView.seekbarImage.getLayoutParams()).leftMargin;
            LogUtil.info("===================");
        }
        // Down is always consumed, so this gesture's move and up events keep arriving.
        return true;
    }
}
