package shared.core.ui.listener

import android.view.MotionEvent
import android.view.View
import com.garvevo.revoscan.view.RangeProgressBar
import kotlin.math.abs

/**
 * A tap on the range bar's track moves the nearer slider to the tapped value and reports the
 * range. A disabled bar does not consume the touch.
 */
class ProgressTouchListener(private val bar: RangeProgressBar) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (!bar.isEnabled) return false
        if (event.action == MotionEvent.ACTION_UP && bar.backgroudWidth > 0) {
            val ratio = ((event.x - bar.backgroudHorizontalMargin) / bar.backgroudWidth).coerceIn(0f, 1f)
            val value = (bar.minValue + ratio * (bar.maxValue - bar.minValue)).toInt()
            if (abs(value - bar.startValue) <= abs(value - bar.endValue)) {
                bar.updateStartPosition(value, true)
            } else {
                bar.updateEndPosition(value, true)
            }
            bar.listener?.onRangeProgressChange(bar.startValue, bar.endValue)
        }
        return true
    }
}
