/*
 * Minimal project record: a name plus a groupId of the same Long type as ProjectGroupInfo.groupId.
 */
package com.garvevo.revoscan.bean

data class ProjectInfo(
    var projectName: String,
    var groupId: Long
)
