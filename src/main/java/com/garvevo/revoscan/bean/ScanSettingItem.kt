/*
 * Pairs an integer setting value with an integer title id. Neither property has a default.
 */
package com.garvevo.revoscan.bean

data class ScanSettingItem(var value: Int, var titleStringId: Int)
