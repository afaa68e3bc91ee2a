/*
 * Measures a TurnAngleSeekBar's children on the first global layout pass. It stores the track's
 * left edge and width, the start button's width and the start label's width. It then positions the
 * bar at its current start value and marks it initialized, so later passes return at once.
 */
package app.ui.overlay

import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvevo.revoscan.R
import com.garvevo.revoscan.view.TurnAngleSeekBar

internal class TurnAngleLayoutListener(
    private val seekBar: TurnAngleSeekBar
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (seekBar.initialized) return
        val relFrame = seekBar.findCachedView(R.id.layoutProgressControl) as RelativeLayout?
        if (relFrame != null) {
            seekBar.trackLeft = relFrame.left
        }
        val background = seekBar.findCachedView<android.view.View>(R.id.viewBackgroud)
        if (background != null) {
            val lpbg = background.layoutParams as RelativeLayout.LayoutParams
            // This measured width is the divisor SeekBarTouchListener uses to turn drag distance
            // into a value change.
            seekBar.trackWidth = background.measuredWidth
        }
        val startSlider = seekBar.findCachedView(R.id.btnStartSlider) as LinearLayout?
        seekBar.startButtonWidth = startSlider?.width ?: 0
        val endSlider = seekBar.findCachedView(R.id.btnStartSliderInner) as ImageView?
        endSlider?.width
        val startValue = seekBar.findCachedView(R.id.tvStartValue) as TextView?
        seekBar.startValueWidth = startValue?.width ?: 0
        seekBar.setProgress(seekBar.startValue)
        seekBar.initialized = true
    }
}
