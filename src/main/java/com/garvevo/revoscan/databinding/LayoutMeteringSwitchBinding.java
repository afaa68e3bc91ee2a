/*
 * Implements ViewBinding without fields, and getRoot returns null, so no view is exposed.
 */
package com.garvevo.revoscan.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutMeteringSwitchBinding implements ViewBinding {

    /**
     * Takes no arguments and sets no state.
     */
    public LayoutMeteringSwitchBinding() {

    }

    @Override
    @NonNull
    public final View getRoot() {
        return null;
    }
}
