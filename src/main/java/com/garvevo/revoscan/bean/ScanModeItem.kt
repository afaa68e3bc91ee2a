/*
 * Holds nullable feature and marker lists of ScanParamItem; neither has a default.
 */
package com.garvevo.revoscan.bean

data class ScanModeItem(
    var feature: List<ScanParamItem>?,
    var marker: List<ScanParamItem>?
)
