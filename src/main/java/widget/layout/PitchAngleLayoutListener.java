/*
 * Runs once, after the first layout pass that gives contentLayout a nonzero width, to place the
 * pitch-angle thumb and record geometry on the view. It swaps the centering rule for an explicit
 * leftMargin, stores that margin as centerX and sets radius to 305 dp converted to pixels by
 * DisplayUtils. The view's isLayoutDone flag keeps later layout passes from repeating this.
 */
package widget.layout;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.garvevo.revoscan.ble.widget.PitchAngleSelectView;

import app.common.LogUtil;
import app.display.DisplayUtils;

public final class PitchAngleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final PitchAngleSelectView selectView;

    public PitchAngleLayoutListener(PitchAngleSelectView pitchAngleSelectView) {
        this.selectView = pitchAngleSelectView;
    }

    @Override
    public final void onGlobalLayout() {
        PitchAngleSelectView pitchAngleSelectView = this.selectView;
        if (pitchAngleSelectView.isLayoutDone) {
            return;
        }
        if (pitchAngleSelectView.contentLayout.getWidth() > 0) {
            this.selectView.getContext();
            PitchAngleSelectView pitchAngleSelectView2 = this.selectView;
            pitchAngleSelectView2.isLayoutDone = true;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pitchAngleSelectView2.seekbarImage.getLayoutParams();
            // Rule 14 is RelativeLayout.CENTER_HORIZONTAL; removing it leaves leftMargin to place
            // the thumb. Example: a content width of 600 and a thumb width of 40 give (600 - 40) /
            // 2 = 280.
            layoutParams.removeRule(14);
            // Center the thumb over the track
            layoutParams.leftMargin = (this.selectView.contentLayout.getWidth() - this.selectView.seekbarImage.getWidth()) / 2;
            PitchAngleSelectView pitchAngleSelectView3 = this.selectView;
            pitchAngleSelectView3.centerX = layoutParams.leftMargin;
            pitchAngleSelectView3.radius = DisplayUtils.dpToPx(pitchAngleSelectView3.getContext(), 305.0f);
            LogUtil.info("===================" + this.selectView.radius);
        }
    }
}
