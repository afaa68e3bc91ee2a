/*
 * Turns a LiveData signal into one of two GroupModelFragment refreshes, picked by the selector set
 * at construction. Both cases cast the value to Void, so the observed sources must emit null.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

public final class GroupModelStateObserver implements Observer {
    public final int selector;
    public final GroupModelFragment fragment;

    public GroupModelStateObserver(GroupModelFragment groupModelFragment, int i) {
        this.selector = i;
        this.fragment = groupModelFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Selector 0 runs reloadSelectedGroup; any other value runs refreshTexts.
        switch (this.selector) {
            case 0:
                GroupModelFragment.reloadSelectedGroup(this.fragment, (Void) obj);
                return;
            default:
                GroupModelFragment.refreshTexts(this.fragment, (Void) obj);
                return;
        }
    }
}
