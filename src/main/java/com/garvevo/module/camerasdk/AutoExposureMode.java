package com.garvevo.module.camerasdk;

/**
 * 自动曝光模式
 */
public enum AutoExposureMode {
    /**
     * 自动曝光关闭
     */
    AUTO_EXPOSURE_MODE_CLOSE,
    /**
     * 自动曝光固定帧率
     */
    AUTO_EXPOSURE_MODE_FIX_FRAMETIME,
    /**
     * 自动曝光高质量模式
     */
    AUTO_EXPOSURE_MODE_HIGH_QUALITY,
    /**
     * 自动前景模式
     */
    AUTO_EXPOSURE_MODE_FORE_GROUND
}
