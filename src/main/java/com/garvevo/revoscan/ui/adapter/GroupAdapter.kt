/*
 * Lists project groups in one of two modes. In normal mode, tapping a row opens the group through
 * the listener, and a more button on each row forwards its own view. In edit mode, each row shows
 * a checkbox, and selectedMap tracks the checked groups by groupId, mapping each to its position;
 * isSelectedAll, isSelectNone and getSelectedList read that map, setEditMode clears it and
 * deleteList prunes it. Separately, checkedItem together with showSelect picks which row gets the
 * highlighted background. Groups 1001 and 1002 are built in: they get fixed localized names, a
 * lock icon, no more button and a disabled checkbox.
 */
package com.garvevo.revoscan.ui.adapter

import android.view.View
import android.widget.CompoundButton
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.display.ContextUtils
import com.garvevo.common.base.adapter.BaseAdapter
import com.garvevo.common.base.adapter.BaseViewHolder
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectGroupInfo

class GroupAdapter : BaseAdapter<ProjectGroupInfo, GroupAdapter.ViewHolder>() {

    companion object {
        @JvmStatic
        fun onGroupClick(adapter: GroupAdapter, holder: ViewHolder, project: ProjectGroupInfo, view: View) {
            if (adapter.isEditMode) {
                if (!holder.cbSelect.isEnabled) return
                holder.cbSelect.isChecked = !holder.cbSelect.isChecked
            } else {
                adapter.onItemClickListener?.onItemClickView(project)
            }
        }

        @JvmStatic
        fun onGroupMoreClick(adapter: GroupAdapter, project: ProjectGroupInfo, view: View) {
            adapter.onItemClickListener?.onItemClickMore(view, project)
        }

        @JvmStatic
        fun onGroupSelectChanged(holder: ViewHolder, adapter: GroupAdapter, project: ProjectGroupInfo, button: CompoundButton, isChecked: Boolean) {
            // The position comes from the tag that convert sets on layoutItem, so it matches the
            // row as last bound.
            val posAny = holder.layoutItem.tag
            if (posAny != null) {
                val pos = posAny as Int
                val info = adapter.list[pos]
                if (info != null) {
                    if (isChecked) {
                        adapter.selectedMap[info.groupId] = pos
                    } else {
                        adapter.selectedMap.remove(info.groupId)
                    }
                    adapter.onItemClickListener?.onItemSelect(project, isChecked)
                }
            }
        }
    }

    // OnItemClickListener监听器
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Decides which of the two row layouts convert shows and whether a row tap selects or opens.
     */
    private var isEditMode: Boolean = false
    private var fragment: Fragment? = null
    /**
     * Maps a checked group's groupId to the position it had when it was checked.
     */
    private val selectedMap = HashMap<Long, Int>()

    /**
     * When false, no row is highlighted, even if checkedItem is set.
     */
    private var showSelect = true
    var checkedItem: ProjectGroupInfo? = null
        private set

    fun bindFragmnet(frag: Fragment) {
        this.fragment = frag
    }

    override fun getLayoutId(): Int = R.layout.item_group

    override fun convert(holder: ViewHolder, position: Int, project: ProjectGroupInfo) {

        holder.layoutGroup.setBackgroundResource(
            if (showSelect && checkedItem == project) {
                R.drawable.bg_group_item_selected
            } else {
                R.drawable.bg_group_item_noselect
            }
        )
        holder.layoutItem.tag = position
        // 1001、1002 为内置分组，名称固定且不可选中或编辑
        when (project.groupId) {
            1001L, 1002L -> {
                holder.tvNameNormal.text =
                    ContextUtils.getString(if (project.groupId == 1001L) R.string.GlobalMarkerGroup else R.string.MiracoGroup)
                holder.tvNameEditMode.text =
                    ContextUtils.getString(if (project.groupId == 1001L) R.string.GlobalMarkerGroup else R.string.MiracoGroup)
                holder.btnMore.visibility = View.GONE
                holder.ivLock.visibility = View.VISIBLE
                holder.cbSelect.isEnabled = false
            }

            else -> {
                holder.tvNameNormal.text = project.groupName
                holder.tvNameEditMode.text = project.groupName
                holder.btnMore.visibility = View.VISIBLE
                holder.ivLock.visibility = View.GONE
                holder.cbSelect.isEnabled = true

            }
        }

        holder.layoutGroup.setOnClickListener { onGroupClick(this, holder, project, it) }

        holder.btnMore.setOnClickListener { onGroupMoreClick(this, project, it) }

        holder.layoutGroupNormal.visibility = if (!isEditMode) View.VISIBLE else View.GONE
        holder.layoutGroupEditMode.visibility = if (isEditMode) View.VISIBLE else View.GONE

        // The listener is detached first so that restoring the checked state on a recycled holder
        // does not fire onGroupSelectChanged and alter selectedMap or notify the listener.
        holder.cbSelect.setOnCheckedChangeListener(null)
        holder.cbSelect.isChecked = selectedMap.containsKey(project.groupId)
        holder.cbSelect.setOnCheckedChangeListener { button, isChecked -> onGroupSelectChanged(holder, this, project, button, isChecked) }

    }

    /**
     * The selection is cleared whenever the mode is set, both on entering and on leaving edit
     * mode, and every row is rebound.
     */
    fun setEditMode(isEdit: Boolean) {
        isEditMode = isEdit
        selectedMap.clear()
        notifyDataSetChanged()
    }

    fun isSelectedAll(): Boolean {
        // Compares counts only; for example, five rows with five checked groupIds give true.
        return selectedMap.size == list.size
    }

    fun isSelectNone(): Boolean {
        return selectedMap.size == 0
    }

    fun getSelectedList() : List<ProjectGroupInfo>{
        // The result keeps list order, not the order in which groups were checked.
        val result = list.filterIndexed { _, item ->
            selectedMap.containsKey(item.groupId)
        }
        return result
    }

    fun setShowSelect(showSelect: Boolean, isNotify: Boolean = true) {
        this.showSelect = showSelect
        // Passing false lets a caller change several settings and refresh once.
        if (isNotify) {
            notifyDataSetChanged()
        }
    }

    fun setCheckedItem(item: ProjectGroupInfo?, isNotify: Boolean = true) {
        checkedItem = item
        if (isNotify) {
            notifyDataSetChanged()
        }
    }

    fun updateItem(groupInfo: ProjectGroupInfo) {
        // Matches by groupId, copies the name and edit time onto the existing item and refreshes
        // that row. The return leaves the whole function at the first match.
        list.forEachIndexed { index, item ->
            if (groupInfo.groupId == item.groupId) {
                list[index].groupName = groupInfo.groupName
                list[index].editTime = groupInfo.editTime
                notifyItemChanged(index)
                return
            }
        }
    }

    fun updateItemAndSetTop(groupInfo: ProjectGroupInfo) {
        val mutableList = list
        // Moves the matching group to index 0. The return right after the in-place removal and
        // insert stops the iteration over the changed list.
        mutableList.forEachIndexed { index, item ->
            if (groupInfo.groupId == item.groupId) {
                val item = mutableList[index]
                list[index].groupName = groupInfo.groupName
                list[index].editTime = groupInfo.editTime
                mutableList.removeAt(index)
                mutableList.add(0, item)
                list = mutableList
                return
            }
        }
    }

    fun deleteList(deleteList: List<ProjectGroupInfo>) {
        // Deleted groups are dropped from the selection first so that isSelectNone and
        // getSelectedList stop counting them.
        deleteList.forEach {
            selectedMap.remove(it.groupId)
        }
        val list = curList()
        // Keeps only groups whose groupId matches no entry in deleteList, then hands the result to
        // updateList.
        val newList = list.filterNot {
            deleteList.any { delItem ->
                delItem.groupId == it.groupId
            }
        }
        updateList(newList)
    }

    class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        var layoutItem: View = itemView.findViewById(R.id.layoutItem)
        var layoutGroup: View = itemView.findViewById(R.id.layoutGroup)
        var layoutGroupNormal: View = itemView.findViewById(R.id.layoutGroupNormal)
        var layoutGroupEditMode: View = itemView.findViewById(R.id.layoutGroupEditMode)
        var tvNameNormal: TextView = itemView.findViewById(R.id.tvNameNormal)
        var cbSelect: CheckBox = itemView.findViewById(R.id.cbSelect)
        var tvNameEditMode: TextView = itemView.findViewById(R.id.tvNameEditMode)
        var btnMore: ImageView = itemView.findViewById(R.id.btnMore)
        var ivLock: ImageView = itemView.findViewById(R.id.ivLock)
        var btnGroupSlider: ImageView = itemView.findViewById(R.id.btnGroupSlider)
    }

    //创建OnItemClickListener接口
    interface OnItemClickListener {
        fun onItemClickView(groupInfo: ProjectGroupInfo, )

        fun onItemClickMore(view:View, groupInfo: ProjectGroupInfo, )

        fun onItemSelect(groupInfo: ProjectGroupInfo, isSelect: Boolean)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

}
