/*
 * A horizontal angle slider: a FrameLayout that wraps an inflated layout and draws its own track,
 * tick marks and degree labels behind the inflated children. The sizes of the track, the slider
 * button and the value label are unknown until layout, so the first global layout records them and
 * calls setProgress. setProgress clamps the value and moves the button and label by setting their
 * left margins. A touch starts a drag only when it lands on the button, and each later move turns
 * finger travel into a change from the value held at touch down, which is then reported to the
 * listener.
 */
package com.garvevo.revoscan.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.display.DisplayUtils
import com.garvevo.revoscan.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class TurnAngleSeekBar : FrameLayout {

    companion object {
        val ZERO = 0
    }

    /**
     * Fires only during a drag that began on the button: onProgressChange after every move, up or
     * cancel, and onProgressEnd as well on up or cancel, both with the clamped startValue.
     */
    interface OnTurnAngleChangeListener {
        fun onProgressChange(progress: Int)
        fun onProgressEnd(progress: Int)
    }

    /**
     * Holds views found by findCachedView, keyed by id; an id whose lookup returned null is not
     * stored, so it is searched again on the next call.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * The current clamped value; before the first layout it is also the value the slider is placed
     * at once sizes are known.
     */
    internal var startValue = 0//起始值

    internal var minValue = -30//最小值
    internal var maxValue = 30//最大值

    private var tickCount = 6

    internal var listener: OnTurnAngleChangeListener? = null

    /**
     * Measured width of the track background in pixels; it stays zero until the first global
     * layout and is the divisor that turns drag distance into a value change.
     */
    internal var trackWidth = 0
    internal var trackLeft = 0

    internal var startButtonWidth = 0
    internal var startValueWidth = 0

    /**
     * Removes any children, inflates the seek bar layout as the only child, leaves size reading to
     * the first layout, routes touches on the progress layout to handleTouch and builds the paints
     * that dispatchDraw and setEnabled use.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        removeAllViews()
        val root = LayoutInflater.from(context).inflate(R.layout.layout_turn_angle_seekbar, null)
        addView(root, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Child widths are zero until layout has run, so sizes are read on the first global layout
        // and the slider is placed again with them. The listener then removes itself.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener { override fun onGlobalLayout() {
            //首次布局完成后记录轨道和滑块的尺寸
            if (!initialized) {
                findCachedView<RelativeLayout>(R.id.layoutProgressControl)?.let {
                    trackLeft = it.left
                }
                findCachedView<View>(R.id.viewBackgroud)?.let {
                    trackWidth = it.measuredWidth
                }
                startButtonWidth = findCachedView<LinearLayout>(R.id.btnStartSlider)?.width ?: 0
                startValueWidth = findCachedView<TextView>(R.id.tvStartValue)?.width ?: 0
                setProgress(startValue)
                initialized = true
            }
            if (initialized) viewTreeObserver.removeOnGlobalLayoutListener(this)
        } })


        findCachedView<RelativeLayout>(R.id.layoutProgressControl)?.setOnTouchListener { _, event ->
            handleTouch(event)
        }

        // Fills both the track and the tick marks; setEnabled switches its color between the
        // enabled and disabled shades.
        trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL_AND_STROKE
            color = context.getColor(com.garvevo.revoscan.R.color.colorCCC)
        }


        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = context.getColor(com.garvevo.revoscan.R.color.colorCCC)
            strokeWidth = DisplayUtils.dpToPx(context, 2f).toFloat()
            pathEffect = CornerPathEffect(4f)
        }

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColor(com.garvevo.revoscan.R.color.color999)
            textSize = DisplayUtils.dpToPx(context, 12f).toFloat()
            textAlign = Paint.Align.CENTER
        }
    }

    /**
     * Returning true while enabled keeps the progress layout receiving the rest of the gesture;
     * when disabled it returns false and nothing changes.
     */
    private fun handleTouch(motionEvent: MotionEvent): Boolean {
        if (isEnabled) {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    val x = motionEvent.x
                    dragStartX = x
                    dragging = false
                    dragStartProgress = startValue
                    val btnStartSlider = findCachedView<LinearLayout>(R.id.btnStartSlider)!!
                    // Only x is tested, inclusive at both ends: with the button at x 120 and 40 px
                    // wide, a touch at 150 starts a drag and one at 170 does not.
                    if (dragStartX >= btnStartSlider.x && dragStartX <= btnStartSlider.x + btnStartSlider.width) {
                        dragging = true
                    }
                }

                MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    val x = motionEvent.x
                    if (dragging) {
                        // The value change is proportional to finger travel over the whole track:
                        // with trackWidth 300 px, travel 50 px and a range of 60, the change is
                        // 50/300*60 = 10. toInt truncates toward zero, so a travel of 4 px (0.8)
                        // gives no change.
                        val offsetPercent = (x - dragStartX) / trackWidth
                        val offset = (offsetPercent * (maxValue - minValue)).toInt()
                        // Measured from dragStartProgress rather than the current value, so
                        // repeated moves don't pile up rounding; setProgress clamps the sum into
                        // minValue..maxValue.
                        setProgress(dragStartProgress + offset)
                        listener?.onProgressChange(startValue)
                        if (motionEvent.action == MotionEvent.ACTION_UP ||
                            motionEvent.action == MotionEvent.ACTION_CANCEL
                        ) {
                            listener?.onProgressEnd(startValue)
                        }
                    }
                }
            }
            return true
        }

        return false
    }

    private fun paddingHorizontal(): Float {
        return DisplayUtils.dpToPx(context, 4f).toFloat()
    }

    private fun paddingHorizontalInner(): Float {
        return DisplayUtils.dpToPx(context, 10f).toFloat()
    }

    private fun totalWidth(): Float {
        return width.toFloat()
    }

    /**
     * One tick interval: the view width less 4 dp of outer and 10 dp of inner padding on each
     * side, divided into tickCount parts.
     */
    private fun itemWidth(): Float {
        return (totalWidth() - paddingHorizontal() * 2 - paddingHorizontalInner() * 2) / tickCount
    }

    private lateinit var trackPaint: Paint
    private lateinit var strokePaint: Paint
    private lateinit var textPaint: Paint

    /**
     * Drawn before super.dispatchDraw, so the inflated button and label appear on top of the track
     * and ticks.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val trackTopOffset = DisplayUtils.dpToPx(context, 33f).toFloat()
        val trackTextOffset = DisplayUtils.dpToPx(context, 30f).toFloat()
        val trackHeight = DisplayUtils.dpToPx(context, 6f).toFloat()
        val trackDensity = DisplayUtils.dpToPx(context, 3f).toFloat()

        val itemPaddingHorizontal = paddingHorizontal()
        val itemTotalWidth = totalWidth()
        val itemTickWidth = itemWidth()

        // Track: a bar 3 dp tall whose top is 33 dp from the view's top, inset 4 dp from each
        // side, with 6 dp corner radii.
        canvas.drawRoundRect(
            itemPaddingHorizontal,
            trackTopOffset,
            itemTotalWidth - itemPaddingHorizontal,
            trackTopOffset + trackDensity,
            trackHeight,
            trackHeight,
            trackPaint
        )

        val tickHeightHalf = DisplayUtils.dpToPx(context, 4f).toFloat()
        val tickBorderWidth = DisplayUtils.dpToPx(context, 2f).toFloat()
        // The range is inclusive, so a tickCount of 6 draws seven ticks, the first 14 dp in from
        // the left edge and the last 14 dp in from the right.
        for (index in 0..tickCount) {

            //绘制刻度
            val tickLeftX = itemPaddingHorizontal +
                    paddingHorizontalInner() +
                    index * itemTickWidth

            val tickStartX = tickLeftX - tickBorderWidth / 2

            val tickStartTop = trackTopOffset - DisplayUtils.dpToPx(context, 6f)
            val tickStartBottom = trackTopOffset + DisplayUtils.dpToPx(context, 2f)
            canvas.drawRoundRect(
                tickStartX,
                tickStartTop,
                tickStartX + tickBorderWidth,
                tickStartBottom,
                tickHeightHalf,
                tickHeightHalf,
                trackPaint
            )

            //绘制刻度下的文字
            val tickSpeed = "${abs((index - 3) * 10)}°"
            // Labels depend only on the tick index, not on minValue or maxValue: indices 0 to 6
            // give 30°, 20°, 10°, 0°, 10°, 20°, 30°, each drawn 30 dp below the track top.
            canvas.drawText(
                tickSpeed,
                tickStartX + DisplayUtils.dpToPx(context, 2f),
                trackTopOffset + trackTextOffset,
                textPaint
            )
        }

        super.dispatchDraw(canvas)
    }

    /**
     * 查找子View(如果有缓存直接使用缓存)
     *
     * @param id 子View布局id
     * @param <T> 子View类型(继承于view)
     * @return 子View(可能为空)
     */
    internal fun <T : View?> findCachedView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T?
    }

    /**
     * Switches the button and its inner image to their enabled or disabled state and drawable, and
     * sets the paints and the value label to the matching colors.
     */
    override fun setEnabled(enable: Boolean) {
        super.setEnabled(enable)
        findCachedView<LinearLayout>(R.id.btnStartSlider)?.isEnabled = enable
        findCachedView<ImageView>(R.id.btnStartSliderInner)?.isEnabled = enable
        findCachedView<ImageView>(R.id.btnStartSliderInner)!!.setImageResource(
            if (enable) {
                R.drawable.bg_seekbar_slider
            } else {
                R.drawable.bg_seekbar_slider_disable
            }
        )
        if (enable) {
            if (trackPaint != null) {
                trackPaint.color = context.getColor(com.garvevo.revoscan.R.color.colorCCC)
            }

            if (strokePaint != null) {
                strokePaint.color = context.getColor(com.garvevo.revoscan.R.color.colorCCC)
            }

            findCachedView<TextView>(R.id.tvStartValue)?.setTextColor(
                context.getColor(
                    com.garvevo.revoscan.R.color.white
                )
            )
        } else {
            if (trackPaint != null) {
                trackPaint.color = context.getColor(com.garvevo.revoscan.R.color.color666)
            }

            if (strokePaint != null) {
                strokePaint.color = context.getColor(com.garvevo.revoscan.R.color.color666)
            }

            findCachedView<TextView>(R.id.tvStartValue)?.setTextColor(
                context.getColor(
                    com.garvevo.revoscan.R.color.color666
                )
            )
        }
    }

    fun setOnTurnAngleChangeListener(listener: OnTurnAngleChangeListener) {
        this.listener = listener
    }

    fun setProgress(i: Int) {
        startValue = min(max(i, minValue), maxValue)


        // Fraction of the range: with -30..30, a value of 0 gives 0.5 and -30 gives 0.
        val progress = (startValue - minValue) * 1f / (maxValue - minValue)
        val itemWidth = trackWidth - startButtonWidth
        // The button's margin spans the track width less the button width, plus 8 dp: with
        // trackWidth 300, a 40 px button and 8 dp as 24 px, value 0 gives (260 + 24) * 0.5 = 142
        // px.
        val left =
            (itemWidth + DisplayUtils.dpToPx(context, 8f)) * progress
        val leftInt =
            (left).toInt()
        val right = leftInt + DisplayUtils.dpToPx(context, 4f)

        findCachedView<LinearLayout>(R.id.btnStartSlider)?.let { btnStartSlider ->
            val btnStartSliderParms = btnStartSlider.layoutParams as RelativeLayout.LayoutParams
            btnStartSliderParms.leftMargin = leftInt

            btnStartSlider.setLayoutParams(btnStartSliderParms)
        }

        // The label shows only the magnitude, so -10 and 10 both read 10°.
        findCachedView<TextView>(R.id.tvStartValue)?.let { tvStartValue ->
            tvStartValue.text =
                "${abs(startValue)}°"
            val tvStartValueParms = tvStartValue.layoutParams as RelativeLayout.LayoutParams
            // Centers the label over the button: with margin 142, trackLeft 20, a 40 px button and
            // a 30 px label, the label starts at 142 + 20 + 5 = 167.
            tvStartValueParms.leftMargin =
                leftInt + trackLeft + (startButtonWidth - startValueWidth) / 2
            tvStartValue.setLayoutParams(tvStartValueParms)
        }

    }

    /**
     * Touch x and value captured on ACTION_DOWN; every later move is measured from them.
     */
    internal var dragStartX = 0f
    internal var dragStartProgress = 0
    internal var dragging = false

    /**
     * Set once the first global layout has recorded the sizes, after which the layout listener
     * removes itself.
     */
    internal var initialized = false

    fun getStartValue(): Int {
        return startValue
    }
}
