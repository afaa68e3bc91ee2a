/*
 * Groups a marker scan's render status, counts, epipolar error and quality score.
 */
package com.garvevo.revoscan.bean

import com.garvevo.module.scanmanange.RenderStatus

data class MarkerScanUiStats(
    val renderStatus: RenderStatus,
    val cutCount: Int,
    val sumCount: Int,
    val epipolarError: Float,
    val globalMarkerScanQuality: Int,
)
