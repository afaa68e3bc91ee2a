/*
 * Converts an int ordinal to an export file format, falling back to PLY.
 */
package com.garvevo.revoscan.comm;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ExportFormat {
    PLY,
    OBJ,
    STL,

    ;

    ExportFormat() {
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Example: 2 gives STL, while 3 or -1 gives PLY. PLY is also ordinal 0, so here an unknown
         * value cannot be told apart from PLY.
         */
        public final ExportFormat getEnum(int ordinal) {
            for (ExportFormat item : ExportFormat.values()) {
                if (item.ordinal() == ordinal) {
                    return item;
                }
            }
            return ExportFormat.PLY;
        }
    }
}
