/*
 * Provides a seek bar in a single inflated layout: a track view draws the fill, a text label shows
 * the value, and a touch view sends input to an external touch listener. setProgressValue clamps
 * the value, tells the listener, updates the label and redraws the track. updateTrack passes the
 * minimum, the value and the fill ratio to the track view, and it runs again after any layout
 * change. setRightAligned and setTrackTopMargin only move the parts of the layout. The range
 * setters ignore negative values.
 */
package com.garvevo.revoscan.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garvevo.revoscan.R
import app.display.DisplayUtils
import app.ui.overlay.SeekBarTouchListener

class LightSeekBar(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    internal var maxValue: Int = 100
    internal var minValue: Int = 0
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    internal var progress: Int = 0
    /**
     * This is a floor for the displayed label only. Integer.MIN_VALUE means the label shows the
     * raw value until setMinLimit is called.
     */
    private var minLimit: Int = Integer.MIN_VALUE
    var listener: ValueChangeListener? = null
    var fillRatio: Float = 0.0f
    var lastTrackWidth: Int = 0
    var touchOffset: Int = 0
    var lastEventTime: Long = 0

    interface ValueChangeListener {
        fun onProgressChange(progress: Int, fromUser: Boolean)
    }

    init {
        val content: View =
            LayoutInflater.from(getContext()).inflate(R.layout.layout_light_seekbar, null)
        addView(
            content, FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        )
        // Only this touch view gets a listener, so its size, which setRightAligned sets, decides
        // where touches register.
        this.getCachedView<View>(R.id.light_touch_view)?.setOnTouchListener(
            SeekBarTouchListener(this, 0)
        )
    }

    /**
     * Found views are stored by id; a missing id is not cached and is searched again on every
     * call.
     */
    fun <T : View> getCachedView(id: Int): T? {
        val map: MutableMap<Int, View> = this.viewCache
        var t: T? = map[Integer.valueOf(id)] as? T
        if (t == null) {
            t = findViewById<T>(id)
            if (t != null) {
                val key: Int = Integer.valueOf(id)
                val found: T = t
                map[key] = found
            }
        }
        return t
    }

    fun setProgressValue(value: Int, fromUser: Boolean) {
        // The comparison uses the value as passed, before clamping: repeating the current value
        // only redraws the track, with no callback and no label update.
        if (this.progress == value) {
            updateTrack()
            return
        }
        progress = Math.max(
            this.minValue,
            Math.min(value, maxValue)
        )
        // A disabled bar still clamps and stores the value but does not notify the listener.
        if (this.isEnabled && this.listener != null) {
            this.listener!!.onProgressChange(this.progress, fromUser)
        }
        // The label shows the larger of the value and minLimit, so a value of 3 with a limit of 5
        // displays 5 while progress stays 3.
        this.getCachedView<TextView>(R.id.tv_progress_touched)!!.text = Math.max(
            this.minLimit, this.progress
        ).toString()
        this.getCachedView<IrVerticalSliderTrackView>(R.id.ir_slider_track)!!.setTrackEnabled(
            this.isEnabled
        )
        updateTrack()
    }

    /**
     * A true value puts the track and label at the end side with a 45 dp top margin and narrows
     * the touch area to 48 dp. A false value uses the start side, a 13 dp top margin and a width
     * of -1, the layout params' match-parent value.
     */
    fun setRightAligned(z: Boolean) {
        val topDp: Float
        val trackMargin: Int = DisplayUtils.dpToPx(context, 6.0f)
        val labelMargin: Int = DisplayUtils.dpToPx(context, 25.0f)
        if (z) {
            topDp = 45.0f
        } else {
            topDp = 13.0f
        }
        val trackTop: Int = DisplayUtils.dpToPx(context, topDp)
        val layoutParams: FrameLayout.LayoutParams =
            this.getCachedView<FrameLayout>(R.id.seekbar_track_wrap)!!.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = if (z) Gravity.END else Gravity.START
        layoutParams.marginStart = if (z) 0 else trackMargin
        layoutParams.marginEnd = if (z) trackMargin else 0
        layoutParams.topMargin = trackTop
        this.getCachedView<FrameLayout>(R.id.seekbar_track_wrap)!!.setLayoutParams(layoutParams)
        val layoutParams2: FrameLayout.LayoutParams =
            this.getCachedView<View>(R.id.light_touch_view)!!.layoutParams as FrameLayout.LayoutParams
        layoutParams2.gravity = if ((z)) 8388613 else 8388611
        layoutParams2.width = if ((z))DisplayUtils.dpToPx(context, 48.0f) else -1
        this.getCachedView<View>(R.id.light_touch_view)!!.layoutParams = layoutParams2
        val layoutParams3: RelativeLayout.LayoutParams =
            this.getCachedView<TextView>(R.id.tv_progress_touched)!!.layoutParams as RelativeLayout.LayoutParams
        // The end rule is removed first so that switching from right-aligned back to left does not
        // keep the old alignment.
        layoutParams3.removeRule(RelativeLayout.ALIGN_PARENT_END)
        if (z) {
            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_END)
            layoutParams3.marginStart = 0
            layoutParams3.marginEnd = labelMargin
        } else {
            layoutParams3.marginStart = labelMargin
            layoutParams3.marginEnd = 0
        }
        this.getCachedView<TextView>(R.id.tv_progress_touched)!!.setLayoutParams(layoutParams3)
    }

    /**
     * The argument is in dp and converted to pixels; only the track wrapper moves, not the label.
     */
    fun setTrackTopMargin(f: Float) {
        val layoutParams: FrameLayout.LayoutParams =
            this.getCachedView<FrameLayout>(R.id.seekbar_track_wrap)!!.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = DisplayUtils.dpToPx(context, f)
        this.getCachedView<FrameLayout>(R.id.seekbar_track_wrap)!!.layoutParams = layoutParams
    }

    /**
     * Skipped when the range is empty or inverted, to avoid dividing by zero; the track keeps its
     * last state.
     */
    fun updateTrack() {
        if (maxValue > this.minValue) {
            val max: Int = maxValue
            val min: Int = this.minValue
            // For example, value 30 in the range 0..100 gives a fill ratio of 0.3.
            val ratio: Float = (this.progress - min).toFloat() / (max - min)
            this.getCachedView<IrVerticalSliderTrackView>(R.id.ir_slider_track)!!.setSliderMinValue(
                this.minValue
            )
            this.getCachedView<IrVerticalSliderTrackView>(R.id.ir_slider_track)!!
                .setSliderProgress(this.progress)
            this.getCachedView<IrVerticalSliderTrackView>(R.id.ir_slider_track)!!.setFillRatio(ratio)
        }
    }

    /**
     * Redrawing only on a changed layout keeps the track current after resizing without work on
     * every pass.
     */
    protected override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            updateTrack()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        this.getCachedView<IrVerticalSliderTrackView>(R.id.ir_slider_track)!!.setTrackEnabled(enabled)
    }

    /**
     * Negative limits are ignored, so once set, the label floor can never be negative.
     */
    fun setMinLimit(value: Int) {
        if (value < 0) return
        this.minLimit = value
    }

    /**
     * Negative values are ignored; the current progress is not reclamped to the new maximum, only
     * the track is redrawn.
     */
    fun setMaxValue(value: Int) {
        if (value < 0) return
        this.maxValue = value
        updateTrack()
    }

    fun getMaxValue(): Int {
        return this.maxValue
    }

    fun getMinValue(): Int {
        return this.minValue
    }

    fun setMinValue(value: Int) {
        if (value < 0) return
        this.minValue = value
        updateTrack()
    }
}
