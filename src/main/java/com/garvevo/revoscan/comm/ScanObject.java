/*
 * Maps int indexes to the nine scan object kinds through a static getEnum that delegates to the
 * Companion lookup.
 */
package com.garvevo.revoscan.comm;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ScanObject {
    general,
    face,
    head ,
    body,
    dark,
    large,
    bodylarge,
    outdoor, //户外模式
    reflect,
    ;

    ScanObject() {
    }

    public static final Companion Companion = new Companion(null);

    /** Kotlin callers call getEnum on the enum itself. */
    public static ScanObject getEnum(int index) {
        return Companion.getEnum(index);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Ordinals run from 0 for general to 8 for reflect: getEnum(7) gives outdoor, while 9 or
         * -1 falls back to general.
         */
        public final ScanObject getEnum(int index) {
            for (ScanObject item : ScanObject.values()) {
                if (item.ordinal() == index) {
                    return item;
                }
            }
            return general;
        }
    }
}
