/*
 * Routes touches for two seek bars by mode. Mode 0 drives a RangeSeekBar's start and end handles
 * here, and every other mode hands the event to TurnSpeedSeekBar.handleTouch. For the range bar, a
 * press picks which handle is being dragged and records the press position and both values. Each
 * later move, release or cancel sets that handle from the recorded values plus the drag distance,
 * so the result depends only on the total drag and not on earlier moves.
 */
package app.ui.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.common.LogUtil;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.view.RangeSeekBar;
import com.garvevo.revoscan.view.TurnSpeedSeekBar;

public final class RangeSeekBarTouchListener implements View.OnTouchListener
{
    public final int mode;
    public final FrameLayout frame;

    public RangeSeekBarTouchListener(FrameLayout frame, int mode) {
        super();
        this.mode = mode;
        this.frame = frame;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        switch (mode) {
            default:
                {
                    // For any mode other than 0 the frame must be a TurnSpeedSeekBar, or this cast
                    // throws.
                    TurnSpeedSeekBar seekBar = (TurnSpeedSeekBar) frame;
                    return seekBar.handleTouch(event);
                }
            case 0:
                RangeSeekBar bar = (RangeSeekBar) frame;
                if (!bar.isEnabled()) {
                    // A disabled bar does not consume the touch, so the gesture goes elsewhere.
                    return false;
                }
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    bar.downX = event.getX();
                    bar.handleStartValue = false;
                    bar.handleEndValue = false;
                    bar.downStartValue = bar.getRangeStartValue();
                    bar.downEndValue = bar.getRangeEndValue();
                    LogUtil.info(new StringBuilder("4444444444444444444 down  ").append(bar.downStartValue).append(", ").append(bar.downEndValue).toString());
                    LinearLayout startSlider = (LinearLayout) bar.findCachedView(R.id.btnStartSlider);
                    // The start handle is tested first, so where the two handles overlap a press
                    // drags the start handle.
                    if (bar.downX >= startSlider.getX() && bar.downX <= startSlider.getX() + (float)startSlider.getWidth()) {
                        bar.handleStartValue = true;
                    } else {
                        LinearLayout endSlider = (LinearLayout) bar.findCachedView(R.id.btnEndSlider);
                        if (bar.downX >= endSlider.getX() && bar.downX <= endSlider.getX() + (float)endSlider.getWidth()) {
                            bar.handleEndValue = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    float x = event.getX();
                    // When the press hit neither handle, both flags stay false and the rest of the
                    // gesture changes nothing.
                    if (bar.handleStartValue) {
                        // The pixel drag is scaled to value units by trackEnd. For example, downX
                        // 100, x 160, trackEnd 600 and a range of 100 give 60 / 600 * 100 = 10,
                        // which is added to downStartValue. The cast truncates toward zero, so
                        // drags worth less than one unit do nothing.
                        int i = (int) ((x - bar.downX) / bar.trackEnd * (float)(bar.getMaxValue() - bar.getMinValue()));
                        int startValue = bar.downStartValue + i;
                        LogUtil.info(new StringBuilder().append("4444444444444444444 ").append(i).append(", ").append(startValue).append(", ").append(bar.downStartValue).toString());
                        bar.updateStartSlider(startValue, true);
                        // The change callback runs on every move, release and cancel; the end
                        // callback follows only on release or cancel.
                        RangeSeekBar.RangeProgressListener listener = bar.listener;
                        if (listener != null) {
                            listener.onRangeProgressChange(bar.getRangeStartValue(), bar.getRangeEndValue());
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            listener = bar.listener;
                            if (listener != null) {
                                listener.onRangeProgressEnd(bar.getRangeStartValue(), bar.getRangeEndValue());
                            }
                        }
                    } else if (bar.handleEndValue) {
                        // Uses the same scaling as the start handle, applied to the end value
                        // captured at the press.
                        int i = (int) ((x - bar.downX) / bar.trackEnd * (bar.getMaxValue() - bar.getMinValue()));
                        int value = bar.downEndValue + i;
                        bar.updateEndSlider(value);
                        RangeSeekBar.RangeProgressListener listener = bar.listener;
                        if (listener != null) {
                            listener.onRangeProgressChange(bar.getRangeStartValue(), bar.getRangeEndValue());
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            listener = bar.listener;
                            if (listener != null) {
                                listener.onRangeProgressEnd(bar.getRangeStartValue(), bar.getRangeEndValue());
                            }
                        }
                    }
                    break;
                }
                // Consuming the press keeps the later events of the gesture coming here.
                return true;
        }
    }
}
