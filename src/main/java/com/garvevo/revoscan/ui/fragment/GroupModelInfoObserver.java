/*
 * Passes a changed LiveData value to GroupModelFragment, choosing the group handler or the
 * connection handler by the selector given at construction.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.revoscan.bean.ConnectInfo;
import com.garvevo.revoscan.bean.ProjectGroupInfo;

public final class GroupModelInfoObserver implements Observer {
    public final int selector;
    public final GroupModelFragment fragment;

    public GroupModelInfoObserver(GroupModelFragment groupModelFragment, int i) {
        this.selector = i;
        this.fragment = groupModelFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Only 0 selects onGroupChanged; every other value casts the emission to ConnectInfo for
        // onConnectChanged.
        switch (this.selector) {
            case 0:
                GroupModelFragment.onGroupChanged(this.fragment, (ProjectGroupInfo) obj);
                return;
            default:
                GroupModelFragment.onConnectChanged(this.fragment, (ConnectInfo) obj);
                return;
        }
    }
}
