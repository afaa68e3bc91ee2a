/*
 * Holds a group row's holder, adapter and group data, so toggling the row's compound button passes
 * them to the adapter's static select-changed handler, together with the button and its new
 * checked state.
 */
package com.garvevo.revoscan.ui.adapter;

import android.widget.CompoundButton;

import com.garvevo.revoscan.bean.ProjectGroupInfo;

public final class GroupCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final GroupAdapter.ViewHolder holder;
    public final GroupAdapter adapter;
    public final ProjectGroupInfo groupInfo;

    public GroupCheckedChangeListener(ProjectGroupInfo groupInfo, GroupAdapter.ViewHolder holder, GroupAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
        this.groupInfo = groupInfo;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // z is the button's new checked state, true when it has just become checked.
        GroupAdapter.onGroupSelectChanged(holder, adapter, groupInfo, compoundButton, z);
    }
}
