/*
 * Turns an int ordinal into a colour mode via Companion.getEnum, with NoColor as the fallback.
 */
package com.garvevo.revoscan.comm;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ColorMode {
    NoColor,
    Color,

    ;

    ColorMode() {
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Only 0 and 1 match a constant: 1 gives Color, and any other value, such as 2, gives
         * NoColor.
         */
        public final ColorMode getEnum(int ordinal) {
            for (ColorMode item : ColorMode.values()) {
                if (item.ordinal() == ordinal) {
                    return item;
                }
            }
            return NoColor;
        }
    }
}
