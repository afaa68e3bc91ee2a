/*
 * Shows the project groups in a four-column grid and moves the projects passed to the constructor
 * into the group the user picks, or into a group created on the spot. The view model's group
 * LiveData feeds onGroupsChanged, which filters the list into the adapter. Tapping a group stores
 * it in selectedGroupInfo and enables the confirm button, and confirming runs move2Group.
 * groupAdapter is lateinit, so onGroupsChanged relies on initView having run first. The companion
 * functions only forward to the private handlers.
 */
package com.garvevo.revoscan.ui.fragment

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectGroupInfo
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.ui.adapter.Move2GroupAdapter
import com.garvevo.revoscan.ui.dialog.NewGroupDialog
import com.garvevo.revoscan.view.GridSpacingItemDecoration
import com.garvevo.revoscan.vm.GroupModelViewModule
import app.common.LogUtil
import app.core.ProjectGroupManager
import app.livedata.SharedEventHub
import app.display.DisplayUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MoveToGroupFragment(projectList: List<ProjectInfoBean>) : BaseVmFragment<GroupModelViewModule>() {

    companion object {
        @JvmStatic
        fun onGroupsChanged(fragment: MoveToGroupFragment, list: List<ProjectGroupInfo>) = fragment.onGroupsChanged(list)

        @JvmStatic
        fun onCloseClick(fragment: MoveToGroupFragment, view: View?) = fragment.onCloseClick(view)

        @JvmStatic
        fun onConfirmClick(fragment: MoveToGroupFragment, view: View?) = fragment.onConfirmClick(view)
    }

    /**
     * Last group tapped in the grid; it stays null until a tap, so confirming before then does
     * nothing.
     */
    private var selectedGroupInfo: ProjectGroupInfo? = null
    val projectList: List<ProjectInfoBean> = projectList

    override fun getLayoutId(): Int {
        return R.layout.fragment_move_to_group
    }

    private lateinit var groupAdapter: Move2GroupAdapter
    private val columnCount = 4
    /**
     * Lazy because requireContext only works once the fragment is attached; the first read happens
     * in initView. Items are spaced 16 dp apart and the divider is transparent.
     */
    private val gridItemDecoration: GridSpacingItemDecoration by lazy {
        GridSpacingItemDecoration(
            columnCount,
            DisplayUtils.dpToPx(requireContext(), 16f),
            false
        )
            .apply {
                dividerPaint.setColor(Color.TRANSPARENT)
            }
    }

    override fun initData() {
        mViewModule.refreshGroupList(true)
    }

    override fun registeObserver() {
        // Each new group list from the view model replaces the adapter's items.
        mViewModule?.projectGroupLiveData?.observe(this) { list ->
            onGroupsChanged(this, list)
        }
    }

    private fun onGroupsChanged(list: List<ProjectGroupInfo>) {
        // A fresh list is built on each update, so the excluded groups never reach the adapter.
        val filteredList = mutableListOf<ProjectGroupInfo>()
        for (proGroupInfo in list) {
            // groups 1001 and 1002 are not offered as move targets
            if (proGroupInfo.groupId != 1001L && proGroupInfo.groupId != 1002L) {
                filteredList.add(proGroupInfo)
            }

        }
        groupAdapter.setList(filteredList)
    }


    override fun initView(view: View) {
        requireView().findViewById<ImageView>(R.id.btnClose)
            .setOnClickListener { view1: View ->
                onCloseClick(this, view1)
            }
        requireView().findViewById<LinearLayout>(R.id.btnConfirmMove)
            .setOnClickListener { view1: View ->
                onConfirmClick(this, view1)
            }
        // Stays disabled until a group is picked, so confirm cannot fire without a target.
        requireView().findViewById<LinearLayout>(R.id.btnConfirmMove).isEnabled = false


        groupAdapter = Move2GroupAdapter()
        requireView().findViewById<RecyclerView>(R.id.rvGroupList)
            .layoutManager = GridLayoutManager(requireContext(), columnCount)
        groupAdapter.bindFragmnet(this)
        requireView().findViewById<RecyclerView>(R.id.rvGroupList).adapter = groupAdapter
        requireView().findViewById<RecyclerView>(R.id.rvGroupList)
            .addItemDecoration(gridItemDecoration)
        groupAdapter.setOnItemClickListener(groupAdapterItemClickListener)
    }


    private fun onCloseClick(view: View?) {
        closePage()
    }

    private fun onConfirmClick(view: View?) {
        // Nothing happens when no group is selected.
        selectedGroupInfo?.let {
            move2Group(projectList, it.groupId)
        }
    }


    /**
     * @param projectList 需要移动到组的工程列表
     * @param groupId 目标组id
     */
    private fun move2Group(projectList: List<ProjectInfoBean>, groupId: Long) {
        // Each project is handled on its own: an empty name or a non-positive group id only logs
        // and skips that project, and the rest are still processed.
        for (projBean in projectList) {
            val projName = projBean.projectName
            LogUtil.info("addProject2Group, $projName, $groupId")
            if (TextUtils.isEmpty(projName) || groupId <= 0) {
                LogUtil.info("参数错误，无法添加")
                continue
            }

            // Projects are matched by name through a map built fresh for each project; a name with
            // no entry only logs.
            val proj = ProjectGroupManager.INSTANCE.buildProjectNameMap()[projName]
            if (proj != null) {
                proj.groupId = groupId
                // A save is started after every changed project, not once at the end.
                ProjectGroupManager.INSTANCE.saveInBackground()
            } else {
                LogUtil.info("工程不存在, 无法移动")
            }
        }
        // After the loop the page closes, observers of the project list are told it changed, and a
        // toast is shown when an app instance exists.
        closePage()
        SharedEventHub.projectListChanged().postValue(null)
        App.currentInstance?.let {
            it.showToast(it.getString(R.string.SuccessfullyMoved))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Handles both taps on existing groups and the create-group item of the adapter.
     */
    val groupAdapterItemClickListener = object : Move2GroupAdapter.OnItemClickListener {
        override fun onItemClickView(groupInfo: ProjectGroupInfo?) {
            selectedGroupInfo = groupInfo
            groupAdapter.setCheckedItem(groupInfo)
            requireView().findViewById<LinearLayout>(R.id.btnConfirmMove).isEnabled = true
        }

        override fun onItemCreateGroup() {
            // Creating a group clears any earlier pick and disables confirm, because the move is
            // started straight from the dialog.
            groupAdapter.setCheckedItem(null)
            requireView().findViewById<LinearLayout>(R.id.btnConfirmMove).isEnabled = false


            // The default name is the current time as eight date digits, an underscore and six
            // time digits, formatted with the device locale.
            val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault())
            val currentTimeMillis = System.currentTimeMillis()
            val date = Date(currentTimeMillis)
            val defaultName = sdf.format(date)
            NewGroupDialog(
                requireContext(),
                defaultName,
                { name: String ->
                    val isSuccess = ProjectGroupManager.INSTANCE.addGroup(name)
                    val groupInfo = ProjectGroupManager.INSTANCE.findGroupByName(name)
                    // The projects move only when addGroup reports success and the group can then
                    // be found by name; if addGroup returns false nothing moves, even when a group
                    // with that name exists.
                    if (isSuccess && groupInfo != null) {
                        move2Group(projectList, groupInfo.groupId)
                    }
                }
            ).show()
        }
    }
}
