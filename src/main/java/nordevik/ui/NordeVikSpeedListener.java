/*
 * Value-selection callback that writes a chosen speed into the custom action at the stored index,
 * then redraws through refreshList and saves with saveAdvance.
 */
package nordevik.ui;

import app.ui.handlers.BottomSelectDialog;
import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;

public final class NordeVikSpeedListener implements BottomSelectDialog.OnValueSelectedListener {
    public final NordeVikActionRefresher owner;
    public final int index;

    public NordeVikSpeedListener(NordeVikActionRefresher owner, int i) {
        this.owner = owner;
        this.index = i;
    }

    @Override
    public final void onValueSelected(int speed) {
        ((NordeVikActionInfo) owner.fragment.advanceActionAdapter.items.get(index)).speed = speed;
        // refreshList also calls stopRunning(true, ...), so editing a speed makes that stop call
        // before the save.
        owner.refreshList();
        owner.fragment.saveAdvance();
    }
}
