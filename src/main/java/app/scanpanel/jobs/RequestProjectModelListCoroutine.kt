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
            // A grouped project lists every project in its group. An ungrouped project falls back
            // to a single entry.
            val groupInfo = ProjectGroupManager.INSTANCE.findGroupOfProject(projectId)
            if (groupInfo != null) {
                val models = scanPanelVM.groupModel.listProjectsForGroup(groupInfo.groupId)
                projectList.addAll(models)
            } else {
                val newProjectInfo = ProcessPanelViewModule.createProjectInfo(projectId)
                newProjectInfo?.let { projectList.add(it) }
            }
        }
        scanPanelVM.projects.postValue(projectList)
    }
}
