/*
 * Closes the transfer file held by the shared TransFileManager instance, running the call on the
 * IO dispatcher.
 */
package app.scanpanel.jobs

import launcher.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import app.core.TransFileManager
import com.garvevo.revoscan.vm.ShareViewModule

suspend fun ShareViewModule.CloseTransFileJob() {
    CoroutineLauncher.runOn(Dispatchers.IO) {
        TransFileManager.Holder.instance.closeTransFile()
    }
}
