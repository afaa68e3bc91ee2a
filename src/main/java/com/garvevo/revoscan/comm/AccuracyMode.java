/*
 * Maps stored int indexes to accuracy modes: the static getEnum forwards to the shared Companion,
 * which scans values() for a matching ordinal.
 */
package com.garvevo.revoscan.comm;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum AccuracyMode {
    FastMode,
    HighAccuracyMode,
    HighSpeedMode;

    AccuracyMode() {
    }

    public static final Companion Companion = new Companion(null);

    /** Kotlin callers call getEnum on the enum itself. */
    public static AccuracyMode getEnum(int index) {
        return Companion.getEnum(index);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Example: getEnum(2) returns HighSpeedMode, while getEnum(3) or getEnum(-1) returns
         * FastMode. Reordering the constants changes which mode an index maps to.
         */
        public final AccuracyMode getEnum(int index) {
            for (AccuracyMode item : AccuracyMode.values()) {
                if (item.ordinal() == index) {
                    return item;
                }
            }
            return FastMode;
        }
    }
}
