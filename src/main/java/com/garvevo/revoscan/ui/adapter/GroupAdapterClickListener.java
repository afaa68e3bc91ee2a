/*
 * Keeps one group row's adapter, view holder and group data, so a tap calls the adapter's static
 * group-click handler with all three plus the tapped view.
 */
package com.garvevo.revoscan.ui.adapter;

import android.view.View;

import com.garvevo.revoscan.bean.ProjectGroupInfo;

public final class GroupAdapterClickListener implements View.OnClickListener {
    public final GroupAdapter adapter;
    public final GroupAdapter.ViewHolder holder;
    public final ProjectGroupInfo groupInfo;

    public GroupAdapterClickListener(ProjectGroupInfo groupInfo, GroupAdapter.ViewHolder holder, GroupAdapter adapter) {
        this.adapter = adapter;
        this.holder = holder;
        this.groupInfo = groupInfo;
    }

    @Override
    public final void onClick(View view) {
        GroupAdapter.onGroupClick(adapter, holder, groupInfo, view);
    }
}
