/*
 * Click handler that asks for confirmation before deleting one custom action. Confirming removes
 * the item at the stored position from the fragment's action adapter, redraws, saves through
 * saveAdvance and posts ClearStatusOnStartRunnable 10 ms later on the application handler;
 * cancelling does nothing.
 */
package nordevik.ui;

import android.view.View;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.adapter.NordeVikAdvanceActionAdapter;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;
import com.garvevo.revoscan.ui.dialog.ConfirmDialog;

import app.display.ContextUtils;

public final class NordeVikDeleteActionListener implements View.OnClickListener {
    public final NordeVikActionRefresher owner;
    /**
     * Adapter index captured when the listener was built; it is not adjusted if the list changes
     * before the click, and remove throws IndexOutOfBoundsException if it is past the end.
     */
    public final int position;

    public NordeVikDeleteActionListener(NordeVikActionRefresher owner, int i) {
        this.owner = owner;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        ConfirmDialog confirmDialog = new ConfirmDialog(owner.fragment.requireContext());
        confirmDialog.setTitle(ContextUtils.getString(R.string.SureDeleteAction)).setMessage(ContextUtils.getString(R.string.DeteledItemsNotRestored)).setPositiveButton(ContextUtils.getString(R.string.Confirm), new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                NordeVikDeleteActionListener outer = NordeVikDeleteActionListener.this;
                NordeVikAdvanceFragment fragment = outer.owner.fragment;
                int i = outer.position;
                NordeVikAdvanceActionAdapter adapter = fragment.advanceActionAdapter;
                adapter.items.remove(i);
                adapter.notifyDataSetChanged();
                // Saving follows the removal, so the stored list matches the adapter.
                fragment.saveAdvance();
                // Posted with a 10 ms delay rather than run inline, so it runs after this click
                // handler has returned.
                BaseApplication.instance.handler.postDelayed(new ClearStatusOnStartRunnable(), 10L);
            }
        }).setNegtiveButton(ContextUtils.getString(R.string.Cancel), new CancelListener());
        confirmDialog.show();
    }
}
