/*
 * Starts client discovery through the share SDK on the IO dispatcher in two steps: it first
 * initialises discovery with a ShareDiscoverCallback bound to this view model, then starts it.
 * Each SDK call runs while locked on the shared TransFileManager instance, the same monitor
 * ShareProjectJob holds while it stops discovery and connects.
 */
package app.scanpanel.jobs

import launcher.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import app.core.TransFileManager
import com.garvevo.revoscan.vm.ShareViewModule

suspend fun ShareViewModule.DiscoverClientJob() {
    CoroutineLauncher.runOn(Dispatchers.IO) {
        try {
            app.common.LogUtil.info("discoverClientInit--shareInit")
            val manager = TransFileManager.Holder.instance
            val callback = app.eventstore.ShareDiscoverCallback(this@DiscoverClientJob)
            synchronized(manager) {
                val ret =
                    com.garvevo.module.shareproject.ShareProjectSdkProcessor.discoverClientInit(
                        callback
                    )
                app.common.LogUtil.info("discoverClientInit--ret=$ret")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Start still runs when initialisation threw, because the first try block only logs its
        // exception.
        val manager2 = TransFileManager.Holder.instance
        synchronized(manager2) {
            app.common.LogUtil.info("================discoverClientStart start")
            try {
                val ret2 =
                    com.garvevo.module.shareproject.ShareProjectSdkProcessor.discoverClientStart()
                app.common.LogUtil.info("discoverClientStart-ret=$ret2")
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
    }
}
