/*
 * Holds a verify code, IP list, port and version; port and version must be given.
 */
package com.garvevo.revoscan.bean

data class QrCodeInfo(
    var verifyCode: String = "",
    var ipList: List<String> = mutableListOf(),
    var port: Int,
    var version: Int,
)
