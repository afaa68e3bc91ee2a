/*
 * Provides a horizontal slider whose value lies between a minimum and a maximum. Touch listeners
 * on the slider and on the control area send events to handleSliderTouch, which turns a touch x
 * into a value through setProgressValue. A global layout listener is registered while the view is
 * attached, and a size change posts it to run again. updateLayoutMetrics measures the slider and
 * the track and aligns the background and fill. updateSliderPosition then places the slider's left
 * margin and the fill's right margin from the current value. trackLength is shared state: it stays
 * 0 until the control has width, and until then position updates and range clamping are skipped.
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
import com.garvevo.revoscan.R
import app.ui.overlay.CustomProgressBarLayoutListener
import app.ui.overlay.CustomProgressBarTouchListener
import app.ui.overlay.SeekBarTouchDispatcher

class CustomProgressBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Receives a change callback only when the clamped value differs, and an end callback when a
     * touch is lifted or cancelled.
     */
    var listener: ProgressListener? = null
    private var maxValue: Int = 100
    private var minValue: Int = INITIAL_VALUE
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Kept within [minValue, maxValue] by setProgressValue; the range setters reclamp it only
     * after trackLength is known.
     */
    @JvmField var progressValue: Int = INITIAL_VALUE
    private var halfSliderWidth: Int = 0
    /**
     * The distance in pixels the slider's left edge can move: the control width minus the slider
     * width, never below 0.
     */
    @JvmField var trackLength: Int = 0
    @JvmField var sliderWidth: Int = 0
    /**
     * Held in a field so the same instance can be removed on detach that was added on attach.
     */
    private val layoutListener = CustomProgressBarLayoutListener(this)

    interface ProgressListener {
        fun onProgressChange(progress: Int)

        fun onProgressChangeEnd(progress: Int)
    }

    init {
        removeAllViews()
        addView(
            LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_progress_bar, null),
            FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
        // The slider and the whole control area both take touches, so both dragging the slider and
        // tapping the track can set the value.
        val linearLayout: LinearLayout? =
            this.getCachedView<LinearLayout>(R.id.btnStartSlider)
        if (linearLayout != null) {
            linearLayout.setOnTouchListener(SeekBarTouchDispatcher(this, 0))
        }
        val relativeLayout: RelativeLayout? =
            this.getCachedView<RelativeLayout>(R.id.layoutProgressControl)
        if (relativeLayout != null) {
            relativeLayout.setOnTouchListener(CustomProgressBarTouchListener(this))
        }
    }

    /**
     * Pressed state changes how the inner slider image is drawn; requestLayout makes the change
     * show straight away.
     */
    private fun setSliderFocused(focused: Boolean) {
        this.getCachedView<ImageView>(R.id.btnStartSliderInner)?.setPressed(focused)
        this.getCachedView<ImageView>(R.id.btnStartSliderInner)?.requestLayout()
    }

    fun <T : View> getCachedView(id: Int): T? {
        val map: MutableMap<Int, View> = this.viewCache
        var t: T? = map[Integer.valueOf(id)] as? T
        if (t == null) {
            t = findViewById<T>(id)
            if (t != null) {
                map.put(Integer.valueOf(id), t)
            }
        }
        return t
    }

    /**
     * Does nothing until the control area has a width, so trackLength stays 0 and the other
     * methods skip positioning until the first real layout.
     */
    fun updateLayoutMetrics() {
        val relativeLayout: RelativeLayout? =
            this.getCachedView<RelativeLayout>(R.id.layoutProgressControl)
        if (relativeLayout != null && relativeLayout.width > 0) {
            val linearLayout: LinearLayout? =
                this.getCachedView<LinearLayout>(R.id.btnStartSlider)
            sliderWidth = linearLayout?.width ?: 0
            if (sliderWidth <= 0) {
                // Before the slider itself has been measured, its width is taken as 32 dp in
                // pixels from the display density.
                sliderWidth = (resources.displayMetrics.density * 32.0f).toInt()
            }
            halfSliderWidth = sliderWidth / 2
            // For example, a 332-pixel control with a 32-pixel slider gives trackLength 300 and a
            // 16-pixel inset on each side of the background.
            val width: Int = relativeLayout.width - sliderWidth
            if (width < 0) {
                trackLength = 0
            } else {
                trackLength = width
            }
            val view: View? = this.getCachedView<View>(R.id.viewBackgroud)
            if (view != null) {
                val layoutParams: RelativeLayout.LayoutParams =
                    view.layoutParams as RelativeLayout.LayoutParams
                // Only changed margins are written back, because each setLayoutParams asks for a
                // new layout and would run the layout listener again.
                if (layoutParams.leftMargin != halfSliderWidth || layoutParams.rightMargin != halfSliderWidth) {
                    layoutParams.leftMargin = halfSliderWidth
                    layoutParams.rightMargin = halfSliderWidth
                    view.setLayoutParams(layoutParams)
                }
            }
            // The fill starts where the track does; its right margin follows the slider
            // (updateSliderPosition), so it is not reset here: resetting it made the two fight
            // over it on every layout pass.
            val view2: View? = this.getCachedView<View>(R.id.viewProgress)
            if (view2 != null) {
                val layoutParams2: RelativeLayout.LayoutParams =
                    view2.layoutParams as RelativeLayout.LayoutParams
                if (layoutParams2.leftMargin != halfSliderWidth) {
                    layoutParams2.leftMargin = halfSliderWidth
                    view2.setLayoutParams(layoutParams2)
                }
            }
        }
    }

    /**
     * For the slider, the value is mapped to a left margin along the track. For the fill, a right
     * margin is chosen so that its right edge sits under the slider's center.
     */
    fun updateSliderPosition() {
        if (trackLength > 0) {
            var sliderOffset: Int
            // An empty or inverted range puts the slider at the start and avoids dividing by zero.
            if (maxValue <= this.minValue) {
                sliderOffset = 0
            } else {
                // For example, value 50 in 0..100 on a 300-pixel track gives an offset of 150.
                sliderOffset = (((this.progressValue - this.minValue) * 1.0f) / (maxValue - this.minValue) * trackLength).toInt()
            }
            val sliderCenter: Float = (sliderWidth / 2.0f) + sliderOffset
            val relativeLayout: RelativeLayout? =
                this.getCachedView<RelativeLayout>(R.id.layoutProgressControl)
            val width: Int
            if (relativeLayout != null) {
                width = relativeLayout.width
            } else {
                width = 0
            }
            // Continuing the example: the center is 16 + 150 = 166, so on a 332-pixel control the
            // fill's right margin is 166 and the fill runs from 16 to 166.
            val progressRight: Int = (width - sliderCenter).toInt()
            val linearLayout: LinearLayout? =
                this.getCachedView<LinearLayout>(R.id.btnStartSlider)
            // Margins are only reassigned when they differ: this runs after every layout pass (the
            // global layout listener), and each new assignment requests another layout.
            if (linearLayout != null) {
                val layoutParams: RelativeLayout.LayoutParams =
                    linearLayout.layoutParams as RelativeLayout.LayoutParams
                if (layoutParams.leftMargin != sliderOffset) {
                    layoutParams.leftMargin = sliderOffset
                    linearLayout.setLayoutParams(layoutParams)
                }
            }
            val view: View = this.getCachedView<View>(R.id.viewProgress) ?: return
            val layoutParams2: RelativeLayout.LayoutParams =
                view.layoutParams as RelativeLayout.LayoutParams
            // Negative margins are clamped to 0, so the fill never extends past the control's
            // right edge.
            val rightMargin = if (progressRight < 0) 0 else progressRight
            if (layoutParams2.rightMargin != rightMargin) {
                layoutParams2.rightMargin = rightMargin
                view.setLayoutParams(layoutParams2)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        this.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onDetachedFromWindow() {
        this.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        super.onDetachedFromWindow()
    }

    /**
     * Runs a layout-listener pass after the current layout, only when the width becomes nonzero
     * and differs from before, so the track is measured again.
     */
    protected override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && w != oldw) {
            post { CustomProgressBarLayoutListener(this).onGlobalLayout() }
        }
    }

    fun getMaxValue(): Int {
        return maxValue
    }

    fun getMinValue(): Int {
        return minValue
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        this.getCachedView<View>(R.id.viewProgress)?.setEnabled(enabled)
        this.getCachedView<LinearLayout>(R.id.btnStartSlider)?.setEnabled(enabled)
        this.getCachedView<ImageView>(R.id.btnStartSliderInner)?.setEnabled(enabled)
        // The slider image is swapped between the normal and disabled drawables, in addition to
        // the enabled state passed to the children.
        if (enabled) {
            this.getCachedView<ImageView>(R.id.btnStartSliderInner)!!.setImageResource(
                R.drawable.bg_seekbar_slider
            )
        } else {
            this.getCachedView<ImageView>(R.id.btnStartSliderInner)!!.setImageResource(
                R.drawable.bg_seekbar_slider_disable
            )
        }
    }

    /**
     * No lower bound is checked here; the current value is reclamped and the slider moved only
     * once trackLength is known.
     */
    fun setMaxValue(value: Int) {
        maxValue = value
        if (this.trackLength > 0) {
            progressValue = Math.min(Math.max(this.progressValue, this.minValue), maxValue)
            updateSliderPosition()
        }
    }

    /**
     * Negative minimums are ignored; otherwise this behaves like setMaxValue.
     */
    fun setMinValue(value: Int) {
        if (value < 0) return
        this.minValue = value
        if (this.trackLength > 0) {
            progressValue = Math.min(Math.max(this.progressValue, this.minValue), maxValue)
            updateSliderPosition()
        }
    }

    fun setProgressValue(value: Int) {
        val changed: Boolean
        // The value is clamped into the range first; if min exceeds max, the result is always max.
        val min: Int = Math.min(Math.max(value, this.minValue), maxValue)
        if (min != progressValue) {
            changed = true
        } else {
            changed = false
        }
        this.progressValue = min
        // The listener hears only real changes, but the slider is repositioned every time so that
        // layout catches up with the value.
        if (changed && this.listener != null) {
            this.listener!!.onProgressChange(min)
        }
        updateSliderPosition()
    }

    companion object {
        private const val INITIAL_VALUE = 0

        // Slider touch handling: maps the touch x on the track to a progress value.
        @JvmStatic
        fun handleSliderTouch(customProgressBar: CustomProgressBar, motionEvent: MotionEvent): Boolean {
            // touchPhase is 1 for ACTION_DOWN, 0 for ACTION_MOVE and -1 for other actions, which
            // are consumed without effect.
            var touchPhase: Int
            var x: Float = -1.0f
            if (!customProgressBar.isEnabled) {
                return false
            }
            val action: Int = motionEvent.action
            // MotionEvent action codes: 0 is ACTION_DOWN, 1 is ACTION_UP, 2 is ACTION_MOVE and 3
            // is ACTION_CANCEL.
            if (action == 0) {
                touchPhase = 1
            } else if (action != 2) {
                // Lifting or cancelling ends the gesture: the slider loses its pressed look and
                // the listener gets the final value.
                if (action == 1 || action == 3) {
                    customProgressBar.setSliderFocused(false)
                    if (customProgressBar.listener != null) {
                        customProgressBar.listener!!.onProgressChangeEnd(
                            customProgressBar.progressValue
                        )
                    }
                    return true
                }
                touchPhase = -1
            } else {
                touchPhase = 0
            }
            if (touchPhase != 0 && !(touchPhase == 1)) {
                return true
            }
            if (touchPhase == 1) {
                x = motionEvent.x
                customProgressBar.setSliderFocused(true)
                // Stops parents such as scrolling containers from taking over the rest of the drag
                // once it has started on the slider.
                customProgressBar.requestDisallowInterceptTouchEvent(true)
            } else if (touchPhase == 0) {
                x = motionEvent.x
            }
            val linearLayout: LinearLayout =
                customProgressBar.getCachedView<LinearLayout>(R.id.btnStartSlider) ?: return true
            val relativeLayout: RelativeLayout? =
                customProgressBar.getCachedView<RelativeLayout>(R.id.layoutProgressControl)
            // Touches before the first measurement are consumed but do not change the value, which
            // avoids dividing by a zero track length.
            if ((if (relativeLayout != null) relativeLayout.width else 0) <= 0 || customProgressBar.trackLength <= 0) {
                return true
            }
            val layoutParams: RelativeLayout.LayoutParams =
                linearLayout.layoutParams as RelativeLayout.LayoutParams
            // The touch x is read relative to the slider's current left margin, so the slider
            // center maps to the value. For example, margin 100, x 16, slider 32 and track 200
            // give a ratio of (100+16-16)/200 = 0.5.
            val ratio: Float = (
                (layoutParams.leftMargin + x - (customProgressBar.sliderWidth / 2.0f))
                        / customProgressBar.trackLength
            ).coerceIn(0.0f, 1.0f)
            // With a ratio of 0.5 and a range of 0..100 this sets 50; toInt truncates, so the
            // maximum is reached only at a ratio of exactly 1.
            customProgressBar.setProgressValue(
                (customProgressBar.minValue + (ratio * (customProgressBar.maxValue - customProgressBar.minValue)))
                    .toInt()
            )
            return true
        }
    }
}
