/*
 * Click listener that either deletes one group from GroupModelFragment or has
 * ScanTemplateLibFragment show its remove dialog for a template. The shared target and payload are
 * cast according to the selector.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.bean.ScanTemplateInfo;

public final class GroupTemplateClickSecondRouter implements View.OnClickListener {

    public final int selector;
    public final BaseVmFragment target;
    public final Object payload;

    public GroupTemplateClickSecondRouter(BaseVmFragment target, Object payload, int selector) {
        this.selector = selector;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            // The single group is wrapped in a new ArrayList, so deleteGroupList receives a
            // mutable one-element list rather than the fixed-size singleton list.
            case 0:
                ((GroupModelFragment) target).deleteGroupList(new ArrayList<>(Collections.singletonList((ProjectGroupInfo) payload)));
                break;
            default:
                ScanTemplateLibFragment.onShowRemoveDialogClick((ScanTemplateLibFragment) target, (ScanTemplateInfo) payload, view);
                break;
        }
    }
}
