/*
 * Horizontal two-state toggle: icon on the left, a 5 dp gap, then a small single-line white title,
 * each child created lazily by its factory. setup fixes the icons to the close and open color
 * drawables, empties both titles, stores the listener and resets to off; refreshIcon then shows
 * the icon and title matching status. Clicks go to a SwitchHClickListener built with this view.
 */
package com.garvevo.revoscan.view;


import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ui.activity.SwitchHClickListener;

import java.util.LinkedHashMap;

import app.display.DisplayUtils;

import app.ui.overlay.SwitchViewHImageFactory;
import app.ui.overlay.SwitchViewHTextFactory;

import kotlin.Lazy;

public final class SwitchViewH extends LinearLayout {

    public final Lazy imageView$delegate;
    public final Lazy titleView$delegate;

    public static final int DEFAULT_INDEX = 0;

    public String titleOff;

    public int iconOff;

    public String titleOn;

    public int iconOn;

    /**
     * false means off; refreshIcon reads it to choose between the On and Off fields.
     */
    public boolean status;

    public OnSwitchListener listener;

    public SwitchViewH(Context context, AttributeSet attrs) {
        super(context, attrs);
        new LinkedHashMap();
        this.imageView$delegate = kotlin.LazyKt.lazy(new SwitchViewHImageFactory(this));
        this.titleView$delegate = kotlin.LazyKt.lazy(new SwitchViewHTextFactory(this));
        // 0 is HORIZONTAL and 17 is Gravity.CENTER.
        this.setOrientation(0);
        this.setGravity(17);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-2, -2);
        this.addView((View)this.getImageView(), (LayoutParams)params);
        // Title text is 10 dip (unit 1) and white (-1).
        this.getTvTitle().setSingleLine();
        this.getTvTitle().setTextSize(1, 10.0F);
        this.getTvTitle().setTextColor(-1);
        params = new android.widget.LinearLayout.LayoutParams(-2, -2);
        params.leftMargin = DisplayUtils.dpToPx(this.getContext(), 5.0F);
        this.addView((View)this.getTvTitle(), (LayoutParams)params);
        this.setOnClickListener((OnClickListener)(new SwitchHClickListener(this, 4)));
    }

    private final ImageView getImageView() {
        return (ImageView)this.imageView$delegate.getValue();
    }

    private final TextView getTvTitle() {
        return (TextView)this.titleView$delegate.getValue();
    }

    public final void refreshIcon() {
        if (this.status) {
            this.getTvTitle().setText((CharSequence)this.titleOn);
            this.getTvTitle().setTextColor(-1);
            this.getImageView().setImageResource(this.iconOn);
        } else {
            this.getTvTitle().setText((CharSequence)this.titleOff);
            this.getTvTitle().setTextColor(-1);
            this.getImageView().setImageResource(this.iconOff);
        }

    }

    /**
     * Unlike SwitchView.setup, title visibility is left alone, so the empty title stays in the
     * layout with its 5 dp left margin.
     */
    public final void setup(OnSwitchListener listener) {
        this.titleOff = "";
        this.titleOn = "";
        this.iconOff = R.drawable.ic_color_close;
        this.iconOn = R.drawable.ic_color_open;
        this.getTvTitle().setText("");
        this.listener = listener;
        // Only redraws; the stored listener is not called here.
        this.setDefaultStatus(false);
    }

    public final void setDefaultStatus(boolean status) {
        this.status = status;
        this.refreshIcon();
    }

    public interface OnSwitchListener {
        void onSwitch(boolean status);
    }
}
