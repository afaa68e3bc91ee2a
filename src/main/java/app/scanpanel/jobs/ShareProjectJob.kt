/*
 * Sends a project to remote clients through the share SDK on the IO dispatcher. It first resolves
 * a shareable path, taken from projectSharePath when the project's .dalnomex file carries a
 * scanner serial and otherwise from a conversion, and stores that path in CommonConfig.shareInfo.
 * Holding the TransFileManager lock that DiscoverClientJob also takes, it stops discovery,
 * initialises the transfer client with a ShareCallbackHandler, connects and sends the file. A
 * missing path or a failed connect or transfer posts the same failure message to messageData.
 */
package app.scanpanel.jobs

import launcher.CoroutineLauncher
import kotlinx.coroutines.Dispatchers
import app.scan.util.ScanHelper
import app.core.TransFileManager
import com.garvevo.module.scanproject.ScanProjectSdkProcessor
import com.garvevo.revoscan.vm.ShareViewModule
import java.io.File

suspend fun ShareViewModule.ShareProjectJob(
    projectPath: String,
    fileName: String,
    isRs5: Boolean,
    version: Int,
    ipList: List<String>,
    port: Int,
    verifyCode: String
) {
    CoroutineLauncher.runOn(Dispatchers.IO) {
        app.common.LogUtil.info("shareProject")

        var shareProjectPath: String? = null
        try {
            // Version handed to the project conversion
            val convertVersion = if (isRs5) {
                2
            } else if (projectPath.contains("MiracoLibrary")) {
                3
            } else {
                1
            }
            val dalnomexPath = projectPath + "/" + fileName + ".dalnomex"
            // A non-empty scanner serial in an existing .dalnomex file takes the path from
            // projectSharePath; otherwise the project is converted first.
            val scannerSN = if (File(dalnomexPath).exists()) {
                ScanProjectSdkProcessor.getScanInfo(dalnomexPath)?.scannerSN
            } else {
                null
            }
            if (!CoroutineLauncher.isEmptyText(scannerSN)) {
                shareProjectPath = ShareViewModule.projectSharePath(projectPath, fileName)
            } else {
                // A failed conversion only logs, leaving shareProjectPath null so the check below
                // ends the job.
                val convertResult = ScanHelper.convertProject(projectPath, convertVersion)
                if (!convertResult.success) {
                    app.common.LogUtil.error("convertRS6ProjectToRS5 failed: " + convertResult.message)
                } else {
                    shareProjectPath = convertResult.outputPath
                }
            }
        } catch (e: Exception) {
            // Exceptions while reading scan info, building the share path or converting also leave
            // the path null.
            app.common.LogUtil.error("resolveSharePath exception: " + e.message)
            e.printStackTrace()
        }

        // Null and empty paths both stop here, before shareInfo is changed or any SDK call is
        // made.
        if (shareProjectPath.isNullOrEmpty()) {
            messageData.postValue("分享失败")
            return@runOn
        }

        app.common.LogUtil.info("shareProject")
        // Skipped when CommonConfig.shareInfo is null.
        com.garvevo.revoscan.comm.CommonConfig.shareInfo
            ?.shareProjectPath = shareProjectPath
        app.common.LogUtil.info("shareProject")

        val transFileManager = TransFileManager.Holder.instance
        val eventsWithMetadataLoader =
            app.eventstore.ShareCallbackHandler(this@ShareProjectJob, shareProjectPath)
        // Zero selects the default port and version
        val port2 = if (port == 0) {
            9706
        } else {
            port
        }
        val version2 = if (version == 0) {
            1
        } else {
            version
        }
        var result = false
        // Held across the whole stop, init, connect and transfer sequence so that
        // DiscoverClientJob's calls on the same monitor cannot interleave with it.
        synchronized(transFileManager) {
            app.common.LogUtil.info("================connectAndShareFile start")
            try {
                app.common.LogUtil.info("shareProject")
                // Its return value is only logged, and the sequence continues whatever it reports.
                val ret = com.garvevo.module.shareproject.ShareProjectSdkProcessor.discoverClientStop()
                app.common.LogUtil.info("discoverClientStop-ret = $ret")
                // transId records the version the client is about to be initialised with.
                transFileManager.transId = version2
                val ret2 = com.garvevo.module.shareproject.ShareProjectSdkProcessor.fileTransClient_init(
                    version2,
                    eventsWithMetadataLoader
                )
                app.common.LogUtil.info("fileTransClient_init--ret=$ret2")
                app.common.LogUtil.info(
                    "fileTransClient_connect- version=" + version2 + ", ipList=" + ipList + ", port=" + port2 + ", verifyCode=***"
                )
                val ret3 = com.garvevo.module.shareproject.ShareProjectSdkProcessor.fileTransClient_connect(
                    version2,
                    ipList,
                    port2,
                    verifyCode
                )
                app.common.LogUtil.info("fileTransClient_connect-ret=$ret3")
                // Zero means success here, and any other connect result skips the transfer and
                // leaves result false.
                if (ret3 == 0) {
                    // The file is sent under its last path segment, so /a/b/proj.zip goes out as
                    // proj.zip.
                    val name = java.io.File(shareProjectPath).name
                    val ret4 = com.garvevo.module.shareproject.ShareProjectSdkProcessor.fileTransClient_transFile(
                        shareProjectPath,
                        name
                    )
                    app.common.LogUtil.info("fileTransClient_connect-ret=$ret4")
                    if (ret4 == 0) {
                        result = true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            app.common.LogUtil.info("================connectAndShareFile end")
        }


        // On success this job posts no message.
        if (!result) {
            messageData.postValue("分享失败")
        }

    }
}
