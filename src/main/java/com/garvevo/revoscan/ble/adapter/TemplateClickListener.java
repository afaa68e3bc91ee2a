/*
 * Applies a template when its card is tapped. The card position becomes the adapter's highlighted
 * selection and the list is redrawn. A TemplateApplyTask for that template number then runs on a
 * new thread against the fragment's view model.
 */
package com.garvevo.revoscan.ble.adapter;

import android.view.View;

import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;
import com.garvevo.revoscan.ble.vm.NordeVikAdvanceViewModel;

import nordevik.ui.NordeVikTemplateAdapterListener;
import tasks.TemplateApplyTask;

public final class TemplateClickListener implements View.OnClickListener {
    public final NordeVikTemplateAdapter adapter;

    public TemplateClickListener(NordeVikTemplateAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // The position is the template number. It follows the fixed card order bound by
        // NordeVikTemplateAdapter, where 0 is the dental-cast card.
        int index = (Integer) v.getTag(v.getId());
        // Stale indexes change nothing and start no task.
        if (index >= 0 && index < this.adapter.items.size()) {
            this.adapter.selectedPosition = index;
            // The highlight is redrawn on the calling thread before the template work starts.
            this.adapter.notifyDataSetChanged();
            NordeVikTemplateAdapter.TemplateHost templateHost = this.adapter.listener;
            NordeVikAdvanceInfo advanceInfo = (NordeVikAdvanceInfo) this.adapter.items.get(index);
            NordeVikTemplateAdapterListener action = (NordeVikTemplateAdapterListener) templateHost;
            // The fragment's mViewModule must be a NordeVikAdvanceViewModel because it is cast
            // here.
            NordeVikAdvanceViewModel advanceViewModel = (NordeVikAdvanceViewModel) action.fragment.mViewModule;
            advanceViewModel.getClass();
            // Each tap starts its own thread, handing it the view model and the template number.
            new Thread(new TemplateApplyTask(advanceViewModel, index)).start();
        }
    }
}
