/*
 * Lists LED control modes with no explicit codes, so each is known by its ordinal, from 0 for
 * LED_CTRL_MODE_OFTEN_BRIGHT to 10 for LED_CTRL_MODE_RED_CTRL.
 */
package com.garvevo.module.camerasdk;

public enum LedCtrlMode {
    LED_CTRL_MODE_OFTEN_BRIGHT,
    LED_CTRL_MODE_TWINKLE,
    LED_CTRL_MODE_OPEN,
    LED_CTRL_MODE_CLOSE,
    LED_CTRL_MODE_LUMINANCE,
    LED_CTRL_MODE_TIMES,
    LED_CTRL_MODE_ILLUMINE_MOMENT,

    LED_CTRL_MODE_LUMINANCE_RED,
    LED_CTRL_MODE_LUMINANCE_BLUE,
    LED_CTRL_MODE_BLUE_CTRL,
    LED_CTRL_MODE_RED_CTRL,
}
