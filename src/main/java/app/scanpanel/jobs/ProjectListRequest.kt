/*
 * Loads the projects for the fixed group id 1001L on the IO dispatcher and posts them to projects.
 * It can optionally keep only the projects whose name matches.
 */
package app.scanpanel.jobs

import launcher.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.vm.FrameProcessViewModule

suspend fun FrameProcessViewModule.ProjectListRequest(filterByName : Boolean, projectNameFilter : String) {

    CoroutineLauncher.runOn(Dispatchers.IO) {
        val lst = groupModel.listProjectsForGroup(1001L)
        // Matching uses exact, case-sensitive string equality, so no match posts an empty list.
        if (filterByName) {
            val arrayList = ArrayList<ProjectInfoBean>()
            for (projectInfoBean in lst) {
                if (projectInfoBean.projectName == projectNameFilter) {
                    arrayList.add(projectInfoBean)
                }
            }
            projects.postValue(arrayList)
        } else {
            projects.postValue(lst)
        }
    }
}
