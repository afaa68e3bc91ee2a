/*
 * A view binding with no fields and no bound views; getRoot returns null.
 */
package com.garvevo.revoscan.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentShareThirdBinding implements ViewBinding {

    @Override
    @NonNull
    public View getRoot() {
        return null;
    }
}
