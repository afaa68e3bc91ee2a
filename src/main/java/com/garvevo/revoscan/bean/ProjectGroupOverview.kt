/*
 * Holds a group list and a project list together; both must be supplied.
 */
package com.garvevo.revoscan.bean

data class ProjectGroupOverview(
    var groupList: List<ProjectGroupInfo>,
    var projectList: List<ProjectInfo>
)
