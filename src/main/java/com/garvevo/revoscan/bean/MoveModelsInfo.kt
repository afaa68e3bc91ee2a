/*
 * Mutable carrier of models and projects whose fields all default to false or null.
 */
package com.garvevo.revoscan.bean

data class MoveModelsInfo(
    var isMoveMode: Boolean = false,
    var models: List<ModelInfoBean>? = null,
    var srcProjectName: String? = null,
    var dstProjectName: String? = null,
    var projectList: List<ProjectInfoBean>? = null
)
