/*
 * Opens a bottom selection dialog for the speed of one action row. After throttling, the row index
 * from the tag selects the action. The dialog's static left margin is then aligned with the x
 * position of the fragment's custom detail layout on screen. The dialog opens with the row's
 * current speed and a NordeVikSpeedListener.
 */
package com.garvevo.revoscan.ble.adapter;

import android.view.View;

import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;

import app.display.DisplayUtils;
import app.ui.handlers.BottomSelectDialog;
import nordevik.ui.NordeVikActionRefresher;
import nordevik.ui.NordeVikSpeedListener;
import throttle.ClickThrottle;

public final class SpeedClickListener implements View.OnClickListener {
    public final NordeVikAdvanceActionAdapter adapter;

    public SpeedClickListener(NordeVikAdvanceActionAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        ClickThrottle.throttle(v, 500L);
        int index = (Integer) v.getTag(v.getId());
        // Indexes that are no longer inside items open no dialog.
        if (index >= 0 && index < this.adapter.items.size()) {
            NordeVikAdvanceActionAdapter.ActionListener actionListener = this.adapter.listener;
            NordeVikActionInfo callback = (NordeVikActionInfo) this.adapter.items.get(index);
            NordeVikActionRefresher action = (NordeVikActionRefresher) actionListener;
            // marginStart is a static field, so this value stays set for any later
            // BottomSelectDialog until another listener writes it.
            BottomSelectDialog.marginStart = DisplayUtils.getViewLocation(action.fragment.layoutCustomDetail).x;
            // The row's current speed is handed to the dialog. NordeVikSpeedListener gets the row
            // index along with the refresher.
            new BottomSelectDialog(action.fragment.requireContext(), BottomSelectDialog.SelectType.TYPE_SPEED, callback.speed, new NordeVikSpeedListener(action, index)).show();
        }
    }
}
