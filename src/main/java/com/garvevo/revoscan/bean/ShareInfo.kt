/*
 * Pairs a required project name with an optional modelGuid and share path, both null by default.
 */
package com.garvevo.revoscan.bean

data class ShareInfo(
    var projectName: String,
    var modelGuid: String?=null,
    var shareProjectPath: String?=null
)
