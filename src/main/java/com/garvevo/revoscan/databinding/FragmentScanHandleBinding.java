/*
 * Implements ViewBinding without fields, and getRoot gives callers null instead of a view.
 */
package com.garvevo.revoscan.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentScanHandleBinding implements ViewBinding {
    @Override
    @NonNull
    public final View getRoot() {
        return null;
    }
}
