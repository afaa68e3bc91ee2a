/*
 * Holds one optional payload for each download stage (start, progress, success, failure), each
 * null by default.
 */
package com.garvevo.revoscan.bean

data class MiracoDownloadInfo(
        var miracoDownloadStart: MiracoDownloadStart? = null,
        var miracoDownloadProgress: MiracoDownloadProgress? = null,
        var miracoDownloadSuccess: MiracoDownloadSuccess? = null,
        var miracoDownloadFailure: MiracoDownloadFailure? = null
)
