/*
 * Holds one mutable set of scan settings tied to an object type string: distance and z limits,
 * exposure and gain values, and ROI scale factors.
 */
package com.garvevo.revoscan.bean

/**
 * The histogram, laser and preview fields default to 0, so callers may omit them.
 */
data class ScanParamItem(
    var objectType: String,
    var dmin: Int,
    var dmax: Int,
    var zmin: Int,
    var zmax: Int,
    var exposure: Int,
    var gain: Int,
    var zminRange: Int,
    var zmaxRange: Int,
    var threshold: Int,
    var multiFrameFusion: Int,
    var gain1x5: Int,
    var gain2x: Int,
    var exposure1x5: Int,
    var exposure2x: Int,
    var startDepthAutoExpose: Boolean,
    var ROIHeightScale: Float,
    var ROIWidthScale: Float,
    var useDefaultROIArea: Boolean,
    var histogram1: Int = 0,
    var histogram2: Int = 0,
    var histogram3: Int = 0,
    var histogram4: Int = 0,
    var laserLuminance:Int = 0,
    var laserLuminanceMax:Int = 0,
    var previewExtractWeight: Int = 0,
    var previewLaserWeightMax: Int = 0,
)
