package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.bean.ProjectInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Carries a fragment plus one data object whose type depends on the index. Index 0 takes a kotlin.jvm.functions.Function0
 * with ProcessPanelFragment, 1 a List with AllModelFragment, 2 a ProjectInfoBean with
 * BaseModelFragment, and others a ProjectGroupInfo with GroupModelFragment.
 */
public final class ProjectSelectClickHandler implements View.OnClickListener {
    public final int index;
    public final BaseVmFragment fragment;
    public final Object data;

    public ProjectSelectClickHandler(BaseVmFragment baseVmFragment, Object obj, int index) {
        this.index = index;
        this.fragment = baseVmFragment;
        this.data = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                AutoHandleConfirmAction.Companion.onAutoHandleClick((ProcessPanelFragment) this.fragment, (kotlin.jvm.functions.Function0) this.data, view);
                return;
            case 1:
                AllModelFragment.confirmDeleteSelected((AllModelFragment) this.fragment, (List) this.data, view);
                return;
            // The stored List reference itself is passed, so changes made to that list after
            // construction are seen at click time.
            case 2:
                // Here the data comes before the fragment, the reverse of the order in case 0.
                BaseModelFragment.onRenameFrameClick((ProjectInfoBean) this.data, (BaseModelFragment) this.fragment, view);
                return;
            default:
                ((GroupModelFragment) this.fragment).deleteGroupList(new ArrayList<>(Collections.singletonList((ProjectGroupInfo) this.data)));
                return;
        }
    }
}
