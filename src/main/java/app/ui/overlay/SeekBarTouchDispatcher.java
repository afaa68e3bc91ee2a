/*
 * Forwards touches to one of two seek bar handlers by mode. Mode 0 calls
 * CustomProgressBar.handleSliderTouch with the group, and any other mode calls the group's
 * WhiteBalanceSeekBar.handleTouch. The handler's result decides whether the event is consumed, and
 * a group of the wrong type throws ClassCastException.
 */
package app.ui.overlay;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.garvevo.revoscan.view.CustomProgressBar;
import com.garvevo.revoscan.view.WhiteBalanceSeekBar;

public final class SeekBarTouchDispatcher implements View.OnTouchListener
{
    public final int mode;
    public final ViewGroup group;

    public SeekBarTouchDispatcher(ViewGroup view, int mode) {
        super();
        this.mode = mode;
        group = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        switch (mode) {
            default:
                return ((WhiteBalanceSeekBar) group).handleTouch(event);
            case 0:
                return CustomProgressBar.handleSliderTouch((CustomProgressBar) group, event);
        }
    }
}
