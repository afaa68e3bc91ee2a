package nordevik.ui;

import android.content.Context;
import android.view.View;

import app.ui.handlers.InputDialog;
import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;

/**
 * Opens an input dialog filled in with the current name of the advance info.
 */
public final class NordeVikNameClickListener implements View.OnClickListener {
    public final NordeVikAdvanceInfo info;
    public final UserGuideClickListener owner;

    public NordeVikNameClickListener(UserGuideClickListener userGuideClickListener, NordeVikAdvanceInfo nordeVikAdvanceInfo) {
        this.owner = userGuideClickListener;
        this.info = nordeVikAdvanceInfo;
    }

    @Override
    public final void onClick(View view) {
        Context requireContext = this.owner.fragment.requireContext();
        String name = this.info.name;
        // This callback declares no methods of its own.
        InputDialog.InputDialogCallback callback = new InputDialog.InputDialogCallback() {
        };
        InputDialog inputDialog = new InputDialog(requireContext, callback);
        // The text is set after construction and before show.
        inputDialog.initialText = name;
        inputDialog.show();
    }
}
