package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.bean.ConnectInfo;
import com.garvevo.revoscan.ble.bean.DeviceConnInfo;

/**
 * {@link androidx.lifecycle.Observer} shared by {@link AllModelFragment},
 * {@link Pop4ScanSettingFragment} and {@link SettingFragment}; {@code kind}
 * selects the fragment type, the value type and the handler.
 */
public final class BaseVmConnectChangeDispatcher implements Observer {
    public final BaseVmFragment fragment;
    public final int kind;

    /**
     * Each kind expects its own fragment type and value type; a mismatch fails only when a value
     * is observed.
     */
    public BaseVmConnectChangeDispatcher(BaseVmFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onChanged(Object value) {
        switch (kind) {
            case 0:
                AllModelFragment.onEditModeChanged((AllModelFragment) fragment, (Boolean) value); break;
            case 1: Pop4ScanSettingFragment.onConnectInfoChanged((Pop4ScanSettingFragment) fragment, (ConnectInfo) value); break;
            // Any kind but 0 and 1 expects a SettingFragment and a DeviceConnInfo value.
            default: SettingFragment.onConnectInfoChanged((SettingFragment) fragment, (DeviceConnInfo) value); break;
        }
    }
}
