/*
 * Zips the listed files from the project directory into zipPath on the IO dispatcher, then posts
 * the outcome to the view model's live data.
 */
package app.scanpanel.jobs

import androidx.lifecycle.MutableLiveData
import launcher.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import com.garvevo.revoscan.vm.PackageFileViewModule

suspend fun PackageFileViewModule.PackageFileJob(
    zipPath: String,
    projectDir: String,
    fileList: ArrayList<String>
) {

    val result = CoroutineLauncher.runOn(Dispatchers.IO) {
        app.common.LogUtil.info("aaaaaaaaaaaaaaa $projectDir")
        app.common.LogUtil.info("zip path : $zipPath, $fileList")
        val zipSuccess = app.display.ZipUtils.zipFiles(projectDir, zipPath, fileList)
        // A failed zip deletes any partial archive left at zipPath.
        if (!zipSuccess) {
            app.display.FileUtils.deletePath(zipPath)
        }
        zipSuccess
    }

    (liveData.value as MutableLiveData<String>).postValue(if(result) {
        zipPath
    }else{
        ""
    })
}
