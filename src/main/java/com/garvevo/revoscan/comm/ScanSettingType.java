/*
 * Converts an int tab index into a scan setting type via the Companion, defaulting to Scan.
 */
package com.garvevo.revoscan.comm;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ScanSettingType {
    Scan,
    GlobalMarkerScan;

    ScanSettingType() {
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Only 0 (Scan) and 1 (GlobalMarkerScan) match; any other value, such as 2, returns Scan.
         */
        public final ScanSettingType getEnum(int index) {
            for (ScanSettingType item : ScanSettingType.values()) {
                if (item.ordinal() == index) {
                    return item;
                }
            }
            return Scan;
        }
    }
}
