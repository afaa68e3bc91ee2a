package com.garvevo.revoscan.ui.fragment;

import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.bean.ProjectGroupInfo;

import java.util.List;

/**
 * The constructor takes the selector last. Cases 0 and 3 need a ScanPanelFragment and cases 1 and
 * 2 a GroupModelFragment. By case, the value must be a String, ProjectGroupInfo, List or kotlin.jvm.functions.Function0.
 */
public final class BaseVmFragmentTask implements Runnable {
    public final int selector;
    public final BaseVmFragment fragment;
    public final Object value;

    public BaseVmFragmentTask(BaseVmFragment baseVmFragment, Object obj, int i) {
        this.selector = i;
        this.fragment = baseVmFragment;
        this.value = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.selector) {
            case 0:
                TemperatureStatsCoroutineKt.updateStatsTemperatureText((ScanPanelFragment) this.fragment, (String) this.value);
                return;
            case 1:
                GroupModelFragment.scrollToSelectedGroup((GroupModelFragment) this.fragment, (ProjectGroupInfo) this.value);
                return;
            case 2:
                GroupModelFragment.updateModelList((GroupModelFragment) this.fragment, (List) this.value);
                return;
            // Selector 3 and any unlisted value restart the scan time count.
            default:
                ScanTimeCountTimer.Companion.restartScanTimeCount((ScanPanelFragment) this.fragment, (kotlin.jvm.functions.Function0) this.value);
                return;
        }
    }
}
