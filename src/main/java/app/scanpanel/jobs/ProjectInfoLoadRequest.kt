package app.scanpanel.jobs

import app.common.LogUtil
import app.scan.process.ScanProcessor
import app.livedata.SharedEventHub
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProjectInfoLoadRequest(val projectId: String) {
    suspend fun run() {

        // buildProjectInfo runs on a background thread. Its result is still delivered through
        // postValue.
        withContext(Dispatchers.IO) {
            LogUtil.info("===================${projectId}")
            ScanProcessor.getProjectInfo(projectId).apply {
                SharedEventHub.livedate_state31.postValue(this)
            }
        }
    }
}
