/*
 * Full-window, non-cancelable dialog that spins a loading indicator while it is shown.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.view.LoadingView;

import app.display.ContextUtils;
import base.BaseDialog;

public final class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context) {
        super(context, R.style.CommonDialog);
        ContextUtils.attach(context);
    }

    @Override
    public void initView() {
        ((LoadingView) this.findViewById(R.id.loadingView)).startSpin();
        // The spin started in initView is stopped on dismiss.
        this.setOnDismissListener((dialogInterface) -> ((LoadingView) this.findViewById(R.id.loadingView)).stopSpin());
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    public boolean isCancelable() {
        // Returning false keeps back-presses and outside taps from closing it; it must be
        // dismissed in code.
        return false;
    }

    @Override
    public int getDialogWidth() {
        return -1;
    }

    @Override
    public int getDialogHeight() {
        return -1;
    }
}
