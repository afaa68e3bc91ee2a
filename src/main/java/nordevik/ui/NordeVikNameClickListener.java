/*
 * Opens a rename dialog for one advance entry when its name is clicked. On confirm, the entry's
 * name is changed in place, saved through AxisTurnAdvanceManager, and a new thread runs
 * ViewModelLoader on the fragment's view model to reload the data.
 */
package nordevik.ui;

import android.content.Context;
import android.view.View;

import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;
import com.garvevo.revoscan.ble.fragment.NordeVikAdvanceFragment;
import com.garvevo.revoscan.ui.dialog.RenameDialog;

import kotlin.Unit;
import tasks.ViewModelLoader;
import template.AxisTurnAdvanceManager;

public final class NordeVikNameClickListener implements View.OnClickListener {
    public final NordeVikAdvanceInfo info;
    public final NordeVikAdvanceAdapterListener owner;

    public NordeVikNameClickListener(NordeVikAdvanceAdapterListener userGuideClickListener, NordeVikAdvanceInfo nordeVikAdvanceInfo) {
        this.owner = userGuideClickListener;
        this.info = nordeVikAdvanceInfo;
    }

    @Override
    public final void onClick(View view) {
        Context requireContext = this.owner.fragment.requireContext();
        String name = this.info.name;
        // The new name is saved and the list reloaded, so the renamed program comes first.
        RenameDialog inputDialog = new RenameDialog(requireContext, name != null ? name : "", newName -> {
            info.name = newName;
            AxisTurnAdvanceManager.instance.save(info);
            NordeVikAdvanceFragment fragment = owner.fragment;
            new Thread(new ViewModelLoader(fragment.mViewModule)).start();
            // The callback is a Kotlin function type, so it must return Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        inputDialog.show();
    }
}
