/*
 * Mutable holder pairing a float white-balance value with a filled flag.
 */
package com.garvevo.revoscan.bean

data class RgbWhiteBalanceBean(
    var value: Float = 0f,
    var filled: Boolean = false
)
