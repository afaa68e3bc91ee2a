/*
 * Mutable record of scan settings: accuracy, color and mode codes, depth, IR and color frame
 * sizes, depth scale and scanner serial.
 */
package com.garvevo.revoscan.bean

data class ModelScanParamBean(
    var accuracy_type: Int = 0,
    var color_type: Int = 0,
    var depth_height: Int = 0,
    var depth_scale: Float = 0.0f,
    var depth_width: Int = 0,
    var ir_height: Int = 0,
    var ir_width: Int = 0,
    var color_width: Int = 0,
    var color_height: Int = 0,
    var scan_mode: Int = 0,
    var scan_object: Int = 0,
    var scanner_sn: String = ""
)
