/*
 * Dispatches a LiveData change to one of nine fragment handlers, chosen by the selector given at
 * construction, so one observer class serves the scan, process, project and share screens. Each
 * case casts both the stored fragment and the emitted value to its own types: Void,
 * ProjectInfoBean, Integer, ConnectInfo or QrCodeInfo. A selector paired with the wrong fragment
 * or source fails with ClassCastException when the value arrives.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.common.base.fragment.BaseFragment;
import com.garvevo.revoscan.bean.ConnectInfo;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.bean.QrCodeInfo;

public final class BaseFragmentEventObserver implements Observer {
    public final int selector;
    public final BaseFragment fragment;

    public BaseFragmentEventObserver(BaseFragment baseFragment, int i) {
        this.selector = i;
        this.fragment = baseFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Selectors 0 to 7 each have a case; 8 and any other value go to
        // ShareModelFragment.onShowLoading.
        switch (this.selector) {
            case 0:
                // Void casts accept only null, so the sources for cases 0, 3 and 6 and for the
                // default must emit null.
                GroupModelFragment.onModelListRefresh((GroupModelFragment) this.fragment, (Void) obj);
                return;
            case 1:
                ((Pop4ScanSettingFragment) this.fragment).onRegisteredProjectChanged((ProjectInfoBean) obj);
                return;
            case 2:
                ((ProcessMainFragment) this.fragment).loadProjectModel((ProjectInfoBean) obj);
                return;
            case 3:
                ProjectManagerFragment.refreshDeleteLabel((ProjectManagerFragment) this.fragment, (Void) obj);
                return;
            case 4:
                ScanMainFragment.updateSurfaceMargin((ScanMainFragment) this.fragment, (Integer) obj);
                return;
            case 5:
                ((ScanSettingFragment) this.fragment).onConnectInfoChanged((ConnectInfo) obj);
                return;
            case 6:
                ScanTemplateLibFragment.onLoadingTextUpdate((ScanTemplateLibFragment) this.fragment, (Void) obj);
                return;
            case 7:
                ShareFragment.onQrCodeScanned((ShareFragment) this.fragment, (QrCodeInfo) obj);
                return;
            default:
                ShareModelFragment.onShowLoading((ShareModelFragment) this.fragment, (Void) obj);
                return;
        }
    }
}
