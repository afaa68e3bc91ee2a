/*
 * Routes a click by kind. Kind 0 hands a model adapter, its view holder and the model data to the
 * adapter's item-click handler. Any other kind passes an activity, a project and a model fragment
 * to the fragment's delete-confirm handler.
 */
package com.garvevo.revoscan.ui.adapter;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garvevo.revoscan.bean.ModelInfoBean;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.ui.fragment.BaseModelFragment;

public final class ModelItemAltClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object item;
    public final Object extra;

    public ModelItemAltClickListener(Object target, Object item, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.item = item;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                ModelAdapter.handleItemClick(
                        (ModelAdapter) this.target,
                        (ModelAdapter.ViewHolder) this.item,
                        (ModelInfoBean) this.extra,
                        view);
                return;
            default:
                // The three stored objects take new roles here: target is the activity, item is
                // the fragment and extra is the project. The handler takes them in activity,
                // project, fragment order.
                FragmentActivity activity = (FragmentActivity) this.target;
                BaseModelFragment fragment = (BaseModelFragment) this.item;
                ProjectInfoBean info = (ProjectInfoBean) this.extra;
                BaseModelFragment.onDeleteConfirmClick(activity, info, fragment, view);
                return;
        }
    }
}
