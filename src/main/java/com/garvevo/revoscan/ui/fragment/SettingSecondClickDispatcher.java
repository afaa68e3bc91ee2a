/*
 * Each click passes the fragment and the view to a static SettingFragment method. Kind 0 selects
 * the model material tab, and any other kind opens the privacy policy.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * Second click listener for {@link SettingFragment}; {@code kind} selects the handler.
 */
public final class SettingSecondClickDispatcher implements View.OnClickListener {

    public final SettingFragment fragment;
    public final int kind;

    public SettingSecondClickDispatcher(SettingFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: SettingFragment.selectModelMaterialTab(fragment, view); break;
            default: SettingFragment.openPrivacyPolicy(fragment, view); break;
        }
    }
}
