/*
 * Shows a custom-layout Toast for one display cycle at a time. showToast sets the text and, only
 * when canShow is true, clears canShow, shows the toast, starts a 2000 ms ToastCountDownTimer and
 * posts a ToastRepeater. When the timer finishes, it cancels the toast and restores canShow, which
 * also ends the repeater's rescheduling.
 */
package app.ui.overlay;

import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.display.DisplayUtils;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;

public final class ToastHelper
{
    public Toast toast;
    public TextView textView;
    /**
     * This is true when no display cycle is running; while it is false, showToast only replaces
     * the text in the shared view.
     */
    public boolean canShow;
    public Handler handler;
    public ToastCountDownTimer timer;

    public final class ToastCountDownTimer extends CountDownTimer
    {
        @Override
        public final void onTick(long millisUntilFinished) {
        }

        @Override
        public final void onFinish()
        {
            Toast current = ToastHelper.this.toast;
            if (current != null) {
                current.cancel();
            }
            ToastHelper.this.canShow = true;
        }

        public ToastCountDownTimer(long millisInFuture) {
            super(millisInFuture, 1000L);
        }
    }

    public final void showToast(String text)
    {
        timer = new ToastCountDownTimer(2000L);
        // The text is set even while a cycle is running, so the toast's view shows the newest
        // text.
        textView.setText(text);
        if (canShow) {
            timer.start();
            canShow = false;
            toast.show();
            handler.postDelayed(new ToastRepeater(this), 2000L);
        }
    }

    public ToastHelper(App context)
    {
        super();
        canShow = true;
        handler = BaseApplication.instance.mainHandler;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null);
        textView = contentView.findViewById(R.id.tvToast);
        Toast t = toast;
        if (t == null) {
            t = new Toast(context);
            toast = t;
        }
        // Gravity 80 is BOTTOM, raised 30 dp from the edge; duration 1 is Toast.LENGTH_LONG.
        t.setGravity(80, 0, DisplayUtils.dpToPx(context, 30.0f));
        t.setDuration(1);
        t.setView(contentView);
    }

    public ToastHelper(App context, int width)
    {
        super();
        canShow = true;
        handler = BaseApplication.instance.mainHandler;
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_custom_toast, null);
        textView = contentView.findViewById(R.id.tvToast);
        Toast t = toast;
        if (t == null) {
            t = new Toast(context);
            toast = t;
        }
        // The toast is centred, then shifted right by half the given width; for example, width 400
        // moves it 200 px.
        t.setGravity(Gravity.CENTER, width / 2, 0);
        t.setDuration(1);
        t.setView(contentView);
    }
}
