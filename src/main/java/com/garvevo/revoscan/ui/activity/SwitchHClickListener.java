package com.garvevo.revoscan.ui.activity;

import android.view.View;

import com.garvevo.revoscan.view.SwitchViewH;

import app.scan.process.DispatchTask;

/**
 * Tap on a SwitchViewH. A disabled switch ignores it; otherwise the toggle (DispatchTask) is posted
 * to the view's queue and runs after this click returns.
 */
public final class SwitchHClickListener implements View.OnClickListener {
    public final SwitchViewH switchView;
    public final int kind;

    public SwitchHClickListener(SwitchViewH switchView, int kind) {
        this.switchView = switchView;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (switchView.isEnabled()) {
            switchView.post(new DispatchTask(switchView, kind));
        }
    }
}
