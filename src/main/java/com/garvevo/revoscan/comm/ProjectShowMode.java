/*
 * Converts an int index into a project list display mode through the Companion.
 */
package com.garvevo.revoscan.comm;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ProjectShowMode {
    ShowList,
    ShowBig;

    ProjectShowMode() {
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ProjectShowMode getEnum(int index) {
            for (ProjectShowMode item : ProjectShowMode.values()) {
                if (item.ordinal() == index) {
                    return item;
                }
            }
            // The fallback is ShowBig, ordinal 1, not the first constant: getEnum(0) gives
            // ShowList, while 2 or -1 gives ShowBig.
            return ShowBig;
        }
    }
}
