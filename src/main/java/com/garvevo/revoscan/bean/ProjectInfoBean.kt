/*
 * Mutable listing data for one project: names, path, size, edit time, thumbnail path, two flags
 * and an optional model list.
 */
package com.garvevo.revoscan.bean

data class ProjectInfoBean(
    /*工程名称*/
    var projectName: String = "",
    var showName: String ="",
    /*工程路径*/
    var projectPath: String = "",
    /*工程大小*/
    var size: Long = 0L,
    var editTime: String = "",
    /*缩略图路径*/
    var thumbPath: String = "",
    /*工程是否是旧版本*/
    var isOldVersion: Boolean = false,
    /*是否是miraco下载*/
    var isMiracoDownload: Boolean = false,

    var models: List<ModelInfoBean>? = null
)
