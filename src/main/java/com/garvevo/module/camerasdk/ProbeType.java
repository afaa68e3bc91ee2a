/*
 * Two probe commands, start and stop, with ordinals 0 and 1.
 */
package com.garvevo.module.camerasdk;

public enum ProbeType {
    PT_START,
    PT_STOP,
}
