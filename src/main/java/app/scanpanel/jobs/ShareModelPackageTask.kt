/*
 * Zips the listed files under baseDir into zipPath on the IO dispatcher and deletes the zip if
 * zipping fails. It then removes the source files and posts zipPath, or an empty string on
 * failure.
 */
package app.scanpanel.jobs

import app.display.FileUtils
import app.display.ZipUtils
import app.common.LogUtil
import com.garvevo.revoscan.vm.ShareModelViewModule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ShareModelPackageTask(val viewModule: ShareModelViewModule, val baseDir: String, val zipPath: String, val filePaths:ArrayList<String>) {

    suspend fun run() {
        val ret = withContext(Dispatchers.IO) {
            LogUtil.info("zip path : $zipPath, $filePaths")

            ZipUtils.zipFiles(baseDir, zipPath, filePaths).also {
                if (!it) FileUtils.deletePath(zipPath)
            }
        }

        //清除临时数据
        for(file in filePaths) {
            // Source files are deleted whether zipping succeeded or not.
            FileUtils.deletePath(baseDir+file)
        }
        viewModule.shareFileLiveData.postValue(if(ret) zipPath else "")
    }

}
