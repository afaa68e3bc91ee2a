/*
 * Checked-change listener that forwards both the toggled button and its new state to the fragment.
 * The fragment is cast only inside the callback. A listener built with kind 0 around a
 * ScanSettingFragment, or with another kind around a Pop4ScanSettingFragment, is created without
 * error and then throws ClassCastException on its first toggle.
 */
package com.garvevo.revoscan.ui.fragment;

import android.widget.CompoundButton;

import com.garvevo.common.base.fragment.BaseVmFragment;

/**
 * {@link CompoundButton.OnCheckedChangeListener} shared by
 * {@link Pop4ScanSettingFragment} and {@link ScanSettingFragment};
 * {@code kind} selects the fragment type and the handler.
 */
public final class BaseVmCheckedDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final BaseVmFragment fragment;
    public final int kind;

    public BaseVmCheckedDispatcher(BaseVmFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        switch (kind) {
            case 0: ((Pop4ScanSettingFragment) fragment).handleTextureColorChanged(
                    button, isChecked); break;
            default: ((ScanSettingFragment) fragment).onColorSwitchChanged(
                    button, isChecked);
        }
    }
}
