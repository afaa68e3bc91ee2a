/*
 * Does the same as the argument-1 variant, but queues setClipMode(true, 2) before clearing the
 * shared loading state.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import app.livedata.SharedEventHub

internal fun ProcessPanelFragment.initScanViewPanelClip5() {

    // If there is no app instance or no handler, nothing is queued, but loading is still cleared.
    if (App.instance != null) {
        val mainHandler = BaseApplication.instance.mainHandler
        mainHandler?.post { setClipMode(true, 2) }
    }

    SharedEventHub.loadingState.value.postValue(false)
}
