/*
 * Mutable record of one project group; only fromV5ProjectName has a default.
 */
package com.garvevo.revoscan.bean

data class ProjectGroupInfo (
    var groupId: Long,
    var groupName: String,
    var editTime: Long,
    var isFromV5: Boolean,
    var fromV5ProjectName: String = ""
)
