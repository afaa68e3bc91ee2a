/*
 * Adds nullable globalMarker and colortexture ScanParamItem lists to the feature and marker lists.
 */
package com.garvevo.revoscan.bean

data class ScanModeItemPop4(
    var feature: List<ScanParamItem>?,
    var marker: List<ScanParamItem>?,
    var globalMarker: List<ScanParamItem>?,
    var colortexture: List<ScanParamItem>?,
)
