/*
 * Routes a LiveData value to GroupModelFragment, by the selector set at construction: a String
 * goes to the download handler and a Boolean to the edit-mode handler.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

public final class GroupModelNameObserver implements Observer {
    public final int selector;
    public final GroupModelFragment fragment;

    public GroupModelNameObserver(GroupModelFragment groupModelFragment, int i) {
        this.selector = i;
        this.fragment = groupModelFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Every selector except 0 takes the Boolean branch.
        switch (this.selector) {
            case 0:
                GroupModelFragment.downloadMiracoFile(this.fragment, (String) obj);
                return;
            default:
                GroupModelFragment.onEditModeChanged(this.fragment, (Boolean) obj);
                return;
        }
    }
}
