/*
 * Reports 180 when the display's rotation is exactly opposite a baseline, and 0 otherwise.
 * getPreviewRotation takes that baseline on its first call unless markEnterRotation has set it
 * first.
 */
package com.garvevo.module.scanmanange;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

public class PreviewRotationHelper {
    private final View rootView;
    private int enterDisplayRotation = -1;

    public PreviewRotationHelper(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Falls back to the default display, and then to ROTATION_0, when the view has no display.
     */
    private int getDisplayRotation() {
        Display display = rootView.getDisplay();
        if (display != null) {
            return display.getRotation();
        }

        Object service = rootView.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (service instanceof WindowManager) {
            WindowManager wm = (WindowManager) service;
            Display defaultDisplay = wm.getDefaultDisplay();
            if (defaultDisplay != null) {
                return defaultDisplay.getRotation();
            }
        }
        return Surface.ROTATION_0;
    }

    private boolean isOppositeRotation(int firstRotation, int secondRotation) {
        if (firstRotation < 0 || secondRotation < 0) {
            return false;
        }
        // Surface rotations run from 0 to 3. ROTATION_90 (1) and ROTATION_270 (3) are opposite
        // because (1+2)%4 is 3, while 0 and 1 are not.
        return (firstRotation + 2) % 4 == secondRotation;
    }

    public int getPreviewRotation() {
        int currentRotation = getDisplayRotation();
        if (enterDisplayRotation < 0) {
            enterDisplayRotation = currentRotation;
        }
        // Quarter turns return 0. So does a call that has just taken the baseline, since no
        // rotation is opposite itself.
        return isOppositeRotation(enterDisplayRotation, currentRotation) ? 180 : 0;
    }

    public void markEnterRotation() {
        enterDisplayRotation = getDisplayRotation();
    }
}
