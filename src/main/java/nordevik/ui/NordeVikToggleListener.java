/*
 * Start/pause button handler for the advance fragment. Each click flips the shared
 * ScanHelper.sceneReady flag. A flip to true labels the button Pause and passes either the custom
 * action list or the template action list, with that adapter's selected position, to
 * actionTimer.executeAction. A flip to false calls stopRunning(false, fragment).
 */
package nordevik.ui;

import throttle.ClickThrottle;

import android.view.View;

import app.display.ContextUtils;
import app.scan.util.ScanHelper;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.adapter.NordeVikTemplateActionAdapter;
import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;

import java.util.ArrayList;

public final class NordeVikToggleListener implements View.OnClickListener {
    public final NordeVikAdvanceFragment fragment;

    public NordeVikToggleListener(NordeVikAdvanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ClickThrottle.throttle(view, 500L);
        // The XOR assignment both toggles the flag and tests its new value: false becomes true and
        // starts, true becomes false and stops.
        if (ScanHelper.sceneReady ^= true) {
            fragment.btnStart.setText(ContextUtils.getString(R.string.Pause));
            if (fragment.isCustomTab) {
                ArrayList<NordeVikActionInfo> items = fragment.advanceActionAdapter.items;
                // An empty or null custom list only shows a toast; the flag stays true and the
                // button still reads Pause.
                if (items == null || items.isEmpty()) {
                    App.currentInstance.showToast(ContextUtils.getString(R.string.PleaseAtLeastOne));
                } else {
                    fragment.actionTimer.executeAction(items, fragment.advanceActionAdapter.selectedPosition, fragment);
                }
            } else {
                NordeVikTemplateActionAdapter adapter = fragment.templateActionAdapter;
                ArrayList<NordeVikActionInfo> items = adapter.items;
                // The template branch checks only for null, so an empty template list is still
                // passed to executeAction.
                if (items != null) {
                    fragment.actionTimer.executeAction(items, adapter.selectedPosition, fragment);
                }
            }
        } else {
            fragment.stopRunning(false, fragment);
        }
    }
}
