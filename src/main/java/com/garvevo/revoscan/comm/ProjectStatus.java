/*
 * Maps an int index to a project status, from Init through ScanFinish to ProccessFinish, and
 * defaults to Init.
 */
package com.garvevo.revoscan.comm;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum ProjectStatus {
    Init,
    ScanFinish,
    ProccessFinish,

    ;

    ProjectStatus() {
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Example: 2 gives ProccessFinish, while 3 or -1 gives Init, the same result as index 0.
         */
        public final ProjectStatus getEnum(int index) {
            for (ProjectStatus item : ProjectStatus.values()) {
                if (item.ordinal() == index) {
                    return item;
                }
            }
            return Init;
        }
    }
}
