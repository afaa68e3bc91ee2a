/*
 * Shows settings groups as rows with an icon, name and arrow, and tracks one selected row. The
 * highlight comes from setting the selected state on each row's views. A tap reads the row index
 * stored in the view tag, moves the selection unless that index is listed as unselectable, tells
 * the listener, and redraws every row. Each time row 0 is bound, its bean's description is also
 * refreshed from the stored language setting.
 */
package com.garvevo.revoscan.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.common.base.adapter.BaseAdapter;
import com.garvevo.common.base.adapter.BaseViewHolder;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.SettingBean;

import java.util.List;

import app.common.SettingsStore;
import app.display.ContextUtils;
import kotlin.jvm.internal.Intrinsics;

public final class SettingGroupAdapter extends BaseAdapter<SettingBean, SettingGroupAdapter.ViewHolder> {
    /**
     * Receives every tapped position, including positions that do not take the selection.
     */
    private OnSelectListener listener;
    /**
     * Positions that report taps without moving the highlight. While this is null, every row can
     * be selected.
     */
    private List<Integer> unselectPositions;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int selectedIndex;

    public interface OnSelectListener {
        void onSelectPosition(int position);
    }

    public final OnSelectListener getListener() {
        return listener;
    }

    public final void setListener(OnSelectListener onSelectListener) {
        this.listener = onSelectListener;
    }

    /**
     * The list is kept by reference, so later changes to it affect which taps move the selection.
     */
    public final void setUnSelectPosition(List<Integer> positions) {
        Intrinsics.checkNotNullParameter(positions, "unselectPositions");
        unselectPositions = positions;
    }

    @Override
    public void convert(ViewHolder holder, int position, SettingBean data) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "settingBean");
        holder.getIvIcon().setImageResource(data.getIconId());
        holder.getTvName().setText(data.getGroupName());

        // Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT, so each row spans the list width
        // and sizes to its content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
        holder.getLayoutItem().setLayoutParams(layoutParams);

        // All four views get the same selected flag, so their state-based drawables change
        // together.
        holder.getLayoutItem().setSelected(selectedIndex == position);
        holder.getIvIcon().setSelected(selectedIndex == position);
        holder.getTvName().setSelected(selectedIndex == position);
        holder.getIvArrow().setSelected(selectedIndex == position);

        // The tag carries the bound position to the shared click handler, which reads the row
        // index from it.
        holder.getLayoutItem().setTag(position);
        holder.getLayoutItem().setOnClickListener(v -> onItemClick(this, v));

        // Only the first row takes its description from the language setting, and it is
        // overwritten on every bind.
        if (position == 0) {
            String desc = ContextUtils.getLanguageDesc(ContextUtils.Language.get(SettingsStore.getLanguage()));
            Intrinsics.checkNotNullExpressionValue(desc, "getLanguaDesc(LanguageUt\u2026.LanguageType.get(local))");
            data.setDesc(desc);
        }
    }

    public static void onItemClick(SettingGroupAdapter adapter, View view) {
        handleRowClick(adapter, view);
    }

    /**
     * Example: with unselectPositions [2] and selectedIndex 1, tapping row 2 keeps index 1 but
     * reports 2 to the listener. Tapping row 3 sets the index to 3 and reports 3.
     */
    private static final void handleRowClick(SettingGroupAdapter settingGroupAdapter, View view) {
        Intrinsics.checkNotNullParameter(settingGroupAdapter, "this$0");
        Integer num = (Integer) view.getTag();
        if (num != null) {
            int position = num.intValue();
            List<Integer> list = settingGroupAdapter.unselectPositions;
            // positions listed in unselectPositions still notify the listener but keep the current selection
            int selected = (list == null || !list.contains(num)) ? position : settingGroupAdapter.selectedIndex;
            settingGroupAdapter.selectedIndex = selected;
            OnSelectListener onSelectListener = settingGroupAdapter.listener;
            if (onSelectListener != null) {
                onSelectListener.onSelectPosition(position);
            }
        }
        // Runs even when the tag is null, rebinding every row so both the old and the new
        // highlight refresh.
        settingGroupAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_setting_group;
    }

    /**
     * Looks up the four row views once when the holder is created. If the layout lacks one of
     * these ids, the null check throws.
     */
    public static final class ViewHolder extends BaseViewHolder {
        private View layoutItem;
        private ImageView ivIcon;
        private TextView tvName;
        private ImageView ivArrow;
        public ViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View findViewById = view.findViewById(R.id.layoutItem);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.layoutItem)");
            layoutItem = findViewById;
            View findViewById2 = view.findViewById(R.id.ivIcon);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.ivIcon)");
            ivIcon = (ImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.tvName);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.tvName)");
            tvName = (TextView) findViewById3;
            View findViewById4 = view.findViewById(R.id.ivArrow);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.ivArrow)");
            ivArrow = (ImageView) findViewById4;
        }

        public final View getLayoutItem() {
            return layoutItem;
        }

        /**
         * This setter and the others reject null through the Kotlin intrinsic check, so the fields
         * stay non-null.
         */
        public final void setLayoutItem(View view) {
            Intrinsics.checkNotNullParameter(view, "<set-?>");
            layoutItem = view;
        }

        public final ImageView getIvIcon() {
            return ivIcon;
        }

        public final void setIvIcon(ImageView imageView) {
            Intrinsics.checkNotNullParameter(imageView, "<set-?>");
            ivIcon = imageView;
        }

        public final TextView getTvName() {
            return tvName;
        }

        public final void setTvName(TextView textView) {
            Intrinsics.checkNotNullParameter(textView, "<set-?>");
            tvName = textView;
        }

        public final ImageView getIvArrow() {
            return ivArrow;
        }

        public final void setIvArrow(ImageView imageView) {
            Intrinsics.checkNotNullParameter(imageView, "<set-?>");
            ivArrow = imageView;
        }
    }
}
