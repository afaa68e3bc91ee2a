/*
 * Shows the repository's projects in a RecyclerView and keeps one of them selected. loadProjects
 * builds the list on a worker thread and posts it to the view model's LiveData. The observer in
 * registeObserver hands that list to the adapter, reselects a project and broadcasts the choice on
 * SharedEventHub.selectedProject. Deleting a project, or any other post to refreshProjectList,
 * runs the same load again.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.livedata.SharedEventHub
import com.garvevo.common.base.fragment.BaseVmFragment
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.logic.ProjectFileHelper
import com.garvevo.revoscan.ui.adapter.ProjectAdapter
import com.garvevo.revoscan.ui.dialog.DialogUtil
import com.garvevo.revoscan.ui.dialog.ProjectItemMoreDialog
import com.garvevo.revoscan.vm.ProjectListViewModule
import app.core.ProjectGroupManager

/**
 * Left column of the project library: the projects of the repository, newest first. Tapping one
 * selects it, so the model list shows its models.
 */
class ProjectListFragment : BaseVmFragment<ProjectListViewModule>() {
    /**
     * Assigned only in initView. The observer and getProjectList read it, so either one running
     * before initView throws UninitializedPropertyAccessException.
     */
    private lateinit var projectAdapter: ProjectAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_project_list
    }

    override fun initView(rootView: View) {
        projectAdapter = ProjectAdapter()
        val rvProjectList = rootView.findViewById<RecyclerView>(R.id.rvProjectList)
        rvProjectList.layoutManager = LinearLayoutManager(requireContext())
        projectAdapter.bindFragmnet(this)
        rvProjectList.adapter = projectAdapter
        projectAdapter.setOnItemClickListener(object : ProjectAdapter.OnItemClickListener {
            override fun onItemClickView(projectInfoBean: ProjectInfoBean) {
                selectProject(projectInfoBean)
            }

            override fun onItemClickMore(view: View, projectInfoBean: ProjectInfoBean) {
                // The share action posts this project to the share-widget event. The delete action
                // opens the delete dialog, whose callback runs deleteProject for this project.
                ProjectItemMoreDialog(projectInfoBean.isOldVersion,
                    { SharedEventHub.getShowShareWidget.postValue(projectInfoBean) },
                    null,
                    { DialogUtil.showDeleteProjectDialog(requireContext()) { deleteProject(projectInfoBean) } }
                ).showDialog(view)
            }

            override fun onClickShowGlobalMarkerLib() {
                SharedEventHub.getShowDLModelListPage.postValue(true)
            }
        })
    }

    override fun initData() {
        loadProjects()
    }

    override fun registeObserver() {
        mViewModule.getProjectsLiveData().observe(this) { list ->
            projectAdapter.setList(list)
            // The checked project stays selected across reloads; the first project is the fallback.
            val checked = projectAdapter.checkedItem
            // Matched by projectName rather than by object, because each load builds a new list.
            // For example, with [A, B, C] and B checked, B stays selected; after B is deleted the
            // name no longer matches, so A is chosen. On an empty list nothing is selected.
            val selected = list.firstOrNull { it.projectName == checked?.projectName } ?: list.firstOrNull()
            selected?.let { selectProject(it) }
            // Cleared for every delivered list, including an empty one.
            SharedEventHub.getLoadingLiveData.postValue(false)
        }
        // Every post reloads, whatever its value; deleteProject posts null.
        SharedEventHub.refreshProjectList.observeInFragment(this) {
            loadProjects()
        }
    }

    /** The list as shown; ProjectLibActivity offers these projects as move targets. */
    fun getProjectList(): List<ProjectInfoBean> {
        return projectAdapter.getList()
    }

    private fun selectProject(projectInfoBean: ProjectInfoBean) {
        projectAdapter.setCheckedItem(projectInfoBean)
        SharedEventHub.selectedProject().postValue(projectInfoBean)
    }

    /** Reads every registered project off the main thread, newest edit time first. */
    private fun loadProjects() {
        Thread {
            val list = ArrayList<ProjectInfoBean>()
            // Iterates a copy of the manager's list, not the live collection. A project whose
            // getProjectInfo returns null is skipped.
            for (item in ArrayList(ProjectGroupManager.INSTANCE.projects)) {
                ProjectListViewModule.getProjectInfo(item.projectName)?.let { list.add(it) }
            }
            list.sortWith(ProjectInfoComparator(1))
            // postValue is required here because this runs off the main thread, where setValue
            // would throw.
            mViewModule.getProjectsLiveData().postValue(list)
        }.start()
    }

    private fun deleteProject(projectInfoBean: ProjectInfoBean) {
        // The files are removed first, so the reload triggered below no longer finds the project.
        ProjectFileHelper.deleteProject(projectInfoBean.projectName)
        SharedEventHub.refreshProjectList.postValue(null)
    }
}
