// Stand-in for com.app.hubert.guide.core.Controller (NewbieGuide, not on Maven Central): shows a
// guide page as an overlay on the activity's decor view and keeps how often each label was shown
// (SharedPreferences "NewbieGuide").
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import guidecore.GuideConfig;
import guidemodel.GuidePage;
import guidemodel.RelativeInfo;
import guidemodel.TipInfo;

import java.util.List;

/**
 * Shows the first guide page as a full-window overlay on the decor view. Each tip layout is placed
 * beside its highlighted view by gravity and margins, and the overlay goes away on a click or on
 * remove(). Unlike NewbieGuide, it draws no highlight cutouts and shows only one page. It also
 * never records how often a label was shown in sp, and never sets isShowing to true.
 */
public class Controller {
    public final Activity activity;
    public final String label;
    public final boolean alwaysShow;
    public final SharedPreferences sp;
    public final FrameLayout mParentView;
    public boolean isShowing;
    private final List<GuidePage> guidePages;
    private FrameLayout currentLayout;

    public Controller(GuideConfig config) {
        activity = config.activity;
        label = config.label;
        alwaysShow = config.forceShow;
        guidePages = config.pages;
        sp = activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        mParentView = (FrameLayout) activity.getWindow().getDecorView();
    }

    /** Adds the first page over the window: its overlay colour, and each tip beside its view. */
    public void showGuidePage() {
        GuidePage page = guidePages.get(0);
        FrameLayout layout = new FrameLayout(activity);
        layout.setBackgroundColor(page.overlayColor);
        layout.setClickable(true);
        if (page.overlayEnabled) {
            layout.setOnClickListener(v -> remove());
        }
        int[] origin = new int[2];
        mParentView.getLocationInWindow(origin);
        for (RelativeInfo highlight : page.highLights) {
            TipInfo tip = highlight.highlight != null ? highlight.highlight.tip : null;
            if (tip == null) {
                continue;
            }
            RelativeInfo target = tip.relative != null ? tip.relative : highlight;
            int[] at = new int[2];
            target.view.getLocationInWindow(at);
            int left = at[0] - origin[0] - target.padding;
            int top = at[1] - origin[1] - target.padding;
            int right = left + target.view.getWidth() + 2 * target.padding;
            int bottom = top + target.view.getHeight() + 2 * target.padding;
            View tipView = LayoutInflater.from(activity).inflate(tip.layoutId, layout, false);
            tip.onLayoutInflated(tipView);
            TipInfo.Offset offset = new TipInfo.Offset();
            int gravity;
            if (tip.gravity == Gravity.LEFT) {
                gravity = Gravity.RIGHT;
                offset.right = mParentView.getWidth() - left;
                offset.top = top;
            } else if (tip.gravity == Gravity.TOP) {
                gravity = Gravity.BOTTOM;
                offset.bottom = mParentView.getHeight() - top;
                offset.left = left;
            } else if (tip.gravity == Gravity.RIGHT) {
                gravity = Gravity.LEFT | Gravity.TOP;
                offset.left = right;
                offset.top = top;
            } else {
                gravity = Gravity.LEFT | Gravity.TOP;
                offset.top = bottom;
                offset.left = left;
            }
            tip.offsetMargin(offset, tipView);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
            params.setMargins(offset.left, offset.top, offset.right, offset.bottom);
            layout.addView(tipView, params);
        }
        mParentView.addView(layout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        currentLayout = layout;
    }

    public void remove() {
        if (currentLayout != null && currentLayout.getParent() != null) {
            ((ViewGroup) currentLayout.getParent()).removeView(currentLayout);
        }
        currentLayout = null;
        isShowing = false;
    }
}
