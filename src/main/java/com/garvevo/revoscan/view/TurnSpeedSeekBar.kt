/*
 * A speed slider: a FrameLayout that wraps an inflated layout, stores a position between minValue
 * and maxValue, and shows that position mirrored, so the left end shows the largest number. The
 * first global layout calls initLayout, which records the track, button and label widths and
 * places the slider through setProgress. setProgress clamps the position, derives showValue, and
 * then moves the button, the progress fill and the "s/r" label by changing their layout margins.
 * Drags change the position, while the listener and getShowValue report showValue.
 */
package com.garvevo.revoscan.view

import android.content.Context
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
import kotlin.math.max
import kotlin.math.min

class TurnSpeedSeekBar : FrameLayout {

    private val viewCache = LinkedHashMap<Int, View>()

    @JvmField var minValue = 18//最小值
    @JvmField var maxValue = 90//最大值
    /**
     * The slider position, not the shown number; with the 18..90 range the default 78 shows 30.
     */
    private var progressValue = 78
    private var showValue = 30

    /**
     * Receives showValue after every drag move, and also through onProgressEnd on up or cancel.
     */
    var listener: OnTurnSpeedChangeListener? = null

    private var trackWidth = 0
    private var trackLeft = 0

    private var startButtonWidth = 0
    private var startValueWidth = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        removeAllViews()
        val root = LayoutInflater.from(getContext()).inflate(R.layout.layout_turn_speed_seekbar, null)
        addView(root, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Widths are zero before layout, so the first pass records them and places the slider for
        // progressValue. The listener then removes itself.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                initLayout()
                if (initialized) viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })


        findCachedView<RelativeLayout>(R.id.layoutProgressControl)?.setOnTouchListener { _, event ->
            handleTouch(event)
        }
    }

    /**
     * Runs its body once: after initialized is set, later calls return without changing anything.
     */
    internal fun initLayout() {
        //首次布局完成后记录轨道和滑块的尺寸
        if (!initialized) {
            findCachedView<RelativeLayout>(R.id.layoutProgressControl)?.let {
                trackLeft = it.left
            }
            findCachedView<View>(R.id.viewBackgroud)?.let {
                val backgroundParams = it.layoutParams as RelativeLayout.LayoutParams
                trackWidth = it.measuredWidth
            }
            startButtonWidth = findCachedView<LinearLayout>(R.id.btnStartSlider)?.width ?: 0
            findCachedView<ImageView>(R.id.btnStartSliderInner)?.width
            startValueWidth = findCachedView<TextView>(R.id.tvStartValue)?.width ?: 0
            setProgress(progressValue)
            initialized = true
        }
    }

    /**
     * 查找子View(如果有缓存直接使用缓存)
     *
     * @param id 子View布局id
     * @param <T> 子View类型(继承于view)
     * @return 子View(可能为空)
     */
    private fun <T : View?> findCachedView(id: Int): T? {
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
     * Moving right raises the position and so lowers the shown number: with trackWidth 288, travel
     * 40 and a range of 72, the change is 40/288*72 = 10, so position 78 becomes 88, which shows
     * 20.
     */
    fun handleTouch(motionEvent: MotionEvent): Boolean {
        if (isEnabled) {
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    val x = motionEvent.x
                    dragStartX = x
                    dragging = false
                    dragStartProgress = progressValue
                    val btnStartSlider = findCachedView<LinearLayout>(R.id.btnStartSlider)!!
                    if (dragStartX >= btnStartSlider.x && dragStartX <= btnStartSlider.x + btnStartSlider.width) {
                        dragging = true
                    }
                }

                MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    val x = motionEvent.x
                    if (dragging) {
                        val offsetPercent = (x - dragStartX) / trackWidth
                        val offset = (offsetPercent * (maxValue - minValue)).toInt()
                        setProgress(dragStartProgress + offset)
                        listener?.onProgressChange(getShowValue())
                        if (motionEvent.action == MotionEvent.ACTION_UP ||
                            motionEvent.action == MotionEvent.ACTION_CANCEL
                        ) {
                            listener?.onProgressEnd(getShowValue())
                        }
                    }
                }
            }
            return true
        }

        return false
    }

    /**
     * Uses the label's laid-out width, or measures it without constraints when it has no width
     * yet, so setProgress can cap the label before the first layout.
     */
    private val tvProgressWidth: Int
        private get() {
            val width: Int
            val tvProgress = findCachedView<TextView>(R.id.tvStartValue)
            width = if (tvProgress!!.width > 0) {
                tvProgress.width
            } else {
                val w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                val h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                tvProgress.measure(w, h)
                tvProgress.measuredWidth
            }

            return width
        }

    private fun setProgress(i: Int) {
        progressValue = min(max(i, minValue), maxValue)

        // Mirrors the position: with 18..90, position 18 shows 90, 54 shows 54 and 90 shows 18.
        showValue = maxValue + minValue - progressValue//颠倒显示

        val progress = (progressValue - minValue) * 1f / (maxValue - minValue)
        val itemWidth = trackWidth - startButtonWidth

        val objectLeft =
                (itemWidth + DisplayUtils.dpToPx(context, 8f)) * progress
        val left = objectLeft.toInt()
        val right = left + DisplayUtils.dpToPx(context, 4f)

        findCachedView<LinearLayout>(R.id.btnStartSlider)?.let { btnStartSlider ->
            val btnStartSliderParms = btnStartSlider.layoutParams as RelativeLayout.LayoutParams
            btnStartSliderParms.leftMargin = left
            btnStartSlider.setLayoutParams(btnStartSliderParms)
        }

        // The fill's right margin is trackWidth less the button margin plus 4 dp, so the margin
        // shrinks as the button moves right.
        findCachedView<View>(R.id.viewProgress)?.let { viewProgress ->
            val viewProgressParams = viewProgress.layoutParams as RelativeLayout.LayoutParams
            val rightMargin = trackWidth - right
            viewProgressParams.rightMargin = rightMargin
            viewProgress.setLayoutParams(viewProgressParams)
        }

        findCachedView<TextView>(R.id.tvStartValue)?.let { tvStartValue ->
            tvStartValue.text = "${showValue}s/r"
            val tvStartValueParms = tvStartValue.layoutParams as RelativeLayout.LayoutParams
            tvStartValueParms.leftMargin = left + trackLeft +
                (startButtonWidth - startValueWidth) / 2
            // Caps the label's left margin at the view width less the label width and 2 dp, so
            // near the right end the label stops while the button keeps moving.
            tvStartValueParms.leftMargin = min(
                tvStartValueParms.leftMargin,
                (width - tvProgressWidth - DisplayUtils.dpToPx(context, 2f))
            )
            tvStartValue.setLayoutParams(tvStartValueParms)
        }
    }

    fun resetProgress() {
        // Midpoint of the range: (18 + 90) / 2 = 54, which also shows 54.
        setProgress((minValue + maxValue) / 2)
    }

    fun getShowValue(): Int {
        return showValue
    }

    /**
     * Besides the button and its image, this also toggles the progress fill's enabled state; there
     * are no drawn paints to recolor here.
     */
    override fun setEnabled(enable: Boolean) {
        super.setEnabled(enable)
        findCachedView<View>(R.id.viewProgress)?.isEnabled = enable
        findCachedView<LinearLayout>(R.id.btnStartSlider)?.isEnabled = enable
        findCachedView<ImageView>(R.id.btnStartSliderInner)?.isEnabled = enable

        findCachedView<ImageView>(R.id.btnStartSliderInner)?.setImageResource(
            if (enable) {
                R.drawable.bg_seekbar_slider
            } else {
                R.drawable.bg_seekbar_slider_disable
            }
        )

        if (enable) {
            findCachedView<TextView>(R.id.tvStartValue)?.setTextColor(
                context.getColor(
                    com.garvevo.revoscan.R.color.white
                )
            )
        } else {
            findCachedView<TextView>(R.id.tvStartValue)?.setTextColor(
                context.getColor(
                    com.garvevo.revoscan.R.color.color666
                )
            )
        }
    }

    /**
     * Reverses the mirroring in setProgress, so a number within minValue..maxValue comes back
     * unchanged: setShowValue(30) sets position 78.
     */
    fun setShowValue(i: Int) {
        setProgress(maxValue + minValue - i)
    }

    fun setOnTurnSpeedChangeListener(listener: OnTurnSpeedChangeListener) {
        this.listener = listener
    }

    interface OnTurnSpeedChangeListener {
        fun onProgressChange(i: Int)
        fun onProgressEnd(i: Int)
    }

    private var dragStartX = 0f
    private var dragStartProgress = 0

    private var dragging = false

    private var initialized = false
}
