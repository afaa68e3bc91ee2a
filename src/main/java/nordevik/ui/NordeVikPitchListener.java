/*
 * Receives a pitch value from a bottom select dialog and writes it into the action at a fixed
 * index of the fragment's action adapter. It then refreshes the list and saves the program.
 */
package nordevik.ui;

import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;
import app.ui.handlers.BottomSelectDialog;

public final class NordeVikPitchListener implements BottomSelectDialog.OnValueSelectedListener {
    public final int index;
    public final NordeVikActionRefresher owner;

    public NordeVikPitchListener(NordeVikActionRefresher nordeVikActionRefresher, int i) {
        this.owner = nordeVikActionRefresher;
        this.index = i;
    }

    @Override
    public final void onValueSelected(int pitchAngle) {
        ((NordeVikActionInfo) this.owner.fragment.advanceActionAdapter.items.get(this.index)).pitchAngle = pitchAngle;
        // The index was bound at construction, and the refresh and the save both run after the
        // write, so the list and the saved program carry the new pitch.
        this.owner.refreshList();
        this.owner.fragment.saveAdvance();
    }
}
