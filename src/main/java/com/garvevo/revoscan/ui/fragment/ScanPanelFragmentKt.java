/*
 * Holds one mutable int shared across the package, initially -1.
 */
package com.garvevo.revoscan.ui.fragment;

public final class ScanPanelFragmentKt {
    static int lastHdDefaultAppliedType = -1;
}
