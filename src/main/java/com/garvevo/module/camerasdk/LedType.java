/*
 * Lists three LED kinds, IR, RGB and laser, with ordinals 0 to 2.
 */
package com.garvevo.module.camerasdk;

public enum LedType {
    LED_TYPE_IR,
    LED_TYPE_RGB,
    LED_TYPE_LASER,
}
