/*
 * Groups project and model names, file paths, size, edit time, thumbnail and scan metadata for one
 * model entry.
 */
package com.garvevo.revoscan.bean

/**
 * Every field defaults to an empty string or zero, so a no-argument instance can be created and
 * filled in later.
 */
data class ModelInfoBean(
        var projectName: String = "",
        var projectPath: String = "",
        var modelGuid: String = "",
        var modelName: String = "",
        var modelPath: String = "",
        var size: Long = 0,
        var editTime: String = "",
        var thumbPath: String = "",
        var scanStep: Int = 0,
        var serialNum: String = "",
        var source_type: Int = 0,
        var frameCount: Int = 0
)
