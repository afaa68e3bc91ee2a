package util

import device.DeviceModels

/** Kotlin form of DeviceModels.getDeviceDisplayName for a serial or model name. */
fun String?.toDeviceModelName(): String = DeviceModels.getDeviceDisplayName(this)
