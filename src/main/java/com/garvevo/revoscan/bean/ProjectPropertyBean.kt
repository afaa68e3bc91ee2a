/*
 * Holds a name, edit time, size and mutable node list, all defaulted.
 */
package com.garvevo.revoscan.bean

data class ProjectPropertyBean(
    var name: String = "",
    var edit_time: String = "",
    var size: Long = 0L,
    var nodes: MutableList<ProjectModelNode>  = mutableListOf()
)
