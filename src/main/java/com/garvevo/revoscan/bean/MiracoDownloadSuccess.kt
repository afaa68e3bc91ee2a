/*
 * Wraps a single total size value, which defaults to zero when none is given.
 */
package com.garvevo.revoscan.bean

data class MiracoDownloadSuccess(
        var totalSize: Long = 0
)
