/*
 * Routes SettingFragment clicks by construction index to static handlers that take the held
 * fragment and the clicked view. Index 0 selects the attachment tab; any other value opens
 * feedback.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class SettingSecondaryClickHandler implements View.OnClickListener {
    public final int index;
    public final SettingFragment fragment;

    public SettingSecondaryClickHandler(SettingFragment settingFragment, int index) {
        this.index = index;
        this.fragment = settingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                SettingFragment.selectAttachmentTab(this.fragment, view);
                return;
            default:
                SettingFragment.openFeedback(this.fragment, view);
                return;
        }
    }
}
