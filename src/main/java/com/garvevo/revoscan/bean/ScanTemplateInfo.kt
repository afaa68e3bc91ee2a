/*
 * Describes a saved scan template. The first eight properties must be passed; surfaceType defaults
 * to 0 and markerRadius to 7.
 */
package com.garvevo.revoscan.bean

data class ScanTemplateInfo(var id: Long, var name: String, var editTime: Long, var serial: String,var accuracyMode:Int,var scanMode:Int,
                            var scanObject:Int,var hasTextureColor:Int,var surfaceType:Int=0,var  markerRadius: Int = 7)
