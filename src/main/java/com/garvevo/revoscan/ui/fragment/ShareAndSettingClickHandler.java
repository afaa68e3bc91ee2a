/*
 * Click router spanning four fragment types. The held BaseFragment is cast per index: to
 * ConnectGuideFragment for Wi-Fi connect, MiracoQRcodeFragment for back, SettingFragment for
 * tutorial videos and ShareQRcodeFragment otherwise. A fragment of a different type than the index
 * implies throws ClassCastException on click.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.common.base.fragment.BaseFragment;

public final class ShareAndSettingClickHandler implements View.OnClickListener {
    public final int index;
    public final BaseFragment fragment;

    public ShareAndSettingClickHandler(BaseFragment baseFragment, int index) {
        this.index = index;
        this.fragment = baseFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                ConnectGuideFragment.onWifiConnectClick((ConnectGuideFragment) this.fragment, view);
                return;
            case 1:
                MiracoQRcodeFragment.onBackClick((MiracoQRcodeFragment) this.fragment, view);
                return;
            case 2:
                SettingFragment.openTutorialVideos((SettingFragment) this.fragment, view);
                return;
            default:
                ShareQRcodeFragment.popBackStack2((ShareQRcodeFragment) this.fragment, view);
                return;
        }
    }
}
