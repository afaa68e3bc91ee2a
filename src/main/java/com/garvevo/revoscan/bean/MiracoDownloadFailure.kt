/*
 * Carries the message of a failed download; empty by default.
 */
package com.garvevo.revoscan.bean

data class MiracoDownloadFailure(
    var failMsg: String = "",
)
