/*
 * Mutable flat record of one model inside a project, with its paths, size, edit time, scan step
 * and frame count.
 */
package com.garvevo.revoscan.bean

/**
 * Every field has an empty-string or zero default, so a no-argument instance can be built.
 */
data class Project6InfoBean(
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
    var frameCount: Int = 0,
)
