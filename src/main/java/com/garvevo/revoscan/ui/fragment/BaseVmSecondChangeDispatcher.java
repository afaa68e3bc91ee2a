/*
 * Observer that, on each change, casts both the stored fragment and the value to the types its
 * kind expects and calls one handler. Kinds 0 to 4 go to the AllModel, FrameProcess, MoveToGroup,
 * Pop4ScanSetting and ScanSetting fragments, and any other kind goes to SettingFragment. A kind
 * paired with the wrong fragment only fails, with ClassCastException, when the first value
 * arrives.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.common.base.fragment.BaseVmFragment;

import java.util.List;

/**
 * Second {@link Observer} shared by several {@link BaseVmFragment} subclasses;
 * {@code kind} selects both the fragment type and the handler.
 */
public final class BaseVmSecondChangeDispatcher implements Observer {
    public final BaseVmFragment fragment;
    public final int kind;

    public BaseVmSecondChangeDispatcher(BaseVmFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            // A cast to Void passes only null, so the change is a bare refresh signal.
            case 0: AllModelFragment.onRefreshRequested(
                    (AllModelFragment) fragment, (Void) value); break;
            case 1: FrameProcessFragment.onScannerConnectionChecked(
                    (FrameProcessFragment) fragment, (Void) value); break;
            // The value must be a List; its element type is not checked here.
            case 2: MoveToGroupFragment.onGroupsChanged(
                    (MoveToGroupFragment) fragment, (List) value); break;
            case 3: Pop4ScanSettingFragment.onScanSettingBeansChanged(
                    (Pop4ScanSettingFragment) fragment, (List) value); break;
            case 4: ((ScanSettingFragment) fragment).onGlobalMarkerInnerDiametersChanged(
                    (Integer) value); break;
            // Any kind above 4, or below 0, lands here and also expects a Void signal.
            default: SettingFragment.onTextRefresh(
                    (SettingFragment) fragment, (Void) value);
        }
    }
}
