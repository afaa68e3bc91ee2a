/*
 * Creates a new RgbCameraSettingHandle on every invoke, serving as a no-argument factory function.
 */
package com.garvevo.revoscan.ui.fragment

import com.garvevo.revoscan.ui.dialog.RgbCameraSettingHandle

internal object RgbCameraSettingHandleFactory : () -> RgbCameraSettingHandle {
    override fun invoke(): RgbCameraSettingHandle {
        return RgbCameraSettingHandle()
    }
}
