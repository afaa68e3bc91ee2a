/*
 * Suspends for 1.5 seconds, then reads the point-cloud point count from the model processor and
 * logs it without returning it.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import kotlinx.coroutines.delay
import app.common.LogUtil

internal suspend fun ProcessPanelFragment.onMessageEvent1() {
    delay(1500L)
    val pointCloudPointNum = ModelProcessSdkProcessor.getPointCloudPointNum()
    LogUtil.info("pointCloudPointNum==================" + pointCloudPointNum)
}
