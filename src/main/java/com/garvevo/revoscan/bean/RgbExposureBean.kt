/*
 * Mutable holder for an integer exposure, a filled flag and float bounds.
 */
package com.garvevo.revoscan.bean

data class RgbExposureBean(
    var exposure: Int = 0,
    var filled: Boolean = false,
    var minValue: Float = 0f,
    var maxValue: Float = 0f
)
