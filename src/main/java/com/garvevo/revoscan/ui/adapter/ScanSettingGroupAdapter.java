/*
 * Binds scan setting groups as rows that show the group icon, the group name and the title of its
 * current choice, with one row highlighted. A row tap goes through onGroupClick, which moves the
 * highlight index, passes the position to OnSelectListener and redraws every row.
 * notifySelectItemChange writes a new chosen value into a group and hands the list back through
 * setList.
 */
package com.garvevo.revoscan.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.common.base.adapter.BaseAdapter;
import com.garvevo.common.base.adapter.BaseViewHolder;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ScanSettingBean;
import com.garvevo.revoscan.bean.ScanSettingItem;

import app.common.LogUtil;
import app.display.ContextUtils;

import java.util.List;

public final class ScanSettingGroupAdapter extends BaseAdapter<ScanSettingBean, ScanSettingGroupAdapter.ViewHolder> {
    /**
     * Position of the highlighted group. It starts at 0, so the first row is highlighted until a
     * tap changes it.
     */
    private int selectedIndex;
    private OnSelectListener listener;
    @Override
    public int getLayoutId() {
        return R.layout.item_scan_setting_group;
    }

    @Override
    public void convert(ScanSettingGroupAdapter.ViewHolder holder, int position, ScanSettingBean scanSettingBean) {
        boolean matchValue=false;
        holder.getIvIcon().setImageResource(scanSettingBean.getIconId());
        holder.getTvName().setText(scanSettingBean.getGroupName());
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        holder.getLayoutItem().setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        // Every item is checked, so when several items share the selected value, the last one's
        // title is the one left shown.
        for (ScanSettingItem scanSettingItem:scanSettingBean.getItemList()) {
            if(scanSettingItem.getValue()==scanSettingBean.getSelectItemValue()){
                holder.getTvSelect().setText(ContextUtils.getString(scanSettingItem.getTitleStringId()));
                matchValue=true;
                LogUtil.info( "==================" + ContextUtils.getString(scanSettingItem.getTitleStringId()) + ", " + scanSettingBean.getSelectItemValue());
            }
        }

        // With no matching value, the first item's title is shown. With an empty item list and no
        // match, the text is left as it was.
        if(matchValue==false && scanSettingBean.getItemList().size()>0){
            holder.getTvSelect().setText(ContextUtils.getString(scanSettingBean.getItemList().get(0).getTitleStringId()));
        }

        // The selected state drives the selector drawables. Both text colors are set on every bind
        // because holders are reused for other positions.
        holder.getLayoutItem().setSelected(selectedIndex == position);
        holder.getIvIcon().setSelected(selectedIndex == position);
        holder.getTvName().setSelected(selectedIndex == position);
        holder.getIvArrow().setSelected(selectedIndex == position);

        if (this.selectedIndex == position) {
            holder.getTvName().setTextColor(holder.getTvName().getResources().getColor(R.color.white));
            holder.getTvSelect().setTextColor(holder.getTvSelect().getResources().getColor(R.color.white));
        } else {
            holder.getTvName().setTextColor(holder.getTvName().getResources().getColor(R.color.black));
            holder.getTvSelect().setTextColor(holder.getTvSelect().getResources().getColor(R.color.color666));
        }

        // The position is kept on the view so the shared click handler can tell which group was
        // tapped.
        holder.getLayoutItem().setTag(position);
        holder.getLayoutItem().setOnClickListener(v -> onGroupClick(this, v));
    }

    /**
     * Takes the tapped position from the view tag. A missing tag skips both the index update and
     * the listener, but all rows are still redrawn.
     */
    private static final void onGroupClick(final ScanSettingGroupAdapter adapter, View v) {
        Integer num = (Integer) v.getTag();
        if (num != null) {
            num.intValue();
            adapter.selectedIndex = num;
            OnSelectListener onSelectListener = adapter.listener;
            if (onSelectListener != null) {
                onSelectListener.onSelectPosition(num);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public final void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public final OnSelectListener getListener() {
        return this.listener;
    }

    /**
     * itemPosition must be a valid index into the current list; only that group's selected value
     * changes.
     */
    public final void notifySelectItemChange(int itemPosition, int selectItemValue) {
        List<ScanSettingBean> groupList = getList();
        groupList.get(itemPosition).setSelectItemValue(selectItemValue);
        setList(groupList);
    }

    /**
     * Child views of a group row, looked up once in the constructor.
     */
    public static final class ViewHolder extends BaseViewHolder {
        private ImageView ivArrow;
        private ImageView ivIcon;
        private View layoutItem;
        private TextView tvName;
        private TextView tvSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.layoutItem);
            setLayoutItem(findViewById);
            View findViewById2 = itemView.findViewById(R.id.ivIcon);
            setIvIcon((ImageView) findViewById2);
            View findViewById3 = itemView.findViewById(R.id.tvName);
            setTvName((TextView) findViewById3);
            View findViewById4 = itemView.findViewById(R.id.tvSelect);
            setTvSelect((TextView) findViewById4);
            View findViewById5 = itemView.findViewById(R.id.ivArrow);
            setIvArrow((ImageView) findViewById5);
        }

        public final View getLayoutItem() {
            return this.layoutItem;
        }

        public final void setLayoutItem(View view) {
            this.layoutItem = view;
        }

        public final ImageView getIvIcon() {
            return this.ivIcon;
        }

        public final void setIvIcon(ImageView imageView) {
            this.ivIcon = imageView;
        }

        public final TextView getTvName() {
            return this.tvName;
        }

        public final void setTvName(TextView textView) {
            this.tvName = textView;
        }

        public final TextView getTvSelect() {
            return this.tvSelect;
        }

        public final void setTvSelect(TextView textView) {
            this.tvSelect = textView;
        }

        public final ImageView getIvArrow() {
            return this.ivArrow;
        }

        public final void setIvArrow(ImageView imageView) {
            this.ivArrow = imageView;
        }
    }

    /**
     * Receives the adapter position of each tapped group.
     */
    public interface OnSelectListener {
        void onSelectPosition(int position);
    }
}
