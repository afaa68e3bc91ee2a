/*
 * Delivers an int to a camera setting control later: selector 0 moves the depth exposure seekbar,
 * and any other value sets the RGB exposure. Each needs the matching handle as target.
 */
package com.garvevo.revoscan.ui.dialog;

import com.garvevo.revoscan.view.LightSeekBar;

public final class IntArgRunnableDispatcherA implements Runnable {
    public final Object target;
    public final int value;
    public final int selector;

    public IntArgRunnableDispatcherA(Object target, int value, int selector) {
        this.selector = selector;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.selector) {
            case 0: {
                LightSeekBar seekbar = ((DepthCameraSettingHandle) this.target).getSeekbarExposureDepth();
                // Nothing happens when getSeekbarExposureDepth returns null.
                if (seekbar != null) seekbar.setProgressValue(this.value, false);
                return;
            }
            default: ((RgbCameraSettingHandle) this.target).setRgbExposure(this.value); return;
        }
    }
}
