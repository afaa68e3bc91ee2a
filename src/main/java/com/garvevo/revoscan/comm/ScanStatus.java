/*
 * Maps an int index to a scan flow state through the Companion, defaulting to BeforeScan.
 */
package com.garvevo.revoscan.comm;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 扫描流程状态
 */
public enum ScanStatus {
    BeforeScan, // 准备扫描
    StartScan, // 开始扫描
    Pausing, // 正在暂停
    ResumeScan, // 继续扫描
    EndScan, // 结束扫描
    ;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Ordinals follow declaration order, from 0 for BeforeScan to 4 for EndScan: getEnum(3)
         * gives ResumeScan, and 5 gives BeforeScan.
         */
        public final ScanStatus getEnum(int index) {
            for (ScanStatus item : ScanStatus.values()) {
                if (item.ordinal() == index) {
                    return item;
                }
            }
            return BeforeScan;
        }
    };
}
