package app.scanpanel.jobs

import app.core.ProjectGroupManager
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.vm.ProcessPanelViewModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 原 ProcessPanelViewModule.requestProjectModelList 里的协程体
 */
suspend fun RequestProjectModelListCoroutine(
    scanMergeMode: Boolean,
    scanPanelVM: ProcessPanelViewModule,
    projectId: String
) {
    withContext(Dispatchers.IO) {
        val projectList = ArrayList<ProjectInfoBean>()
        // Merge mode ignores groups and lists only the entry built from projectId.
        if (scanMergeMode) {
            val newProjectInfo = ProcessPanelViewModule.createProjectInfo(projectId)
            // If createProjectInfo returns null, the list stays empty and the empty list is still
            // posted.
            newProjectInfo?.let { projectList.add(it) }
        } else {
            // Every project of the project's group, the ungrouped ones (group 0) for an ungrouped
            // project. A project the group list lacks falls back to a single entry.
            val groupInfo = ProjectGroupManager.INSTANCE.findGroupOfProject(projectId)
            val models = scanPanelVM.groupModel.listProjectsForGroup(groupInfo?.groupId ?: 0L)
            if (models.any { it.projectName == projectId }) {
                projectList.addAll(models)
            } else {
                val newProjectInfo = ProcessPanelViewModule.createProjectInfo(projectId)
                newProjectInfo?.let { projectList.add(it) }
            }
        }
        scanPanelVM.projects.postValue(projectList)
    }
}
