/*
 * A two-thumb range slider that maps a start and end value in the range minValue..maxValue onto a
 * horizontal track and keeps both values at least DELTA_VALUE apart. Touch handlers on each thumb
 * turn a finger x position into a value, and updateStartPosition or updateEndPosition then clamps
 * it and moves the thumb, the highlighted progress view and the value label through their
 * RelativeLayout margins. Those margins are computed from the pixel fields backgroudWidth,
 * backgroudHorizontalMargin, backgroudPosX, slideWidth, slideInnerWidth and the label widths.
 * These fields start at 0 and are assigned nowhere in this class, so placement is only correct
 * once they have been filled in. The listener hears about a change only when a drag ends.
 */
package com.garvevo.revoscan.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvevo.revoscan.R
import app.common.LogUtil
import shared.core.ui.listener.GlobalLayoutListener
import shared.core.ui.listener.ProgressTouchListener

/**
 * Inflates view_range_progress as its single child, so every findViewById below looks inside that
 * layout.
 */
class RangeProgressBar(context: Context, set: AttributeSet): FrameLayout(context, set) {

    /**
     * Minimum gap kept between startValue and endValue when an update is range-checked; with
     * startValue 200, an end request of 250 becomes 300.
     */
    val DELTA_VALUE = 100

    var minValue = 100
    var maxValue = 1000

    var startValue = 200
    var endValue = 500

    /**
     * Pixel measurements of the track and thumbs that the update methods use to turn a value
     * fraction into margins.
     */
    var backgroudWidth = 0
    var backgroudHorizontalMargin = 0
    var backgroudPosX = 0
    var slideWidth = 0
    var slideInnerWidth = 0
    var tvStartWidth = 0
    var tvEndWidth = 0

    var inited = false

    companion object
    {
        const val DEFAULT_VALUE = 0
    }

    public interface RangeProgressListener
    {
        public fun onRangeProgressChange(start: Int, end: Int)
    }

    /**
     * Called on ACTION_UP or ACTION_CANCEL of either thumb, not on every move, so it receives the
     * final pair of a drag.
     */
    var listener: RangeProgressListener? = null

    init {
        removeAllViews()
        val view = LayoutInflater.from(context).inflate(R.layout.view_range_progress, null)
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        this.viewTreeObserver.addOnGlobalLayoutListener(GlobalLayoutListener(this))

        findViewById<LinearLayout>(R.id.btnStartSlider)?.setOnTouchListener { v, event ->
            onStartSliderTouch(v, event)
        }
        findViewById<LinearLayout>(R.id.btnEndSlider)?.setOnTouchListener { v, event ->
            onEndSliderTouch(v, event)
        }
        findViewById<RelativeLayout>(R.id.layoutProgressControl)?.setOnTouchListener(ProgressTouchListener(this))
    }

    private fun onEndSliderTouch(v: View, event: MotionEvent) : Boolean
    {
        // Returning false while disabled leaves the touch unconsumed, so no further events of the
        // gesture arrive here.
        if (!isEnabled) return false
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                // event.x is relative to the thumb view itself; moveEndSlider adds the thumb's
                // leftMargin to place it within the parent.
                val offsetX = event.x
                val rawRelativeDisplacement = offsetX
                setEndSliderFocused(true)
                moveEndSlider(rawRelativeDisplacement)
            }
            MotionEvent.ACTION_MOVE -> {
                val offsetX = event.x
                val rawRelativeDisplacement = offsetX
                moveEndSlider(rawRelativeDisplacement)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setEndSliderFocused(false)
                // Reports both values even though only the end thumb moved.
                listener?.onRangeProgressChange(startValue, endValue)
            }
        }
        return true
    }

    private fun onStartSliderTouch(v: View, event: MotionEvent) : Boolean
    {
        if (!isEnabled) return false
        when(event.action) {
            MotionEvent.ACTION_DOWN -> {
                LogUtil.debug("", "============================")
                val offsetX = event.x
                val rawRelativeDisplacement = offsetX
                setStartSliderFocused(true)
                moveStartSlider(rawRelativeDisplacement)
            }
            MotionEvent.ACTION_MOVE ->{
                val offsetX = event.x
                val rawRelativeDisplacement = offsetX
                moveStartSlider(rawRelativeDisplacement)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                setStartSliderFocused(false)
                listener?.onRangeProgressChange(startValue, endValue)
            }
        }
        return true
    }

    fun moveEndSlider(offsetX: Float)
    {
        val slideView = findViewById<LinearLayout>(R.id.btnEndSlider)
        slideView?.let {
            val wholeWidth = (slideView.parent as RelativeLayout).width
            val viewLayoutParam = slideView.layoutParams as RelativeLayout.LayoutParams
            // Fraction of the parent width under the finger; with parent width 400, leftMargin 100
            // and x 20, progress is 0.3, which gives 0.3 * 900 + 100 = 370 when min is 100 and max
            // is 1000.
            val progress = (offsetX + viewLayoutParam.leftMargin) / wholeWidth
            updateEndPosition((progress * (maxValue - minValue) + minValue).toInt(), true)
        }
    }

    fun moveStartSlider(offsetX: Float)
    {
        val slideView = findViewById<LinearLayout>(R.id.btnStartSlider)
        slideView?.let {
            val wholeWidth = (slideView.parent as RelativeLayout).width
            val viewLayoutParam = slideView.layoutParams as RelativeLayout.LayoutParams
            val progress = (offsetX + viewLayoutParam.leftMargin) / wholeWidth
            updateStartPosition((progress * (maxValue - minValue) + minValue).toInt(), true)
        }
    }

    private fun setEndSliderFocused(isFocused : Boolean)
    {
        findViewById<ImageView>(R.id.btnEndSliderInner)?.isPressed = isFocused
        findViewById<ImageView>(R.id.btnEndSliderInner)?.requestLayout()
    }

    private fun setStartSliderFocused(isFocused : Boolean)
    {
        findViewById<ImageView>(R.id.btnStartSliderInner)?.isPressed = isFocused
        findViewById<ImageView>(R.id.btnStartSliderInner)?.requestLayout()
    }

    fun updateEndPosition(value: Int, rangeChecked: Boolean)
    {
        endValue = if (rangeChecked)
            // maxOf applies first and minOf last, so maxValue wins; with start 950 and max 1000
            // the end becomes 1000 even though the gap is then only 50.
            minOf(maxOf(value, startValue + DELTA_VALUE), maxValue)
        else
            value
        val progress = endValue.minus(minValue) * 1f / (maxValue - minValue)
        // Shifts the thumb left by half of its outer-minus-inner width so the inner image sits on
        // the value point; for track 400, progress 0.3, side margin 10, slide 40 and inner 20,
        // this gives 120 + 10 - 10 = 120.
        val slideLeftMargin = (backgroudWidth * progress).toInt() + backgroudHorizontalMargin - (slideWidth - slideInnerWidth) / 2
        // The progress view ends at the thumb point, measured from the track's right side.
        val progressRightMargin = (backgroudWidth * (1-progress)).toInt() + backgroudHorizontalMargin
        findViewById<LinearLayout>(R.id.btnEndSlider)?.let {
            val viewLayoutParam = it.layoutParams as RelativeLayout.LayoutParams
            viewLayoutParam.leftMargin = slideLeftMargin
            it.layoutParams = viewLayoutParam
        }

        findViewById<View>(R.id.viewProgress)?.let {
            val layoutParam = it.layoutParams as RelativeLayout.LayoutParams
            layoutParam.rightMargin = progressRightMargin
            it.layoutParams = layoutParam
        }

        findViewById<TextView>(R.id.tvEndValue)?.let{
            it.text = endValue.toString()
            val lp = it.layoutParams as RelativeLayout.LayoutParams
            // Centers the label over the thumb, offset by the track's x position.
            lp.leftMargin = slideLeftMargin + backgroudPosX + (slideWidth - tvEndWidth) / 2
            findViewById<TextView>(R.id.tvStartValue)?.let {
                val startTVLayoutParam = it.layoutParams as RelativeLayout.LayoutParams
                // If the start label would overlap, the end label is pushed right to begin where
                // the start label ends.
                if (startTVLayoutParam.leftMargin + it.width >= lp.leftMargin)
                    lp.leftMargin = startTVLayoutParam.leftMargin + it.width
            }
            it.layoutParams = lp
        }
    }

    fun updateStartPosition(value: Int, rangeChecked: Boolean)
    {
        startValue = if (rangeChecked)
            // The end-minus-gap bound applies last, so it overrides minValue; with end 250, min
            // 100 and delta 100, any request becomes 150.
            minOf(maxOf(value, minValue), endValue - DELTA_VALUE)
        else
            value
        val progress = startValue.minus(minValue) * 1f / (maxValue - minValue)
        val slideLeftMargin = (backgroudWidth * progress).toInt() + backgroudHorizontalMargin - (slideWidth - slideInnerWidth) / 2
        // Same fraction as the thumb, but without the thumb-centering offset, so the highlight
        // starts exactly at the value point.
        val progressLeftMargin = (backgroudWidth * progress).toInt() + backgroudHorizontalMargin

        findViewById<LinearLayout>(R.id.btnStartSlider)?.let{
            val viewLayoutParam = it.layoutParams as RelativeLayout.LayoutParams
            viewLayoutParam.leftMargin = slideLeftMargin
            it.layoutParams = viewLayoutParam
        }

        findViewById<View>(R.id.viewProgress)?.let {
            val layoutParam = it.layoutParams as RelativeLayout.LayoutParams
            layoutParam.leftMargin = progressLeftMargin
            it.layoutParams = layoutParam
        }

        findViewById<TextView>(R.id.tvStartValue)?.let{
            it.text = startValue.toString()
            val lp = it.layoutParams as RelativeLayout.LayoutParams
            lp.leftMargin = slideLeftMargin + backgroudPosX + (slideWidth - tvStartWidth) / 2
            // The overlap check runs only for range-checked updates, and it pulls the start label
            // left so that it ends where the end label begins.
            if (rangeChecked)
            {
                findViewById<TextView>(R.id.tvEndValue)?.let {
                    val endTVLayoutParam = it.layoutParams as RelativeLayout.LayoutParams
                    if (lp.leftMargin + findViewById<TextView>(R.id.tvStartValue).width >= endTVLayoutParam.leftMargin)
                        lp.leftMargin = endTVLayoutParam.leftMargin - findViewById<TextView>(R.id.tvStartValue).width
                }
            }
            it.layoutParams = lp
        }
    }

    /**
     * Passes the state on to the track and thumb children so that their enabled-dependent
     * drawables change with it.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<View>(R.id.viewProgress)?.let{
            it.isEnabled = enabled
        }
        findViewById<LinearLayout>(R.id.btnStartSlider)?.let{
            it.isEnabled = enabled
        }
        findViewById<LinearLayout>(R.id.btnEndSlider)?.let{
            it.isEnabled = enabled
        }
        findViewById<ImageView>(R.id.btnStartSliderInner)?.let{
            it.isEnabled = enabled
        }
        findViewById<ImageView>(R.id.btnEndSliderInner)?.let{
            it.isEnabled = enabled
        }
    }

    /**
     * Updates only the value and its label; startValue, endValue and the thumb positions are not
     * re-clamped or moved.
     */
    fun set_MaxValue(p: Int)
    {
        maxValue = p
        findViewById<TextView>(R.id.tvMaxValue)?.let {
            it.text = maxValue.toString()
        }
    }

    fun set_MinValue(o: Int)
    {
        // Negative minimums are ignored and leave the old value and label in place.
        if (o < 0) return
        minValue = o
        findViewById<TextView>(R.id.tvMinValue)?.let {
            it.text = minValue.toString()
        }
    }

    /**
     * Returns the last stored value, which includes any unclamped value set with rangeChecked
     * false.
     */
    fun getRangeStartValue(): Int = startValue

    fun getRangeEndValue(): Int = endValue

}
