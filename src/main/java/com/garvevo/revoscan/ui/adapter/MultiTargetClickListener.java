/*
 * One listener class covers six unrelated click actions, picked by the kind code: a model row's
 * more menu, a control dialog's use-template button, a five-second photo time choice, deleting a
 * list of models, converting a group, and using a scan template from the library. Target and extra
 * are cast per branch, so each construction must supply the types its kind expects.
 */
package com.garvevo.revoscan.ui.adapter;

import android.content.Context;
import android.view.View;

import com.garvevo.revoscan.bean.ModelInfoBean;
import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.bean.ScanTemplateInfo;
import com.garvevo.revoscan.ui.dialog.NordeVikControlDialog;
import com.garvevo.revoscan.ui.dialog.PhotoTimeSelectDialog;
import com.garvevo.revoscan.ui.fragment.GroupModelFragment;
import com.garvevo.revoscan.ui.fragment.ScanTemplateLibFragment;

import java.util.List;

public final class MultiTargetClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object extra;

    public MultiTargetClickListener(int kind, Object target, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ModelAdapter.handleMoreClick((ModelAdapter) this.target, (ModelInfoBean) this.extra, view);
                return;
            case 1:
                ((NordeVikControlDialog) this.target).handleUseTemplateClick((Context) this.extra, view);
                return;
            case 2:
                PhotoTimeSelectDialog.dispatchTime5s((PhotoTimeSelectDialog) this.target, (Context) this.extra, view);
                return;
            case 3:
                // extra is cast to a raw List, so its element type is not checked here.
                GroupModelFragment.onConfirmDeleteModels((GroupModelFragment) this.target, (List) this.extra, view);
                return;
            case 4:
                // Here target is the group and extra is the fragment, the reverse of the delete
                // branch just above.
                GroupModelFragment.handlerConvertGroup(
                        (ProjectGroupInfo) this.target,
                        (GroupModelFragment) this.extra,
                        view);
                return;
            // Any kind outside 0 to 4 lands here.
            default:
                ScanTemplateLibFragment.onUseTemplateClick(
                        (ScanTemplateLibFragment) this.target,
                        (ScanTemplateInfo) this.extra,
                        view);
                return;
        }
    }
}
