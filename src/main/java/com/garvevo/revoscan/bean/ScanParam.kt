/*
 * Ties a required model string to three nullable ScanModeItem entries, one per mode.
 */
package com.garvevo.revoscan.bean

data class ScanParam(
    var model: String,
    var fastmode: ScanModeItem?,
    var accuracymode: ScanModeItem?,
    var highSpeedmode: ScanModeItem?,
)
