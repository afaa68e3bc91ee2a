/*
 * Carries a download's total size and amount downloaded so far, both defaulting to zero.
 */
package com.garvevo.revoscan.bean

data class MiracoDownloadProgress(
        var totalSize: Long = 0,
        var downloadSize: Long = 0
)
