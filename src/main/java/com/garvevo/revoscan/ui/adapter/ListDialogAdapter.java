/*
 * Binds ListItemBean rows into a dialog list, showing each name in red when highlighted and in
 * black otherwise. Each name gets a ListItemClickListener built from the bean and the row index,
 * and dispatchItemClick hands a bean and an index to that bean's own callback.
 */
package com.garvevo.revoscan.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevo.common.base.adapter.BaseAdapter;
import com.garvevo.common.base.adapter.BaseViewHolder;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ListItemBean;

public final class ListDialogAdapter extends BaseAdapter<ListItemBean, ListDialogAdapter.ViewHolder> {
    @Override
    public int getLayoutId() {
        return R.layout.item_dialog_list_item;
    }

    @Override
    public void convert(ViewHolder viewHolder, int i, ListItemBean listItemBean) {
        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so each row fills the list width
        // and sizes to its text.
        viewHolder.getLayoutItem().setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        if (listItemBean.getHighLight()) {
            // Both branches set the color, because a recycled holder would otherwise keep the red
            // of an earlier highlighted row.
            viewHolder.getTvName().setTextColor(viewHolder.getTvName().getContext().getColor(R.color.color_red));
        } else {
            viewHolder.getTvName().setTextColor(viewHolder.getTvName().getContext().getColor(R.color.black));
        }
        viewHolder.getTvName().setText(listItemBean.getName());
        viewHolder.getTvName().setOnClickListener(new ListItemClickListener(listItemBean, i, 0));
    }

    public static void dispatchItemClick(ListItemBean listItemBean, int i, View view) {
        onItemClickCallback(listItemBean, i, view);
    }

    private static final void onItemClickCallback(ListItemBean listItemBean, int i, View view) {
        // The index is boxed to Integer for invoke; if getCallback returns null, this line throws
        // NullPointerException.
        listItemBean.getCallback().invoke(Integer.valueOf(i));
    }

    public static final class ViewHolder extends BaseViewHolder {
        private View layoutItem;
        private TextView tvName;

        public ViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(R.id.layoutItem);
            this.layoutItem = findViewById;
            View findViewById2 = view.findViewById(R.id.tvName);
            this.tvName = (TextView) findViewById2;
        }

        public final View getLayoutItem() {
            return this.layoutItem;
        }

        public final void setLayoutItem(View view) {
            this.layoutItem = view;
        }

        public final TextView getTvName() {
            return this.tvName;
        }

        public final void setTvName(TextView textView) {
            this.tvName = textView;
        }
    }
}
