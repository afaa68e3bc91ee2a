/*
 * Confirms and then deletes one saved turntable program. onClick opens a confirm dialog on the
 * owning fragment's context. Only its confirm button deletes the program by info.id and then
 * starts a ViewModelLoader on a new thread for the fragment's view model. The cancel button gets a
 * CancelListener.
 */
package nordevik;

import android.view.View;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;
import com.garvevo.revoscan.ui.dialog.ConfirmDialog;

import app.display.ContextUtils;
import nordevik.ui.CancelListener;
import nordevik.ui.NordeVikAdvanceAdapterListener;
import tasks.ViewModelLoader;
import template.AxisTurnAdvanceManager;

/**
 * Delete entry of a program's "more" menu: after confirmation the program is removed from the
 * saved ones and the list reloaded.
 */
public final class NordeVikAdvanceInsertListener implements View.OnClickListener {
    public final NordeVikAdvanceAdapterListener owner;
    public final int position;
    public final NordeVikAdvanceInfo info;

    public NordeVikAdvanceInsertListener(NordeVikAdvanceAdapterListener owner, int position, NordeVikAdvanceInfo info) {
        this.owner = owner;
        this.position = position;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        NordeVikAdvanceFragment fragment = owner.fragment;
        ConfirmDialog confirmDialog = new ConfirmDialog(fragment.requireContext());
        // The delete and the reload both sit in the confirm callback, so dismissing or cancelling
        // the dialog leaves the saved programs untouched.
        confirmDialog.setTitle(ContextUtils.getString(R.string.SureDeleteAction)).setMessage(ContextUtils.getString(R.string.DeteledItemsNotRestored)).setPositiveButton(ContextUtils.getString(R.string.Confirm), v -> {
            AxisTurnAdvanceManager.instance.delete(info.id);
            // Loading runs on its own thread rather than on the main thread the click arrives on.
            new Thread(new ViewModelLoader(fragment.mViewModule)).start();
        }).setNegtiveButton(ContextUtils.getString(R.string.Cancel), new CancelListener());
        confirmDialog.show();
    }
}
