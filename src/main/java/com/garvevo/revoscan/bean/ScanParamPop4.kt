/*
 * Pairs a model name with two nullable per-mode surface settings.
 */
package com.garvevo.revoscan.bean

data class ScanParamPop4(var model: String,
                         var accuracymode: SurfaceTypeItemPop4?,
                         var highSpeedmode: SurfaceTypeItemPop4?)
