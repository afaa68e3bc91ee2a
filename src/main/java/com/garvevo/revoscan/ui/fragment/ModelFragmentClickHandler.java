package com.garvevo.revoscan.ui.fragment;

import android.view.View;

/**
 * The target is untyped. Index 0 needs an AllModelFragment, 1 a GroupModelFragment, and any other
 * a kotlin.jvm.functions.Function0. A mismatch throws ClassCastException on click.
 */
public final class ModelFragmentClickHandler implements View.OnClickListener {
    public final int index;
    public final Object fragment;

    public ModelFragmentClickHandler(Object obj, int index) {
        this.index = index;
        this.fragment = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                AllModelFragment.showSearchLayout((AllModelFragment) this.fragment, view);
                return;
            case 1:
                GroupModelFragment.toggleSelectAllModels((GroupModelFragment) this.fragment, view);
                return;
            default:
                ((kotlin.jvm.functions.Function0) this.fragment).invoke();
                return;
        }
    }
}
