/*
 * Turns clip mode on with argument 1 by queueing setClipMode on the main handler, then posts false
 * to the shared loading state.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import app.common.LogUtil
import app.livedata.SharedEventHub

internal fun ProcessPanelFragment.initScanViewPanelClip4() {

    LogUtil.info("======================")
    if (App.instance != null) {
        val mainHandler = BaseApplication.instance.mainHandler
        mainHandler?.post { setClipMode(true, 1) }
    }

    // This runs at once, so loading may be cleared before the queued setClipMode call has run.
    SharedEventHub.loadingState.value.postValue(false)
}
