/*
 * Mutable pair of a depth exposure value and a filled flag, defaulting to 0 and false.
 */
package com.garvevo.revoscan.bean

data class DepthExposureBean(var exposure:Int=0,var filled:Boolean=false)
