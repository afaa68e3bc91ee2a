/*
 * Loads the valid projects and keeps the first loadable entry for each project name. It sorts them
 * with ProjectInfoComparator(0) and shows the first one's thumbnail. With no loadable project, it
 * posts the empty-project image to the main handler, but not when the app instance is null.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.view.RoundImageView
import com.garvevo.revoscan.vm.AllModelViewModule
import app.util.DelayUtil
import java.util.ArrayList
import java.util.HashSet

internal suspend fun ScanPanelFragment.showRecentProjectPreview() {
    val viewModule = AllModelViewModule()
    val projectInfoList = DelayUtil.getValidProjects(false)
    val projectInfoBeanList: ArrayList<ProjectInfoBean> = ArrayList()
    val addedProjectNames = HashSet<String>()

    // Keep only the first entry per project name
    for (item in projectInfoList) {
        if (addedProjectNames.contains(item.projectName)) {
            continue
        }
        val projectInfoBean = viewModule.loadProjectByName(
            item.projectName
        )
        if (projectInfoBean != null) {
            projectInfoBeanList.add(projectInfoBean)
            // A name is recorded only after loading succeeds, so a later entry with the same name
            // gets another try if this one returned null.
            addedProjectNames.add(item.projectName)
        }
    }

    projectInfoBeanList.sortWith(ProjectInfoComparator(0))
    if (projectInfoBeanList.isNotEmpty()) {
        this.showModelLibImage(projectInfoBeanList[0].thumbPath)
    } else {
        if (App.instance == null) {
            return
        }
        BaseApplication.mainHandler?.post { showEmptyPreview() }
    }
}


internal fun ScanPanelFragment.showEmptyPreview() {
    // Clearing the image matrix drops any transform left from an earlier thumbnail before the
    // placeholder is shown.
    view!!.findViewById<RoundImageView>(R.id.ivModelLib).imageMatrix = null
    view!!.findViewById<RoundImageView>(R.id.ivModelLib)
        .setImageResource(R.drawable.ic_empty_project)
}
