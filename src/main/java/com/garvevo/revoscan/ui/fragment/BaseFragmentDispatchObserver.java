/*
 * Forwards a LiveData value to one of five fragment handlers, chosen by the selector fixed at
 * construction. The emitted object is cast per case to Void, Boolean or List, so the observed
 * source's value type and the fragment's class must both match the selector.
 */
package com.garvevo.revoscan.ui.fragment;

import androidx.lifecycle.Observer;

import com.garvevo.common.base.fragment.BaseFragment;

import java.util.List;

public final class BaseFragmentDispatchObserver implements Observer {
    public final int selector;
    public final BaseFragment fragment;

    public BaseFragmentDispatchObserver(BaseFragment baseFragment, int i) {
        this.selector = i;
        this.fragment = baseFragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        // Any selector outside 0 to 3 reaches ScanTemplateLibFragment.onTemplatesLoaded.
        switch (this.selector) {
            case 0:
                // A cast to Void succeeds only for null, so the source for this case must emit
                // null.
                AllModelFragment.showEmptyState((AllModelFragment) this.fragment, (Void) obj);
                return;
            case 1:
                ((Pop4ScanSettingFragment) this.fragment).onRegisteredVoidEvent((Void) obj);
                return;
            case 2:
                ProjectManagerFragment.updateManagerVisibility((ProjectManagerFragment) this.fragment, (Boolean) obj);
                return;
            case 3:
                ((ScanSettingFragment) this.fragment).onScanSettingsLoaded((List) obj);
                return;
            default:
                ScanTemplateLibFragment.onTemplatesLoaded((ScanTemplateLibFragment) this.fragment, (List) obj);
                return;
        }
    }
}
