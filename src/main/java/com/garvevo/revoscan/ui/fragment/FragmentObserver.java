/*
 * LiveData observer that sends each changed value to one of four targets picked by its
 * construction index. It casts the untyped payload to what that target needs, so a payload of the
 * wrong type throws ClassCastException inside onChanged.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import app.common.LogUtil;
import com.garvevo.module.render.OgreNative;
import com.garvevo.revoscan.comm.CommonConfig;

import com.garvevo.module.shareproject.RevoTransProgress;

public final class FragmentObserver implements Observer {
    public final int index;

    public FragmentObserver(int index) {
        this.index = index;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (index) {
            case 0:
                ConnectGuideFragment.onSignalEvent((Void) obj);
                return;
            case 1:
                LogUtil.info("========================");
                // The shared static flag is set first, so it already reads true when the native
                // renderer is asked to redraw; this branch ignores the payload.
                CommonConfig.isShowTexture = true;
                OgreNative.requestRender();
                return;
            case 2:
                ScanMainFragment.onRenderRequestedAgain((Void) obj);
                return;
            default:
                // Index 3 and every unmatched index expect a RevoTransProgress payload.
                ShareFragment.onTransProgress((RevoTransProgress) obj);
                return;
        }
    }
}
