package app.scanpanel.jobs

import launcher.CoroutineLauncher
import app.common.coroutine.IoDispatcher
import app.core.TransFileManager
import com.garvevo.revoscan.vm.ShareViewModule

/**
 * Closes the shared transfer file on the IO dispatcher rather than the caller's thread.
 */
suspend fun ShareViewModule.CloseTransFileJob() {
    CoroutineLauncher.runOn(IoDispatcher.dispatcher) {
        TransFileManager.Holder.instance.closeTransFile()
    }
}
