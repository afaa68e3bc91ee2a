/*
 * Mutable guid and name pair, both defaulting to empty strings.
 */
package com.garvevo.revoscan.bean

data class ProjectModelNode(
    var guid: String="",
    var name: String="",
)
