package app.scanpanel.jobs

import app.project.ProjectHolder
import app.scan.process.ScanProcessor
import com.garvevo.revoscan.bean.ProjectInfoBean
import g7.f0_2
import kotlinx.coroutines.withContext

class PreviewProjectLoadJob(
    private val projectInfo: ProjectInfoBean,
) {
    suspend fun run() {
        withContext(f0_2.b) {
            // Opens the project by its name, with a new ProjectHolder wrapping the same info bean.
            ScanProcessor.getInstance().openProject(
                projectInfo.projectName,
                ProjectHolder(projectInfo)
            )
        }
    }
}
