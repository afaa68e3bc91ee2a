/*
 * Cancels an active file transfer on the main dispatcher. It first cancels the SDK transfer client
 * and then closes the file held by the shared TransFileManager, both while holding the manager's
 * lock.
 */
package app.scanpanel.jobs

import app.core.TransFileManager
import com.garvevo.module.shareproject.ShareProjectSdkProcessor
import com.garvevo.revoscan.vm.ShareViewModule
import app.common.LogUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class TransFileCancelRequest(val viewModule: ShareViewModule) {

    suspend fun run() {

        withContext(Dispatchers.Main) {

            val processor = TransFileManager.Holder.instance

            // Locking the manager instance keeps this cancel from interleaving with other blocks
            // synchronized on the same object.
            synchronized(processor) {
                LogUtil.info("================cancelTransFile start")

                LogUtil.info("================fileTransClient_cancel")

                ShareProjectSdkProcessor.fileTransClient_cancel()
                processor.closeTransFile()

                LogUtil.info("================cancelTransFile end")
            }
        }
    }
}
