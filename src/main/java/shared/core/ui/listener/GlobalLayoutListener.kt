package shared.core.ui.listener

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvevo.revoscan.R
import com.garvevo.revoscan.view.RangeProgressBar

/**
 * Takes the range bar's pixel measurements once its control has a width, then places both
 * sliders at their current values. inited makes this a one-time setup.
 */
class GlobalLayoutListener(private val bar: RangeProgressBar) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        if (bar.inited) return
        val control = bar.findViewById<RelativeLayout>(R.id.layoutProgressControl) ?: return
        if (control.width <= 0) return
        // The labels sit in the control's parent, so their margins are offset by the control's x.
        bar.backgroudPosX = control.left
        val background = bar.findViewById<View>(R.id.viewBackgroud)
        bar.backgroudHorizontalMargin = background?.left ?: 0
        bar.backgroudWidth = background?.width ?: 0
        bar.slideWidth = bar.findViewById<LinearLayout>(R.id.btnStartSlider)?.width ?: 0
        bar.slideInnerWidth = bar.findViewById<ImageView>(R.id.btnStartSliderInner)?.width ?: 0
        bar.tvStartWidth = bar.findViewById<TextView>(R.id.tvStartValue)?.width ?: 0
        bar.tvEndWidth = bar.findViewById<TextView>(R.id.tvEndValue)?.width ?: 0
        bar.inited = true
        bar.updateStartPosition(bar.startValue, false)
        bar.updateEndPosition(bar.endValue, false)
    }
}
