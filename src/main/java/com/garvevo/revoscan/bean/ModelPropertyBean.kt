/*
 * Mutable record of one model's name, path, edit time, element counts, file names and nested scan
 * parameters.
 */
package com.garvevo.revoscan.bean

/**
 * All properties have defaults, so it can be built with no arguments; copy() shares the same
 * nested parameter objects.
 */
data class ModelPropertyBean(
    var modelName: String = "",
    var modelPath: String = "",
    var edit_time: String = "",
    var scan_step: Int = 0,
    var scan_device: String = "",
    var vf_count: Int = 0,
    var face_count: Int = 0,
    var param_index: Int = 0,
    var point_count: Int = 0,
    var vertex_count: Int = 0,
    var source_type: Int = 0,
    var scan_param: ModelScanParamBean? = null,
    var fuse_file: String = "",
    var mesh_file: String = "",
    var texture_file: String = "",
    var scan_algo_param: ScanAlgoParam? = null,
    var point_pitch: Float = 0.0f
)
