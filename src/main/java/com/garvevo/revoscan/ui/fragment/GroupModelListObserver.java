/*
 * Feeds a LiveData emission to GroupModelFragment, as either the loaded model list or a no-model
 * tip, according to the selector fixed at construction.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class GroupModelListObserver implements Observer {
    public final int selector;
    public final GroupModelFragment fragment;

    public GroupModelListObserver(GroupModelFragment groupModelFragment, int i) {
        this.selector = i;
        this.fragment = groupModelFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Any selector other than 0 takes the tip path, and its Void cast lets only a null value
        // through.
        switch (this.selector) {
            case 0:
                GroupModelFragment.onModelListLoaded(this.fragment, (List) obj);
                return;
            default:
                GroupModelFragment.showNoModelTip(this.fragment, (Void) obj);
                return;
        }
    }
}
