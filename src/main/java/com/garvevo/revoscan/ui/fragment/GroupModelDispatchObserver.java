/*
 * Forwards a LiveData value to one of three GroupModelFragment static handlers, picked by the
 * selector set at construction. The fragment field is already typed, so only the value cast can
 * fail.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import java.util.List;

public final class GroupModelDispatchObserver implements Observer {
    public final int selector;
    public final GroupModelFragment fragment;

    public GroupModelDispatchObserver(GroupModelFragment groupModelFragment, int i) {
        this.selector = i;
        this.fragment = groupModelFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Selector 2 and any unlisted value go to setRootVisible, which takes the value as a
        // Boolean, as case 1 does.
        switch (this.selector) {
            case 0:
                GroupModelFragment.updateGroupList(this.fragment, (List) obj);
                return;
            case 1:
                GroupModelFragment.onDeleteModelsClick(this.fragment, (Boolean) obj);
                return;
            default:
                GroupModelFragment.setRootVisible(this.fragment, (Boolean) obj);
                return;
        }
    }
}
