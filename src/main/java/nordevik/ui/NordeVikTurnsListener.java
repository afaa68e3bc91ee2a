/*
 * Value-selection callback that stores the chosen turn count in the custom action at the stored
 * index, then refreshes and saves.
 */
package nordevik.ui;

import app.ui.handlers.BottomSelectDialog;
import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;

public final class NordeVikTurnsListener implements BottomSelectDialog.OnValueSelectedListener {
    public final NordeVikActionRefresher owner;
    public final int index;

    public NordeVikTurnsListener(NordeVikActionRefresher owner, int i) {
        this.owner = owner;
        this.index = i;
    }

    @Override
    public final void onValueSelected(int turns) {
        ((NordeVikActionInfo) owner.fragment.advanceActionAdapter.items.get(index)).turns = turns;
        // refreshList calls stopRunning(true, ...) before saveAdvance stores the new turn count.
        owner.refreshList();
        owner.fragment.saveAdvance();
    }
}
