/*
 * Looks up the project info for projectId on the IO dispatcher and posts it unchanged on the
 * sub-scan project info event.
 */
package app.scanpanel.jobs

import app.common.LogUtil
import app.livedata.SharedEventHub
import app.scan.process.ScanProcessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 原 ProcessPanelViewModule.loadSubScanProjectInfo 里的协程体（ProcessPanelViewModule.kt:212）
 */
suspend fun LoadSubScanProjectInfoCoroutine(projectId: String) {
    withContext(Dispatchers.IO) {
        LogUtil.info("===================$projectId")
        val processor = ScanProcessor.getInstance()
        val scanProjectInfoBean = ScanProcessor.getProjectInfo(projectId)
        // postValue hands the value to the main thread, where observers receive it.
        SharedEventHub.subScanProjectInfoEvent().postValue(scanProjectInfoBean)
    }
}
