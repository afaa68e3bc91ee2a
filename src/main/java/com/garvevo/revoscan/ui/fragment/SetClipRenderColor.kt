/*
 * Raises CommonConfig.isChangeColorLoading, switches the model processor's render colour on or
 * off, then requests a re-render.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.module.scanmanange.ModelProcessSdkProcessor
import com.garvevo.revoscan.comm.CommonConfig
import app.livedata.SharedEventHub

private fun ProcessPanelFragment.setClipRenderColor(open: Boolean) {
    CommonConfig.isChangeColorLoading = true
    ModelProcessSdkProcessor.setRenderColor(open)
    SharedEventHub.refreshRender.postValue(null)
}
