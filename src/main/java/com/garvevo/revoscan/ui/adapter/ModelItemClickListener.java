/*
 * Picks by kind between a model adapter's view-click handler (kind 0) and a model fragment's
 * rename-dialog handler (any other kind), passing the stored objects and the tapped view.
 */
package com.garvevo.revoscan.ui.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garvevo.revoscan.bean.ModelInfoBean;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.ui.fragment.BaseModelFragment;

public final class ModelItemClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object item;
    public final Object extra;

    public ModelItemClickListener(Object target, Object item, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ModelAdapter.handleViewClick(
                        (ModelAdapter) this.target,
                        (ModelAdapter.ViewHolder) this.item,
                        (ModelInfoBean) this.extra,
                        view);
                return;
            default:
                // In this branch item holds the project and extra holds the fragment, the reverse
                // of the delete branch in the alternate listener, so construction must follow this
                // order.
                BaseModelFragment.onRenameDialogClick(
                        (FragmentActivity) this.target,
                        (ProjectInfoBean) this.item,
                        (BaseModelFragment) this.extra,
                        view);
                return;
        }
    }
}
