package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Click listener that routes to one of the {@link SettingFragment} click handlers,
 * chosen by {@code kind}.
 */
public final class SettingClickDispatcher implements View.OnClickListener {

    public final SettingFragment fragment;
    public final int kind;

    public SettingClickDispatcher(SettingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: SettingFragment.selectLanguageTab(fragment, view); break;
            // Every kind except 0 opens the user policy, so a new handler needs its own case
            // before this default.
            default: SettingFragment.openUserPolicy(fragment, view); break;
        }
    }
}
