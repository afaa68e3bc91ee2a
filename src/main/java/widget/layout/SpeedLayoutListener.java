/*
 * Once the content layout has a width, centers both the speed thumb and the speed label by an
 * explicit leftMargin instead of the horizontal-centering rule. It stores the thumb's margin in
 * baseLeft, which SpeedTouchListener subtracts when turning drags into speed. The isLayoutDone
 * flag on the view makes this run only once across repeated layout passes.
 */
package widget.layout;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.garvevo.revoscan.ble.widget.SpeedSelectView;

public final class SpeedLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final SpeedSelectView selectView;

    public SpeedLayoutListener(SpeedSelectView speedSelectView) {
        this.selectView = speedSelectView;
    }

    @Override
    public final void onGlobalLayout() {
        SpeedSelectView speedSelectView = this.selectView;
        if (speedSelectView.isLayoutDone) {
            return;
        }
        // A width of zero means the content is not measured yet, so nothing is done until a later
        // pass.
        if (speedSelectView.contentLayout.getWidth() > 0) {
            this.selectView.getContext();
            SpeedSelectView speedSelectView2 = this.selectView;
            speedSelectView2.isLayoutDone = true;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) speedSelectView2.seekbarImage.getLayoutParams();
            layoutParams.removeRule(14);
            layoutParams.leftMargin = (this.selectView.contentLayout.getWidth() - this.selectView.seekbarImage.getWidth()) / 2;
            SpeedSelectView speedSelectView3 = this.selectView;
            speedSelectView3.baseLeft = layoutParams.leftMargin;
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) speedSelectView3.speedText.getLayoutParams();
            layoutParams2.removeRule(14);
            layoutParams2.leftMargin = (this.selectView.contentLayout.getWidth() - this.selectView.speedText.getWidth()) / 2;
        }
    }
}
