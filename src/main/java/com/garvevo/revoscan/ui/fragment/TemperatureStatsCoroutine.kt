/*
 * Reads the CPU temperature from the camera SDK, formats it, and posts the text to the main
 * thread. There it is written to the stats label only when the temperature should be shown and the
 * no-connect layout is not visible.
 */
package com.garvevo.revoscan.ui.fragment

import android.view.View
import android.widget.TextView
import app.common.LogUtil
import com.garvevo.common.BaseApplication
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.module.camerasdk.ParmType
import com.garvevo.module.camerasdk.WorkType
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R

internal fun ScanPanelFragment.temperatureStatsCoroutine() {
    val tempLine = try {
        val workParm = CameraSdkProcessor.getWorkParm(WorkType.WORK_TYPE_OTHER, ParmType.SCANNER_PARAM_TYPE_CPU_TEMPERATURE)
        // A null parameter result is formatted as temperature 0, while any exception yields "--"
        // instead.
        formatMarkerStatsTemperature(workParm?.temperature ?: 0)
    } catch (e: Exception) {
        LogUtil.info("refreshMarkerStatsTemperature error: ${e.message}")
        "--"
    }
    if (App.currentInstance != null) {
        BaseApplication.instance.mainHandler?.post { updateStatsTemperatureText(tempLine) }
    }
}

internal fun ScanPanelFragment.updateStatsTemperatureText(line: String?) {
    if (!shouldShowMarkerScanStatsTemperature()) return
    if (requireView().findViewById<View>(R.id.layoutScanNoConnect).visibility == View.VISIBLE) return
    requireView().findViewById<TextView>(R.id.tvMarkerScanStatsTempValue).text = line
}
