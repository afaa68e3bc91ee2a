/*
 * Maps stored int indexes to scan modes. The static getEnum on the enum forwards to the shared
 * Companion instance, so both entry points give the same result.
 */
package com.garvevo.revoscan.comm;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ScanMode {
    Fecture,
    Marker,
    GlobalMarker,
    Texture,

    ;

    ScanMode() {
    }

    public static final Companion Companion = new Companion(null);

    /** Kotlin callers call getEnum on the enum itself. */
    public static ScanMode getEnum(int index) {
        return Companion.getEnum(index);
    }

    public static final class Companion {
        private Companion() {
        }
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Example: 3 gives Texture, while 4 or -1 gives Fecture, the ordinal 0 constant.
         */
        public final ScanMode getEnum(int index) {
            for (ScanMode item : ScanMode.values()) {
                if (item.ordinal() == index) {
                    return item;
                }
            }
            return Fecture;
        }
    }
}
