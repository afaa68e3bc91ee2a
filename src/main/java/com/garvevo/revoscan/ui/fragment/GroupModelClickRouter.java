/*
 * Click listener for GroupModelFragment whose selector picks between two static handlers that
 * receive the fragment and the tapped view.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

public final class GroupModelClickRouter implements View.OnClickListener {

    public final int selector;
    public final GroupModelFragment target;

    public GroupModelClickRouter(GroupModelFragment target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // 0 adds a group; any nonzero selector creates a model.
        switch (selector) {
            case 0:
                GroupModelFragment.onAddGroupClick(target, view);
                break;
            default:
                GroupModelFragment.onCreateModelClick(target, view);
                break;
        }
    }
}
