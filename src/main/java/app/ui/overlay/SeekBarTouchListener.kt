/*
 * Routes touch events to one of two seek bars by type. Type 0 drives a vertical LightSeekBar: the
 * press stores its start point, progress and time, and moves set progress relative to these. On
 * release the label is restored, and a short tap becomes a one-step change. Any other type drives
 * a TurnAngleSeekBar, which drags only when the press lands on the start button and reports
 * changes and the final value to its listener.
 */
package app.ui.overlay

import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.display.DisplayUtils
import com.garvevo.revoscan.R
import com.garvevo.revoscan.view.IrVerticalSliderTrackView
import com.garvevo.revoscan.view.LightSeekBar
import com.garvevo.revoscan.view.TurnAngleSeekBar

class SeekBarTouchListener(private val view: ViewGroup, private val type: Int) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (type) {
            0 -> {
                // LightSeekBar 触摸
                val sv = view as LightSeekBar
                // A disabled bar returns false, so the event stays unconsumed.
                if (!sv.isEnabled) return false
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // fillRatio holds the press Y and lastTrackWidth holds the progress at
                        // press. Both are the baseline for every move and for the tap step.
                        sv.fillRatio = event.y
                        sv.lastTrackWidth = sv.progress
                        sv.lastEventTime = System.currentTimeMillis()
                        sv.touchOffset = 0
                        val trackView = sv.getCachedView<View>(R.id.ir_slider_track) as IrVerticalSliderTrackView
                        trackView.setTrackPressed(true)
                        val tp = sv.getCachedView<View>(R.id.tv_progress_touched) as TextView
                        val tl = tp.layoutParams as ViewGroup.MarginLayoutParams
                        // While pressed, the touched label moves to a 42dp start margin and the
                        // sp_25 size. Release restores 25dp and sp_20.
                        tl.marginStart = DisplayUtils.dpToPx(sv.context, 42f)
                        tp.layoutParams = tl
                        tp.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv.context.resources.getDimension(R.dimen.sp_25))
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val y = event.y
                        sv.touchOffset++
                        val trackView = sv.getCachedView<View>(R.id.ir_slider_track) as IrVerticalSliderTrackView
                        val h = trackView.height
                        // A zero track height would divide by zero, so the move is consumed
                        // without changing progress.
                        if (h <= 0) return true
                        // Dragging up raises progress, and a full track height moves it by half of
                        // maxValue. With height 400, maxValue 100 and the finger 200px above the
                        // press, delta is 0.5*200/400*100 = 25.
                        val delta = (-0.5f * (y - sv.fillRatio) / h * sv.maxValue).toInt()
                        sv.setProgressValue(sv.lastTrackWidth + delta, true)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        val trackView = sv.getCachedView<View>(R.id.ir_slider_track) as IrVerticalSliderTrackView
                        trackView.setTrackPressed(false)
                        val tp = sv.getCachedView<View>(R.id.tv_progress_touched) as TextView
                        val tl = tp.layoutParams as ViewGroup.MarginLayoutParams
                        tl.marginStart = DisplayUtils.dpToPx(sv.context, 25f)
                        tp.layoutParams = tl
                        tp.setTextSize(TypedValue.COMPLEX_UNIT_PX, sv.context.resources.getDimension(R.dimen.sp_20))
                        // A release within 300ms after fewer than 4 moves counts as a tap. A press
                        // above half the track height adds 1 to the progress at press, and a press
                        // below it subtracts 1.
                        if (System.currentTimeMillis() - sv.lastEventTime < 300 && sv.touchOffset < 4) {
                            val trackView = sv.getCachedView<View>(R.id.ir_slider_track) as IrVerticalSliderTrackView
                            val h = trackView.height
                            if (sv.fillRatio < h / 2) {
                                sv.setProgressValue(sv.lastTrackWidth + 1, true)
                            } else {
                                sv.setProgressValue(sv.lastTrackWidth - 1, true)
                            }
                        }
                    }
                }
            }
            else -> {
                // TurnAngleSeekBar 触摸
                val sv = view as TurnAngleSeekBar
                if (!sv.isEnabled) return false
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        sv.dragStartX = event.x
                        sv.dragging = false
                        sv.dragStartProgress = sv.startValue
                        // Dragging is enabled only when the press X falls within the start
                        // button's horizontal span.
                        if (sv.dragStartX >= (sv.findCachedView<View>(R.id.btnStartSlider) as LinearLayout).x &&
                            sv.dragStartX <= (sv.findCachedView<View>(R.id.btnStartSlider) as LinearLayout).x + (sv.findCachedView<View>(R.id.btnStartSlider) as LinearLayout).width
                        ) {
                            sv.dragging = true
                        }
                    }
                    MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        val x = event.x
                        if (sv.dragging) {
                            // The finger's travel is scaled by the value range over the track
                            // width. For example, 100px on a 500px track with range 180 moves the
                            // start by 36.
                            val delta = ((x - sv.dragStartX) / sv.trackWidth * (sv.maxValue - sv.minValue)).toInt()
                            val newStart = sv.dragStartProgress + delta
                            sv.setProgress(newStart)
                            sv.listener?.onProgressChange(sv.startValue)
                            // Release and cancel also apply the last delta and report a change
                            // before the end callback.
                            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                                sv.listener?.onProgressEnd(sv.startValue)
                            }
                        }
                    }
                }
            }
        }
        return true
    }
}
