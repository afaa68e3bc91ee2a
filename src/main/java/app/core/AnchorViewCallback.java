/*
 * Wraps an Android View as a GuideTarget, so a guide highlight can point at that view.
 */
package app.core;

import android.view.View;

import guidelistener.GuideTarget;

/**
 * 锚点视图
 */
public final class AnchorViewCallback implements GuideTarget {

    public final View view;

    public AnchorViewCallback(View view) {
        this.view = view;
    }
}
