/*
 * Maps int indexes to the seven scan surface types. The static getEnum delegates to the Companion,
 * which scans values() for a matching ordinal.
 */
package com.garvevo.revoscan.comm;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ScanSurfaceType {
    SCAN_SURFACE_TYPE_SURFACE,
    SCAN_SURFACE_TYPE_SINGLE_LINE,
    SCAN_SURFACE_TYPE_CROSSWIRE_LINE,
    SCAN_SURFACE_TYPE_PARALLEL_LINE,
    SCAN_SURFACE_TYPE_SPECKLE,
    SCAN_SURFACE_TYPE_TURNTABLE,
    SCAN_SURFACE_TYPE_SPECKLE_STRIPE,

    ;

    ScanSurfaceType() {
    }

    public static final Companion Companion = new Companion(null);

    /** Kotlin callers call getEnum on the enum itself. */
    public static ScanSurfaceType getEnum(int index) {
        return Companion.getEnum(index);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Example: 4 gives SCAN_SURFACE_TYPE_SPECKLE and 6 gives SCAN_SURFACE_TYPE_SPECKLE_STRIPE,
         * while 7 or -1 falls back to SCAN_SURFACE_TYPE_SURFACE. Inserting a new constant shifts
         * the ordinal of every constant after it.
         */
        public final ScanSurfaceType getEnum(int index) {
            for (ScanSurfaceType item : ScanSurfaceType.values()) {
                if (item.ordinal() == index) {
                    return item;
                }
            }
            return SCAN_SURFACE_TYPE_SURFACE;
        }
    }
}
