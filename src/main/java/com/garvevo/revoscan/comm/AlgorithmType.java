/*
 * Converts an int ordinal back to an algorithm type through the Companion, defaulting to the
 * surface type for unknown values.
 */
package com.garvevo.revoscan.comm;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum AlgorithmType {
    ALGORITHM_TYPE_SURFACE,
    ALGORITHM_TYPE_LINES,
    ALGORITHM_TYPE_SPECKLE,

    ;

    AlgorithmType() {
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Example: 1 gives ALGORITHM_TYPE_LINES, while 3 or any negative value gives
         * ALGORITHM_TYPE_SURFACE, the same constant as ordinal 0.
         */
        public final AlgorithmType getEnum(int ordinal) {
            for (AlgorithmType item : AlgorithmType.values()) {
                if (item.ordinal() == ordinal) {
                    return item;
                }
            }
            return AlgorithmType.ALGORITHM_TYPE_SURFACE;
        }
    }
}
