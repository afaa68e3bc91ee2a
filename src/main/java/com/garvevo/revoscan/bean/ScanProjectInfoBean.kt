/*
 * A mutable data class holding one scan project's names and counts. Equality, hashCode, copy and
 * toString cover all fourteen constructor properties.
 */
package com.garvevo.revoscan.bean

/**
 * Every property has a default, so it can be built with no arguments. Only serialNum is nullable,
 * but it still defaults to an empty string.
 */
data class ScanProjectInfoBean(var projectName: String = "",
                               var showName: String = "", var modelName: String = "",
                               var serialNum: String? = "", var accuracyMode: Int = 0,
                               var scanMode: Int = 0,
                               var scanObject: Int = 0,
                               var hasColor: Int = 0,
                               var totalFrame: Int = 0, var totalCloudNum: Int = 0,
                               var totalVertexNum: Int = 0, var totalFaceNum: Int = 0,
                               var scanDevice:String="",
                               var surfaceType:Int=0)
