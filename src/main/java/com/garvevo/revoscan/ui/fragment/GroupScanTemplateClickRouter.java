/*
 * Click listener that serves two fragments through untyped fields. onClick casts target and
 * payload according to the selector, so whoever creates it must pair them correctly. Selector 0
 * renames a group of a GroupModelFragment, and any other value deletes a template from a
 * ScanTemplateLibFragment.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.bean.ScanTemplateInfo;

public final class GroupScanTemplateClickRouter implements View.OnClickListener {

    public final int selector;
    public final BaseVmFragment target;
    public final Object payload;

    public GroupScanTemplateClickRouter(BaseVmFragment target, Object payload, int selector) {
        this.selector = selector;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                // A mismatched target or payload throws ClassCastException here.
                GroupModelFragment.onRenameGroupClick((ProjectGroupInfo) payload, (GroupModelFragment) target, view);
                break;
            default:
                ScanTemplateLibFragment.onDeleteTemplateClick((ScanTemplateLibFragment) target, (ScanTemplateInfo) payload, view);
                break;
        }
    }
}
