/*
 * Runnable that sets the NordeVikFragment's pitch angle back to 0 when run, on whatever thread
 * runs it.
 */
package nordevik.ui;

import com.garvevo.revoscan.ble.fragment.NordeVikFragment;

public final class ResetAngleRunnable implements Runnable {
    public final NordeVikFragment fragment;

    public ResetAngleRunnable(NordeVikFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        NordeVikFragment fragment = this.fragment;
        fragment.setPitchAngle(0.0f);
    }
}
