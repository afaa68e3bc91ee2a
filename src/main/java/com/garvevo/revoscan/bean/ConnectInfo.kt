/*
 * Mutable record of one device connection: connected flag, serial number, ConnectMode and a
 * firmware version that stays null until set.
 */
package com.garvevo.revoscan.bean

import com.garvevo.module.camerasdk.ConnectMode

data class ConnectInfo(var isConnected: Boolean = false,
                       var serialNum: String,
                       var connectMode: ConnectMode,
                       var firmwareVersion: String? = null
)
