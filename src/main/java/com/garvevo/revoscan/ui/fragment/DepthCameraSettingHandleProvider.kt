/*
 * A singleton function whose every invoke builds and returns a new DepthCameraSettingHandle,
 * keeping no state of its own.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.revoscan.ui.dialog.DepthCameraSettingHandle

/**
 * Creates the [DepthCameraSettingHandle] used by [ScanPanelFragment].
 */
internal object DepthCameraSettingHandleProvider : () -> DepthCameraSettingHandle {
    override fun invoke(): DepthCameraSettingHandle = DepthCameraSettingHandle()
}
