/*
 * Shows a pick list of project groups as targets for a move, with an extra first row that starts
 * creating a new group. onBindViewHolder shifts positions by one so the adapter's list fills rows
 * 1 onward, and passes both kinds of row to convert, which switches between the create layout and
 * the group layout. The row whose group id equals checkedItem's is drawn highlighted.
 * setCheckedItem changes that choice and redraws, and taps go to the listener set through
 * setOnItemClickListener.
 */
package com.garvevo.revoscan.ui.adapter

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.garvevo.common.base.adapter.BaseAdapter
import com.garvevo.common.base.adapter.BaseViewHolder
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectGroupInfo
import app.core.ProjectGroupIdMatcher
import app.core.ProjectGroupManager
import app.display.ContextUtils
import java.util.stream.Collectors

class Move2GroupAdapter : BaseAdapter<ProjectGroupInfo, Move2GroupAdapter.ViewHolder>() {

    companion object {
        @JvmStatic
        fun onGroupItemClick(adapter: Move2GroupAdapter, groupInfo: ProjectGroupInfo, view: View) {
            adapter.onItemClickListener?.onItemClickView(groupInfo)
        }
    }

    interface OnItemClickListener {
        fun onItemClickView(projectGroupInfo: ProjectGroupInfo?)
        fun onItemCreateGroup()
    }

    private var onItemClickListener: OnItemClickListener? = null
    private var fragment: Fragment? = null
    fun bindFragmnet(fragment: Fragment) {
        this.fragment = fragment
    }

    /**
     * Group to highlight, compared by groupId only, so a different object with the same id still
     * counts as checked; it can be changed only through setCheckedItem.
     */
    var checkedItem: ProjectGroupInfo? = null
        private set

    // One extra row at position 0 for the "create group" entry
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    override fun getLayoutId(): Int {
        return R.layout.item_move2_group
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var layoutItem: View = itemView.findViewById(R.id.layoutItem)
        var layoutGroup: View = itemView.findViewById(R.id.layoutGroup)
        var tvGroupName: TextView = itemView.findViewById(R.id.tvGroupName)
        var tvModelCount: TextView = itemView.findViewById(R.id.tvModelCount)
        var layoutCreateGroup: View = itemView.findViewById(R.id.layoutCreateGroup)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val projectGroupInfo: ProjectGroupInfo
        if (position == 0) {
            // Row 0 has no entry in the list, so a placeholder is passed on; for position 0,
            // convert sets up only the create row and never reads its fields.
            projectGroupInfo = ProjectGroupInfo(0, "", 0, false)
        } else {
            // Example: with three groups the item count is 4, and position 3 reads list[2].
            projectGroupInfo = list[position - 1]
        }
        convert(holder, position, projectGroupInfo)
    }

    override fun convert(
        holder: ViewHolder, position: Int, groupInfo: ProjectGroupInfo
    ) {
        // Both visibilities are set on every bind, so whatever layout a reused holder showed
        // before is replaced by the one for this position.
        holder.layoutCreateGroup.visibility =
            if (position == 0) View.VISIBLE else View.GONE
        holder.layoutGroup.visibility = if (position == 0) View.GONE else View.VISIBLE

        if (position == 0) {
            holder.layoutCreateGroup.setOnClickListener {
                onItemClickListener?.onItemCreateGroup()
            }
        } else {

            // The else branch resets the background for the same reason, so a highlight from an
            // earlier bind does not stay on another group.
            if (checkedItem != null && checkedItem!!.groupId == groupInfo.groupId) {
                holder.layoutGroup.setBackgroundResource(R.drawable.ic_group_selected)
            } else {
                holder.layoutGroup.setBackgroundResource(R.drawable.ic_group_normal)
            }

            // The tag is the adapter position, which is one more than the index into the list.
            holder.layoutItem.setTag(position)
            // Groups 1001 and 1002 are shown with localized names
            holder.tvGroupName.text =
                if (groupInfo.groupId == 1001L) ContextUtils.getString(R.string.GlobalMarkerGroup) else if (groupInfo.groupId == 1002L) ContextUtils.getString(
                    R.string.MiracoGroup
                ) else groupInfo.groupName
            // Counts the shared ProjectGroupManager projects accepted by a ProjectGroupIdMatcher
            // built from this group's id; the scan runs again on every bind of a group row.
            val projectInfos = ProjectGroupManager.INSTANCE.projects.stream()
                .filter(ProjectGroupIdMatcher(groupInfo.groupId))
                .collect(Collectors.toList())
            val projectCount = if (projectInfos != null) projectInfos.size else 0
            holder.tvModelCount.text =
                ContextUtils.getString(R.string.NumberOfModels) + projectCount

            holder.layoutGroup.setOnClickListener { onGroupItemClick(this, groupInfo, it) }
        }
    }

    /**
     * Replaces the highlighted group and, by default, redraws every row so both the old and the
     * new highlight change; pass false when the caller will refresh later.
     */
    fun setCheckedItem(checkedItem: ProjectGroupInfo?, notifyChanged: Boolean = true) {
        this.checkedItem = checkedItem

        if (notifyChanged) {
            notifyDataSetChanged()
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }
}
