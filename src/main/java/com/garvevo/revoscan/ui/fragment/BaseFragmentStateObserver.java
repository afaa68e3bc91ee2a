/*
 * Sends an observed LiveData value to one of six fragment handlers, chosen by the selector fixed
 * when the observer is built. Each case casts the stored fragment and the value to the types that
 * handler takes. The selector must therefore match both the fragment's class and the source's
 * value type.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.common.base.fragment.BaseFragment;
import com.garvevo.revoscan.bean.ProjectInfoBean;

import java.util.List;

public final class BaseFragmentStateObserver implements Observer {
    public final int selector;
    public final BaseFragment fragment;

    public BaseFragmentStateObserver(BaseFragment baseFragment, int i) {
        this.selector = i;
        this.fragment = baseFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Selectors 0 to 4 have cases; 5 and any other value reach ShareFragment.onShareComplete
        // with a Boolean.
        switch (this.selector) {
            case 0:
                AllModelFragment.onRefreshRequested((AllModelFragment) this.fragment, (Void) obj);
                return;
            case 1:
                FrameProcessFragment.restoreBackChrome((FrameProcessFragment) this.fragment, (Void) obj);
                return;
            case 2:
                ModelMaterialFragment.refreshLabels((ModelMaterialFragment) this.fragment, (Void) obj);
                return;
            case 3:
                ((ScanSettingFragment) this.fragment).onFramePointSelected((ProjectInfoBean) obj);
                return;
            case 4:
                SettingFragment.onLanguageListChanged((SettingFragment) this.fragment, (List) obj);
                return;
            default:
                ShareFragment.onShareComplete((ShareFragment) this.fragment, (Boolean) obj);
                return;
        }
    }
}
