/*
 * Implements a two-thumb range slider inflated from a layout, holding a value range from minValue
 * to maxValue and a selected range from rangeStartValue to rangeEndValue. updateStartSlider and
 * updateEndSlider clamp a requested value against the other end and minGap. They then turn it into
 * pixel margins for the thumb, the progress bar between the thumbs and the value label. They rely
 * on the public geometry fields trackStart, trackEnd, trackWidth, thumbOffset and the label
 * widths, which start at zero and need real measurements before positions come out right. Child
 * views are found by id through a cache.
 */
package com.garvevo.revoscan.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.display.DisplayUtils
import app.ui.overlay.RangeSeekBarTouchListener
import app.ui.overlay.SeekBarLayoutListener
import com.garvevo.revoscan.R

class RangeSeekBar(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    companion object {
        const val DEFAULT_OFFSET = 0
    }

    /**
     * getOrPut treats a stored null as absent, so an id with no matching view is searched again on
     * every call.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    var minValue = DEFAULT_OFFSET + 100
        set(value) {
            // A negative minimum is ignored and the old value is kept; neither setter re-clamps
            // the current range.
            if (value < DEFAULT_OFFSET) return
            field = value
            findCachedView<TextView?>(R.id.tvMinValue)?.text = value.toString()
        }
    var maxValue = DEFAULT_OFFSET + 1000
        set(value) {
            field = value
            findCachedView<TextView?>(R.id.tvMaxValue)?.text = value.toString()
        }
    var rangeStartValue = DEFAULT_OFFSET + 200; private set
    var rangeEndValue = DEFAULT_OFFSET + 500; private set
    /**
     * The smallest allowed distance between start and end, in value units rather than pixels.
     */
    private val minGap = DEFAULT_OFFSET + 50

    var trackWidth = DEFAULT_OFFSET
    var trackStart = DEFAULT_OFFSET
    @JvmField var trackEnd = DEFAULT_OFFSET
    var startValueWidth = DEFAULT_OFFSET

    var endValueWidth = DEFAULT_OFFSET

    @JvmField var downStartValue = DEFAULT_OFFSET
    @JvmField var downEndValue = DEFAULT_OFFSET
    var thumbOffset = DEFAULT_OFFSET
    var handled = false
    @JvmField var handleStartValue = false
    @JvmField var handleEndValue = false

    @JvmField var downX = DEFAULT_OFFSET.toFloat()

    @JvmField var listener: RangeProgressListener? = null

    init {
        removeAllViews()
        // Inflating with a null parent drops the root's XML layout params, so addView supplies
        // wrap-content ones.
        val rootView = LayoutInflater.from(context).inflate(R.layout.layout_range_seek_bar, null)
        addView(rootView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        viewTreeObserver.addOnGlobalLayoutListener(SeekBarLayoutListener(this, 0))
        findCachedView<RelativeLayout?>(R.id.layoutProgressControl)?.setOnTouchListener(
            RangeSeekBarTouchListener(this, 0)
        )
    }

    private fun setEndSliderFocused(focused: Boolean) {
        // Toggles the pressed state of the inner end-thumb image and requests a new layout.
        findCachedView<ImageView?>(R.id.btnEndSliderInner)?.isPressed = focused
        findCachedView<ImageView?>(R.id.btnEndSliderInner)?.requestLayout()
    }

    private fun setStartSliderFocused(focused: Boolean) {
        findCachedView<ImageView?>(R.id.btnStartSliderInner)?.isPressed = focused
        findCachedView<ImageView?>(R.id.btnStartSliderInner)?.requestLayout()
    }

    // Looks a child view up by id once and keeps it for later calls
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findCachedView(id: Int): T? =
        viewCache.getOrPut(id) { findViewById(id) } as T?

    fun updateEndSlider(endValue: Int) {
        // The upper bound is applied last, so it wins. With start 200, a request of 220 becomes
        // 250; if start + 50 exceeds maxValue, the result is maxValue.
        rangeEndValue = endValue
            .coerceAtLeast(rangeStartValue + minGap)
            .coerceAtMost(maxValue)

        // Fraction of the value range: with min 100, max 1000 and end 500 this is 400/900 ≈ 0.444.
        val progress = (rangeEndValue - minValue) * 1f / (maxValue - minValue)
        val slideLength = trackEnd - trackStart - DisplayUtils.dpToPx(context, 18f)
        // The thumb travels over the track minus 18dp and sits 6dp left of trackStart. At density
        // 1 with trackStart 0 and trackEnd 918, slideLength is 900 and currentPos is -6 + 400 =
        // 394.
        val currentPos = trackStart - DisplayUtils.dpToPx(context, 6f) + (slideLength * progress).toInt()
        // The progress bar's right edge follows the end thumb; in the example above it stops 918 -
        // 394 = 524 px before trackEnd.
        val endProgressRightMargin = trackEnd - currentPos

        findCachedView<LinearLayout?>(R.id.btnEndSlider)?.apply {
            (layoutParams as RelativeLayout.LayoutParams).leftMargin = currentPos
            // Reassigning layoutParams calls setLayoutParams, which requests a layout so the
            // changed margin takes effect.
            layoutParams = layoutParams
        }

        findCachedView<View?>(R.id.viewProgress)?.apply {
            (layoutParams as RelativeLayout.LayoutParams).rightMargin = endProgressRightMargin
            layoutParams = layoutParams
        }

        // The label is centred on the thumb by adding half of trackWidth minus its own width. If
        // that would reach the start label's right edge, it is pushed just past that edge.
        findCachedView<TextView?>(R.id.tvEndValue)?.apply {
            text = rangeEndValue.toString()
            (layoutParams as RelativeLayout.LayoutParams).let { params ->
                params.leftMargin = thumbOffset + currentPos + (trackWidth - endValueWidth) / 2
                // Keep the end label from overlapping the start label
                val startValueView = findCachedView<TextView?>(R.id.tvStartValue)
                if (startValueView != null) {
                    val startLayoutParams = startValueView.layoutParams as RelativeLayout.LayoutParams
                    if (startValueView.width + startLayoutParams.leftMargin >= params.leftMargin) {
                        params.leftMargin = startValueView.width + startLayoutParams.leftMargin
                    }
                }
                this.layoutParams = params
            }
        }
    }

    fun updateStartSlider(startValue: Int, shouldUpdateEnd: Boolean) {
        // Clamping runs to minValue first and then to rangeEndValue - minGap, so the gap wins.
        // With end 500, a request of 480 becomes 450; if end - 50 is below minValue, the start
        // also ends up below minValue.
        rangeStartValue = startValue
            .coerceAtLeast(minValue)
            .coerceAtMost(rangeEndValue - minGap)

        val progress = (rangeStartValue - minValue) * 1f / (maxValue - minValue)
        val totalTrackWidth = trackEnd - trackStart - DisplayUtils.dpToPx(context, 18f)
        // Unlike the end thumb, this position is measured from zero, with no trackStart or 6dp
        // shift; the progress bar starts 4dp past it.
        val currentPos = (totalTrackWidth * progress).toInt()
        val startProgressPadding = currentPos + DisplayUtils.dpToPx(context, 4f)

        findCachedView<LinearLayout?>(R.id.btnStartSlider)?.apply {
            (layoutParams as RelativeLayout.LayoutParams).leftMargin = currentPos
            layoutParams = layoutParams
        }

        findCachedView<View?>(R.id.viewProgress)?.apply {
            (layoutParams as RelativeLayout.LayoutParams).leftMargin = startProgressPadding
            layoutParams = layoutParams
        }

        findCachedView<TextView?>(R.id.tvStartValue)?.apply {
            text = rangeStartValue.toString()
            (layoutParams as RelativeLayout.LayoutParams).let { params ->
                params.leftMargin = thumbOffset + currentPos + (trackWidth - startValueWidth) / 2
                // The overlap check runs only when shouldUpdateEnd is true. Here width is the
                // start label's own width, so its right edge is pulled back to the end label's
                // left margin.
                if (shouldUpdateEnd) {
                    // Keep the start label from overlapping the end label
                    val endValueView = findCachedView<TextView?>(R.id.tvEndValue)
                    if (endValueView != null) {
                        val endLayoutParams = endValueView.layoutParams as RelativeLayout.LayoutParams
                        if (params.leftMargin + width >= endLayoutParams.leftMargin) {
                            params.leftMargin = endLayoutParams.leftMargin - width
                        }
                    }
                }
                this.layoutParams = params
            }
        }
    }

    interface RangeProgressListener {
        fun onRangeProgressChange(startValue: Int, endValue: Int)

        fun onRangeProgressEnd(startValue: Int, endValue: Int)
    }

    /**
     * Passes the enabled state on to the progress bar, both thumbs and their inner images, so
     * these children match the control.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findCachedView<View?>(R.id.viewProgress)?.isEnabled = enabled
        findCachedView<View?>(R.id.btnStartSlider)?.isEnabled = enabled
        findCachedView<View?>(R.id.btnEndSlider)?.isEnabled = enabled
        findCachedView<View?>(R.id.btnStartSliderInner)?.isEnabled = enabled
        findCachedView<View?>(R.id.btnEndSliderInner)?.isEnabled = enabled
    }

}
