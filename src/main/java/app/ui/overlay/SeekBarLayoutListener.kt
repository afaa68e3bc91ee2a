/*
 * Runs on global layout passes to hand measured child sizes to a seek bar. For type 0 the view is
 * treated as a RangeSeekBar: offsets and widths are read from cached children, then both sliders
 * are placed, and a handled flag limits this to one pass. Any other type is cast to
 * TurnSpeedSeekBar, and its initLayout runs on every pass.
 */
package app.ui.overlay

import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvevo.revoscan.R
import com.garvevo.revoscan.view.RangeSeekBar
import com.garvevo.revoscan.view.TurnSpeedSeekBar

class SeekBarLayoutListener(private val view: FrameLayout, private val type: Int) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        when (type) {
            0 -> {
                // RangeSeekBar 布局
                val sv = view as RangeSeekBar
                // Global layout fires repeatedly, so this flag stops later passes from re-placing
                // the sliders.
                if (sv.handled) return
                val relFrame = sv.findCachedView(R.id.layoutProgressControl) as RelativeLayout?
                if (relFrame != null) {
                    sv.thumbOffset = relFrame.left
                }
                val background = sv.findCachedView<android.view.View>(R.id.viewBackgroud)
                if (background != null) {
                    val lpbg = background.layoutParams as RelativeLayout.LayoutParams
                    sv.trackEnd = background.measuredWidth
                }
                val startSlider = sv.findCachedView(R.id.btnStartSlider) as LinearLayout?
                sv.trackWidth = startSlider?.width ?: 0
                val startSliderInner = sv.findCachedView(R.id.btnStartSliderInner) as ImageView?
                sv.trackStart = startSliderInner?.width ?: 0
                val startValueText = sv.findCachedView(R.id.tvStartValue) as TextView?
                sv.startValueWidth = startValueText?.width ?: 0
                val endValueText = sv.findCachedView(R.id.tvEndValue) as TextView?
                sv.endValueWidth = endValueText?.width ?: 0
                // Both sliders are placed from the stored range values once the widths are set.
                // handled is set only after this succeeds.
                sv.updateStartSlider(sv.rangeStartValue, false)
                sv.updateEndSlider(sv.rangeEndValue)
                sv.handled = true
            }
            else -> {
                // TurnSpeedSeekBar 布局
                (view as TurnSpeedSeekBar).initLayout()
            }
        }
    }
}
