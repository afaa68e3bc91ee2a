/*
 * Two-state toggle drawn as an icon stacked over a small single-line title, both child views
 * created lazily through their factories. status picks the icon and title that refreshIcon
 * applies; setup stores icons and listener, hides the title and resets to off silently.
 * setDefaultStatus only redraws, while setDefaultStatusWithNotify also reports the new status to
 * the listener; clicks go to a ClickDispatcher built with this view.
 */
package com.garvevo.revoscan.view;


import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Objects;

import app.display.DisplayUtils;

import app.ui.overlay.SwitchViewImageFactory;
import app.ui.overlay.SwitchViewTextFactory;

import kotlin.Lazy;

import app.ui.handlers.ClickDispatcher;

/**
* 开关切换视图
*/
public final class SwitchView extends LinearLayout {

    public final Lazy imageView$delegate;
    public final Lazy titleView$delegate;

    /**
     * 默认索引
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * 状态
     */
    public boolean status;

    /**
     * 关闭图标资源
     */
    public int iconOff;

    /**
     * 打开图标资源
     */
    public int iconOn;

    /**
     * 监听器
     */
    public OnSwitchListener listener;

    /**
     * 关闭标题
     */
    public String titleOff;

    /**
     * 打开标题
     */
    public String titleOn;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new LinkedHashMap();
        // Lazy delegates create each child on first getValue; the constructor reads both right
        // away, so they exist before any setter runs.
        this.imageView$delegate = kotlin.LazyKt.lazy(new SwitchViewImageFactory(this));
        this.titleView$delegate = kotlin.LazyKt.lazy(new SwitchViewTextFactory(this));
        // 1 is VERTICAL and 17 is Gravity.CENTER; -2 below is WRAP_CONTENT.
        this.setOrientation(1);
        this.setGravity(17);
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(-2, -2);
        this.addView((View)this.getImageView(), (LayoutParams)params);
        this.getTvTitle().setSingleLine();
        // Unit 1 is dip, so the title is 10 dip text, drawn white (-1).
        this.getTvTitle().setTextSize(1, 10.0F);
        this.getTvTitle().setTextColor(-1);
        params = new android.widget.LinearLayout.LayoutParams(-2, -2);
        params.topMargin = DisplayUtils.dpToPx(this.getContext(), 5.0F);
        this.addView((View)this.getTvTitle(), (LayoutParams)params);
        this.setOnClickListener((OnClickListener)(new ClickDispatcher(this, 4)));
    }

    private final ImageView getImageView() {
        return (ImageView)this.imageView$delegate.getValue();
    }

    private final TextView getTvTitle() {
        return (TextView)this.titleView$delegate.getValue();
    }

    /**
     * Null titles, as before setup, display as empty text.
     */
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

    public final void setup(int iconOff, int iconOn, OnSwitchListener listener) {
        // Both titles are forced empty here, so showTitle is always false and the title view is
        // set GONE (8), taking no space; VISIBLE would be 0.
        this.titleOff = "";
        this.titleOn = "";
        this.iconOff = iconOff;
        this.iconOn = iconOn;
        // the title is hidden when both titles are empty
        boolean showTitle = !(Objects.equals(this.titleOff, "") && Objects.equals(this.titleOn, ""));
        TextView titleView = this.getTvTitle();
        int visibility;
        if (showTitle) {
            visibility = 0;
        } else {
            visibility = 8;
        }

        titleView.setVisibility(visibility);
        this.getTvTitle().setText("");
        this.listener = listener;
        // Resets to off without calling the listener.
        this.setDefaultStatus(false);
    }

    public final boolean getStatus() {
        return this.status;
    }

    public final void setDefaultStatus(boolean status) {
        this.status = status;
        this.refreshIcon();
    }

    public final void setDefaultStatusWithNotify(boolean status) {
        this.status = status;
        this.refreshIcon();
        OnSwitchListener listener = this.listener;
        // With no listener, as before setup, the status still changes but nobody is told.
        if (listener != null) {
            listener.onSwitch(this.status);
        }

    }

    /**
     * Same icon for both states, so later refreshes show it whatever the status; the title is left
     * as it was.
     */
    public final void setIconRes(int iconRes) {
        this.iconOff = iconRes;
        this.iconOn = iconRes;
        this.getImageView().setImageResource(iconRes);
    }

    /**
     * 开关切换监听器
     */
    public interface OnSwitchListener {
        void onSwitch(boolean status);
    }
}
