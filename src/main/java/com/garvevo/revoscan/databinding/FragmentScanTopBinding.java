/*
 * Declares a final ViewBinding implementation whose getRoot method returns null rather than any
 * inflated view.
 */
package com.garvevo.revoscan.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentScanTopBinding implements ViewBinding {
    @NonNull
    @Override
    public View getRoot() {
        return null;
    }
}
