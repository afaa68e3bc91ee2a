/*
 * Immutable gain index and laser level pair for line-scan auto exposure; data class equality
 * compares both.
 */
package com.garvevo.revoscan.bean

data class LineScanAutoExposureUiBean(
    val gainIndex: Int,
    val laserLevel: Int
)
