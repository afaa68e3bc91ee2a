/*
 * Forwards cancellation of the detect state to pointCloudCancleIsolated.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.module.scanmanange.ModelProcessSdkProcessor

suspend fun cancelDetectStateJob() {
    ModelProcessSdkProcessor.pointCloudCancleIsolated()
}
