/*
 * Adapter over ProjectInfoBean rows for the item_scan_model layout; each ViewHolder caches the
 * item's root container and name TextView, and convert sets the name and attaches the adapter's
 * shared long-click listener to the container. Callers set the listener through
 * setOnLongClickListener before rows are bound, since convert reads the field at bind time.
 */
package com.garvevo.revoscan.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.garvevo.common.base.adapter.BaseAdapter;
import com.garvevo.common.base.adapter.BaseViewHolder;
import com.garvevo.revoscan.R;

import com.garvevo.revoscan.bean.ProjectInfoBean;

public final class ScanModelAdapter extends BaseAdapter<ProjectInfoBean, ScanModelAdapter.ViewHolder> {

    @Override
    public void convert(ScanModelAdapter.ViewHolder holder, int position, ProjectInfoBean project) {
        holder.getTvModelName().setText("111111111111");
        // Passes the current listener, which may be null; rows bound before setOnLongClickListener
        // is called keep whatever was set then until they are rebound.
        holder.getLayoutItem().setOnLongClickListener(this.onLongClickListener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_scan_model;
    }

    /**
     * One listener shared by every row; each row's container receives the same instance.
     */
    private View.OnLongClickListener onLongClickListener;

    public final View.OnLongClickListener getOnLongClickListener() {
        return this.onLongClickListener;
    }

    public final void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    public static final class ViewHolder extends BaseViewHolder {
        private View layoutItem;
        private TextView tvModelName;

        public final View getLayoutItem() {
            return this.layoutItem;
        }

        public final void setLayoutItem(View layoutItem) {
            this.layoutItem = layoutItem;
        }

        public final TextView getTvModelName() {
            return this.tvModelName;
        }

        public final void setTvModelName(TextView tvModelName) {
            this.tvModelName = tvModelName;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.layoutItem);
            this.layoutItem = view;
            view = itemView.findViewById(R.id.tvModelName);
            this.tvModelName = (TextView)view;
        }
    }
}
