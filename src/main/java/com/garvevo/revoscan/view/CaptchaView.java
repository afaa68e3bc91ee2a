/*
 * Four-digit code entry built from an inflated layout. One text field, digit0, takes the typed
 * input and is limited to four characters, while four display TextViews and four underline views
 * show the individual digits. A text watcher on that field and two alpha animators on a cursor
 * view drive the display, and the listener receives the entered code and its progress. The show
 * animator starts when the view is attached to a window, both animators are cancelled on detach,
 * and clearInput resets every field and underline.
 */
package com.garvevo.revoscan.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevo.revoscan.R;

import java.util.LinkedHashMap;

import app.ui.overlay.CaptchaAnimatorListener;
import app.ui.overlay.CaptchaDismissListener;
import app.ui.overlay.CaptchaTextWatcher;

public final class CaptchaView extends LinearLayout {
    /**
     * Holds the typed text itself; getCaptcha reads only this field, not the per-digit views.
     */
    public TextView digit0;
    public TextView digit1;
    public TextView digit2;
    public TextView digit3;
    public TextView digit4;
    public CaptchaInputListener listener;
    public View line1;
    public View line2;
    public View line3;
    public View line4;
    /**
     * Fades the cursor from transparent to opaque over 200 ms. hideCursorAnimator does the
     * reverse, and each animator gets its own listener in the constructor.
     */
    public ObjectAnimator showCursorAnimator;

    public interface CaptchaInputListener {
        void onInputCaptcha(String captcha);

        void onInputProgress(String value);
    }

    public final void setOnInputCaptchaListener(CaptchaInputListener captchaInputListener) {
        this.listener = captchaInputListener;
    }

    public final CaptchaInputListener getOnInputCaptchaListener() {
        return this.listener;
    }

    /**
     * Each view is null-checked because findViewById returns null when the layout lacks the id.
     * The underlines go back to the neutral color999 color.
     */
    public final void clearInput() {
        TextView textView = this.digit0;
        if (textView != null) {
            textView.setText("");
        }
        TextView textView2 = this.digit1;
        if (textView2 != null) {
            textView2.setText("");
        }
        TextView textView3 = this.digit2;
        if (textView3 != null) {
            textView3.setText("");
        }
        TextView textView4 = this.digit3;
        if (textView4 != null) {
            textView4.setText("");
        }
        TextView textView5 = this.digit4;
        if (textView5 != null) {
            textView5.setText("");
        }
        View view = this.line1;
        if (view != null) {
            view.setBackgroundColor(getResources().getColor(R.color.color999));
        }
        View view2 = this.line2;
        if (view2 != null) {
            view2.setBackgroundColor(getResources().getColor(R.color.color999));
        }
        View view3 = this.line3;
        if (view3 != null) {
            view3.setBackgroundColor(getResources().getColor(R.color.color999));
        }
        View view4 = this.line4;
        if (view4 != null) {
            view4.setBackgroundColor(getResources().getColor(R.color.color999));
        }
    }

    /**
     * Returns the text only when it has exactly captchaLength characters: "1234" comes back as is,
     * while "123" or an empty field gives "".
     */
    public final String getCaptcha() {
        TextView textView = this.digit0;
        if (textView != null && textView.getText().toString().length() == this.captchaLength) {
            return textView.getText().toString();
        }
        return "";
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ObjectAnimator objectAnimator = this.showCursorAnimator;
        if (objectAnimator != null) {
            objectAnimator.start();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Running animators are cancelled so they stop changing the cursor once the view leaves
        // the window.
        ObjectAnimator objectAnimator = this.showCursorAnimator;
        if (objectAnimator != null && objectAnimator.isRunning()) {
            objectAnimator.cancel();
        }
        ObjectAnimator objectAnimator2 = this.hideCursorAnimator;
        if (objectAnimator2 != null && objectAnimator2.isRunning()) {
            objectAnimator2.cancel();
        }
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new LinkedHashMap<>();
        // Any children from XML are dropped, so the view holds only the inflated layout.
        removeAllViews();
        // Inflating with a null parent drops the layout root's own layout parameters, so explicit
        // WRAP_CONTENT parameters (-2) are supplied when it is added.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_captcha_view, null);
        addView(inflate, new LinearLayout.LayoutParams(-2, -2));
        TextView textView = (TextView) inflate.findViewById(R.id.etText);
        this.digit0 = textView;
        if (textView != null) {
            // The four-character limit is a literal, separate from captchaLength. Both must change
            // together, or getCaptcha would never see a full-length code.
            textView.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(4)});
        }
        TextView textView2 = this.digit0;
        if (textView2 != null) {
            textView2.addTextChangedListener(new CaptchaTextWatcher(this));
        }
        this.digit1 = (TextView) inflate.findViewById(R.id.tvNum_1);
        this.digit2 = (TextView) inflate.findViewById(R.id.tvNum_2);
        this.digit3 = (TextView) inflate.findViewById(R.id.tvNum_3);
        this.digit4 = (TextView) inflate.findViewById(R.id.tvNum_4);
        this.line1 = inflate.findViewById(R.id.line_1);
        this.line2 = inflate.findViewById(R.id.line_2);
        this.line3 = inflate.findViewById(R.id.line_3);
        this.line4 = inflate.findViewById(R.id.line_4);
        this.cursorView = inflate.findViewById(R.id.cursor);
        // The animators target the cursor's alpha property by name, so cursorView is looked up
        // just before they are built.
        this.showCursorAnimator = ObjectAnimator.ofFloat(this.cursorView, "alpha", 0.0f, 1.0f);
        Animator animator = this.showCursorAnimator;
        if (animator != null) {
            animator.setDuration(200L);
        }
        Animator animator2 = this.showCursorAnimator;
        if (animator2 != null) {
            animator2.addListener(new CaptchaAnimatorListener(this));
        }
        Animator animator3 = this.showCursorAnimator;
        if (animator3 != null) {
            animator3.setInterpolator(new LinearInterpolator());
        }
        this.hideCursorAnimator = ObjectAnimator.ofFloat(this.cursorView, "alpha", 1.0f, 0.0f);
        Animator animator4 = this.hideCursorAnimator;
        if (animator4 != null) {
            animator4.setDuration(200L);
        }
        Animator animator5 = this.hideCursorAnimator;
        if (animator5 != null) {
            animator5.addListener(new CaptchaDismissListener(this));
        }
        Animator animator6 = this.hideCursorAnimator;
        if (animator6 != null) {
            animator6.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Declared after the constructor, but like every field initializer it is set before the
     * constructor body runs.
     */
    public final int captchaLength = 4;
    public ObjectAnimator hideCursorAnimator;
    public View cursorView;
}
