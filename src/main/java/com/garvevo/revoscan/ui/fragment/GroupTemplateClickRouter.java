/*
 * Click listener whose Object payload and BaseVmFragment target are cast per selector. Selector 0
 * confirms deleting a list of groups in GroupModelFragment, and any other value uses a template in
 * ScanTemplateLibFragment.
 */
package com.garvevo.revoscan.ui.fragment;

import android.view.View;

import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.bean.ScanTemplateInfo;

import java.util.List;

public final class GroupTemplateClickRouter implements View.OnClickListener {

    public final int selector;
    public final BaseVmFragment target;
    public final Object payload;

    public GroupTemplateClickRouter(BaseVmFragment target, Object payload, int selector) {
        this.selector = selector;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        switch (selector) {
            case 0:
                // The payload is cast to a raw List, so its element type is not checked at this
                // point.
                GroupModelFragment.onConfirmDeleteGroups((GroupModelFragment) target, (List) payload, view);
                break;
            default:
                ScanTemplateLibFragment.onUseTemplateOnlyClick((ScanTemplateLibFragment) target, (ScanTemplateInfo) payload, view);
                break;
        }
    }
}
