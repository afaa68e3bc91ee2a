/*
 * Mutable depth range made of start and end values plus a filled flag, defaulting to 0, 0 and
 * false.
 */
package com.garvevo.revoscan.bean

data class DepthRangeBean(var startValue:Int=0,var endValue:Int=0,var filled:Boolean=false)
