/*
 * Asks the package manager, on the IO dispatcher, for activities that accept ACTION_SEND with a
 * MIME type chosen from the path, then posts their icon, label, package and class to shareItems.
 */
package coroutine

import android.content.Intent
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.bean.ShareAppBean
import com.garvevo.revoscan.vm.ShareViewModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lists the apps that take a shared file like sharePath and posts them to shareItems.
 */
suspend fun ShareViewModule.LoadShareItemsTask(sharePath: String) {
    val items = withContext(Dispatchers.IO) {
        val pm = BaseApplication.instance.packageManager
        val intent = Intent(Intent.ACTION_SEND).setType(if (sharePath.endsWith(".zip")) "application/zip" else "*/*")
        pm.queryIntentActivities(intent, 0).map {
            ShareAppBean(it.loadIcon(pm), it.loadLabel(pm).toString(), it.activityInfo.packageName, it.activityInfo.name)
        }
    }
    shareItems.postValue(items)
}
