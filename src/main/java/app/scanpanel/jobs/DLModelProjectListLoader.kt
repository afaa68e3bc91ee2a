/*
 * Fetches the projects of group 1002 on the Default dispatcher and posts them to the view module's
 * model list. It can narrow the list to one project name first.
 */
package app.scanpanel.jobs

import com.garvevo.revoscan.bean.ProjectInfoBean
import com.garvevo.revoscan.vm.DLModelViewModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DLModelProjectListLoader(
    private val viewModule: DLModelViewModule,
    private val filterEnabled: Boolean,
    private val projectName: String,
) {
    suspend fun load() {
        withContext(Dispatchers.Default) {
            val list = viewModule.groupViewModule.listProjectsForGroup(1002L)
            // With the filter on, only projects whose name equals projectName exactly
            // (case-sensitive) are kept. An empty result is still posted, which clears the list.
            if (filterEnabled) {
                val result = mutableListOf<ProjectInfoBean>()
                for (item in list) {
                    if (item.projectName == projectName) {
                        result.add(item)
                    }
                }
                viewModule.modelList.postValue(result)
            } else {
                viewModule.modelList.postValue(list)
            }
        }
    }
}
