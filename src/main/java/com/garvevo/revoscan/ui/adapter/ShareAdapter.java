/*
 * Lists share targets as rows, each showing an app icon and name taken from its bean. The base
 * adapter uses the share item layout and calls convert for each position. Each bind also resets
 * the row's layout parameters so the row fills the list width and wraps its height.
 */
package com.garvevo.revoscan.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.common.base.adapter.BaseAdapter;
import com.garvevo.common.base.adapter.BaseViewHolder;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ShareAppBean;

import kotlin.jvm.internal.Intrinsics;

public final class ShareAdapter extends BaseAdapter<ShareAppBean, ShareAdapter.ViewHolder> {

    @Override
    public void convert(ViewHolder holder, int position, ShareAppBean data) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "shareAppBean");
        holder.getIvAppIcon().setImageDrawable(data.getAppIcon());
        holder.getTvAppName().setText(data.getAppName());

        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, applied again on every bind.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
        holder.getLayoutItem().setLayoutParams(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_share;
    }

    /**
     * Resolves the three row views when the holder is created. A missing id throws in the null
     * check rather than later during binding.
     */
    public static final class ViewHolder extends BaseViewHolder {
        private View layoutItem;
        private ImageView ivAppIcon;
        private TextView tvAppName;
        public ViewHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "itemView");
            View findViewById = view.findViewById(R.id.layoutItem);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.layoutItem)");
            layoutItem = findViewById;
            View findViewById2 = view.findViewById(R.id.ivAppIcon);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.ivAppIcon)");
            ivAppIcon = (ImageView) findViewById2;
            View findViewById3 = view.findViewById(R.id.tvAppName);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.tvAppName)");
            tvAppName = (TextView) findViewById3;
        }

        public final View getLayoutItem() {
            return layoutItem;
        }

        /**
         * Each setter throws on null through the Kotlin intrinsic check, so the getters never
         * return null.
         */
        public final void setLayoutItem(View view) {
            Intrinsics.checkNotNullParameter(view, "<set-?>");
            layoutItem = view;
        }

        public final ImageView getIvAppIcon() {
            return ivAppIcon;
        }

        public final void setIvAppIcon(ImageView imageView) {
            Intrinsics.checkNotNullParameter(imageView, "<set-?>");
            ivAppIcon = imageView;
        }

        public final TextView getTvAppName() {
            return tvAppName;
        }

        public final void setTvAppName(TextView textView) {
            Intrinsics.checkNotNullParameter(textView, "<set-?>");
            tvAppName = textView;
        }
    }
}
