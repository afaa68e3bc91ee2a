/*
 * Routes SettingFragment clicks by construction index to one of its static handlers, passing the
 * held fragment and the clicked view. Index 0 goes back; anything else selects the about tab.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class SettingClickHandler implements View.OnClickListener {
    public final int index;
    public final SettingFragment fragment;

    public SettingClickHandler(SettingFragment settingFragment, int index) {
        this.index = index;
        this.fragment = settingFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                SettingFragment.onBackClicked(this.fragment, view);
                return;
            default:
                SettingFragment.selectAboutTab(this.fragment, view);
                return;
        }
    }
}
