/*
 * Opens the project described by a ProjectInfoBean on the IO dispatcher, passing its name and a
 * ProjectHolder wrapping the same bean to the scan processor.
 */
package app.scanpanel.jobs

import app.model.ProjectHolder
import app.scan.process.ScanProcessor
import com.garvevo.revoscan.bean.ProjectInfoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreviewProjectLoadJob(
    private val projectInfo: ProjectInfoBean,
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            ScanProcessor.getInstance().openProject(
                projectInfo.projectName,
                ProjectHolder(projectInfo)
            )
        }
    }
}
