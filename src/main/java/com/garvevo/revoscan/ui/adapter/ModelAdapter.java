/*
 * Binds each ModelInfoBean row (name, edit time, size, thumbnail and a scan-stage label) and keeps
 * a multi-select set that is used in edit mode. The selection lives in selectedMap, keyed by model
 * name. convert() restores each checkbox from it, the checkbox listener adds or removes entries,
 * and getSelectedList, isSelectNone, isSelectedAll, toogleSelectAll and deleteList read or prune
 * it. Outside edit mode, taps on the thumbnail or the content area go to the listener's
 * onItemClickView. In edit mode the same taps flip the checkbox, and that change reaches
 * handleCheckedChange. While binding, the adapter remembers the more button of the row at position
 * 0, so showBtnMoreGuide works only after that row is bound and bindFragmnet has supplied the
 * host.
 */
package com.garvevo.revoscan.ui.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.adapter.BaseAdapter;
import com.garvevo.common.base.adapter.BaseViewHolder;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ModelInfoBean;

import app.core.GuideManager;
import app.display.ContextUtils;
import app.display.DisplayUtils;
import app.display.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class ModelAdapter extends BaseAdapter<ModelInfoBean, ModelAdapter.ViewHolder> {
    /**
     * Decides whether checkboxes are visible and whether row taps toggle selection instead of
     * opening the item.
     */
    private boolean isEditMode;

    /**
     * Holds the more button of the holder last bound at position 0. It stays null until such a
     * bind happens, for example while the list is empty.
     */
    private View showGuideView;

    private OnItemClickListener onItemClickListener;

    /**
     * Maps the model name to the position where it was checked. Rows that share a name share one
     * entry, so checking one shows both as checked on their next bind.
     */
    private final HashMap<String, Integer> selectedMap = new HashMap<>();

    /**
     * Holds the host fragment, which is passed to GuideManager when the guide is shown.
     */
    private Fragment fragment;

    /**
     * Flipping the checkbox here fires the listener that convert() attached, which updates
     * selectedMap and calls onItemSelect. Nothing else has to run for a tap in edit mode.
     */
    static void handleItemClick(ModelAdapter adapter, ViewHolder holder, ModelInfoBean modelInfo, View it) {
        if (adapter.isEditMode) {
            holder.getCbSelect().setChecked(!holder.getCbSelect().isChecked());
            return;
        }
        OnItemClickListener onItemClickListener = adapter.onItemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClickView(modelInfo);
        }
    }

    /**
     * Behaves the same as handleItemClick, but for taps on the row's content area.
     */
    static void handleViewClick(ModelAdapter adapter, ViewHolder holder, ModelInfoBean modelInfo, View it) {
        if (adapter.isEditMode) {
            holder.getCbSelect().setChecked(!holder.getCbSelect().isChecked());
            return;
        }
        OnItemClickListener onItemClickListener = adapter.onItemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClickView(modelInfo);
        }
    }

    /**
     * Works in edit mode as well, and passes the tapped view along with the bean.
     */
    static void handleMoreClick(ModelAdapter adapter, ModelInfoBean modelInfo, View it) {
        OnItemClickListener onItemClickListener = adapter.onItemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClickMore(it, modelInfo);
        }
    }

    // The item's position is read from the layout tag, which convert() sets on every bind.
    private static void handleCheckedChange(ViewHolder holder, ModelAdapter adapter, ModelInfoBean modelInfo,
            CompoundButton button, boolean isChecked) {
        // A holder that was never bound has no tag, and then the change is ignored.
        Integer tag = (Integer) holder.getLayoutItem().getTag();
        if (tag != null) {
            int position = tag.intValue();
            // The bean is looked up in the current list at the tagged position to find the name
            // key, while the listener is given modelInfo, the bean captured when the row was
            // bound.
            ModelInfoBean bean = adapter.getList().get(position);
            if (bean != null) {
                OnItemClickListener onItemClickListener;
                if (isChecked) {
                    // Checking a name that is already present only overwrites its stored position,
                    // so the map size does not grow.
                    adapter.selectedMap.put(bean.getModelName(), Integer.valueOf(position));
                    onItemClickListener = adapter.onItemClickListener;
                    if (onItemClickListener == null) {
                        return;
                    }
                } else {
                    adapter.selectedMap.remove(bean.getModelName());
                    onItemClickListener = adapter.onItemClickListener;
                    if (onItemClickListener == null) {
                        return;
                    }
                }
                // This is reached only when a listener is set, because both branches above return
                // early without one.
                onItemClickListener.onItemSelect(modelInfo, isChecked);
            }
        }
    }

    public final void bindFragmnet(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Points the new-user guide at the first row's more button, once per install. */
    public final void showBtnMoreGuide() {
        // With no row 0 bound yet, the guide is skipped. The Rect's left edge is 8dp converted to
        // pixels for the current screen density.
        if (this.showGuideView != null) {
            GuideManager.SingletonHolder.INSTANCE.show(this.fragment, this.showGuideView, this.showGuideView,
                    "SP_KEY_GUIDE_MODEL_1", ContextUtils.getString(R.string.TapModelManagement), 3,
                    new Rect(DisplayUtils.dp2px(BaseApplication.instance, 8f), 0, 0, 0), null);
        }
    }

    @Override
    public void convert(ModelAdapter.ViewHolder holder, final int position, final ModelInfoBean modelInfo) {
        // Fresh wrap-content params replace the layout's own params on every bind.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        holder.getLayoutItem().setLayoutParams(params);
        holder.getCbSelect().setVisibility(this.isEditMode ? View.VISIBLE : View.GONE);
        // The tag is set before setChecked below. The checked-change listener from a recycled
        // row's earlier bind is removed first, so restoring the check state reports nothing.
        holder.getLayoutItem().setTag(Integer.valueOf(position));
        holder.getCbSelect().setOnCheckedChangeListener(null);
        holder.getCbSelect().setChecked(this.selectedMap.containsKey(modelInfo.getModelName()));
        holder.getTvName().setText(modelInfo.getModelName());
        // An empty string means no edit time and clears the text. Any other value must parse as a
        // long, or Long.parseLong throws NumberFormatException. For example, "90" becomes 90 ×
        // 1000 = 90000 ms after the epoch.
        if (!"".equals(modelInfo.getEditTime())) {
            // Edit time is stored in seconds.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
            holder.getTvTime().setText(sdf.format(new Date(Long.parseLong(modelInfo.getEditTime()) * 1000)));
        } else {
            holder.getTvTime().setText("");
        }
        TextView tvSize = holder.getTvSize();
        String modelSize = FileUtils.formatFileSize(modelInfo.getSize());
        // Every comma in the formatted size becomes a dot, so "1,5" is shown as "1.5".
        tvSize.setText(modelSize.replace(",", "."));
        RequestBuilder<Drawable> builder = Glide.with(holder.itemView)
                .load(modelInfo.getThumbPath());
        // Both Glide caches are skipped, so each bind reads the file at thumbPath again, and a
        // file rewritten at the same path shows its new content.
        builder.apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE));
        builder.into(holder.getIvImage());

        // The listeners are replaced on every bind, so they capture the holder and the bean of
        // this bind rather than those of a recycled row.
        holder.getIvImage().setOnClickListener(view -> handleItemClick(this, holder, modelInfo, view));
        holder.getLayoutItemContent().setOnClickListener(view -> handleViewClick(this, holder, modelInfo, view));
        holder.getBtnMore().setOnClickListener(view -> handleMoreClick(this, modelInfo, view));
        // Clearing first means a scanStep other than 1 to 4 leaves the flag empty instead of
        // keeping a recycled row's label.
        holder.getTvFlag().setText("");
        switch (modelInfo.getScanStep()) {
            case 1: {
                holder.getTvFlag().setText(ContextUtils.getString(R.string.Raw));
                break;
            }
            case 2: {
                holder.getTvFlag().setText(ContextUtils.getString(R.string.Fused));
                break;
            }
            case 3: {
                holder.getTvFlag().setText(ContextUtils.getString(R.string.Meshed));
                break;
            }
            case 4: {
                holder.getTvFlag().setText(ContextUtils.getString(R.string.Textured));
                break;
            }
        }
        // The listener is attached only after the check state is restored, so only user or
        // programmatic changes from here on update selectedMap.
        holder.getCbSelect().setOnCheckedChangeListener(
                (button, isChecked) -> handleCheckedChange(holder, this, modelInfo, button, isChecked));
        // Only a bind at position 0 replaces the guide anchor.
        if (position == 0) {
            this.showGuideView = holder.getBtnMore();
        }
    }

    /**
     * Selection entries are dropped by name first, so isSelectNone and isSelectedAll stay
     * consistent with the shortened list. Rows are matched by model name and keep their order. An
     * empty deleteList still passes an unchanged copy to updateList.
     */
    public final void deleteList(List<ModelInfoBean> deleteList) {
        for (ModelInfoBean it : deleteList) {
            this.selectedMap.remove(it.getModelName());
        }
        List<ModelInfoBean> currentList = curList();
        ArrayList<ModelInfoBean> remainList = new ArrayList<>();
        for (ModelInfoBean bean : currentList) {
            boolean deleted = false;
            for (ModelInfoBean deleteBean : deleteList) {
                if (Objects.equals(deleteBean.getModelName(), bean.getModelName())) {
                    deleted = true;
                    break;
                }
            }
            if (!deleted) {
                remainList.add(bean);
            }
        }
        updateList(remainList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_model;
    }

    /**
     * Walks the list in order and keeps every row whose name is in selectedMap, so all rows
     * sharing a selected name are returned.
     */
    public final List<ModelInfoBean> getSelectedList() {
        ArrayList<ModelInfoBean> selectedList = new ArrayList<>();
        for (ModelInfoBean bean : getList()) {
            if (this.selectedMap.containsKey(bean.getModelName())) {
                selectedList.add(bean);
            }
        }
        return selectedList;
    }

    public final boolean isEditMode() {
        return this.isEditMode;
    }

    /**
     * Checks the map size, not the checkboxes on screen.
     */
    public final boolean isSelectNone() {
        return (this.selectedMap.size() == 0);
    }

    /**
     * Compares counts only. An empty list with an empty map counts as all selected, because 0 ==
     * 0.
     */
    public final boolean isSelectedAll() {
        return (this.selectedMap.size() == getList().size());
    }

    /**
     * The selection is cleared on both entering and leaving edit mode. The full rebind then shows
     * or hides every checkbox.
     */
    public final void setEditMode(boolean isEditMode) {
        this.selectedMap.clear();
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Selects every row unless all are already selected, in which case it clears. On an empty list
     * isSelectedAll is true, so it clears. Otherwise each name is stored with its index, for
     * example three rows give positions 0, 1 and 2.
     */
    public final void toogleSelectAll() {
        if (isSelectedAll()) {
            this.selectedMap.clear();
        } else {
            int index = 0;
            for (ModelInfoBean bean : getList()) {
                this.selectedMap.put(bean.getModelName(), Integer.valueOf(index));
                index++;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Finds the first row with the same model name, refreshes only that position and stops. If no
     * row matches, nothing changes.
     */
    public final void updateItem(ModelInfoBean modelInfo) {
        int length = getList().size();
        for (int i = 0; i < length; i++) {
            if (Objects.equals(modelInfo.getModelName(), getList().get(i).getModelName())) {
                getList().get(i).setModelName(modelInfo.getModelName());
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Looks up the row's child views once, when the holder is created. The casts throw
     * ClassCastException if item_model's views have other types.
     */
    public static final class ViewHolder extends BaseViewHolder {
        private View layoutItem;

        private View layoutItemContent;

        private ImageView ivImage;

        private CheckBox cbSelect;

        private TextView tvName;

        private TextView tvTime;

        private TextView tvSize;

        private ImageView btnMore;

        private TextView tvFlag;

        public ViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.layoutItem);
            this.setLayoutItem(view);
            View view2 = itemView.findViewById(R.id.layoutItemContent);
            this.setLayoutItemContent(view2);
            View view3 = itemView.findViewById(R.id.ivImage);
            this.setIvImage((ImageView)view3);
            View view4 = itemView.findViewById(R.id.cbSelect);
            this.setCbSelect((CheckBox)view4);
            View view5 = itemView.findViewById(R.id.tvName);
            this.setTvName((TextView)view5);
            View view6 = itemView.findViewById(R.id.tvTime);
            this.setTvTime((TextView)view6);
            View view7 = itemView.findViewById(R.id.tvSize);
            this.setTvSize((TextView)view7);
            View view8 = itemView.findViewById(R.id.btnMore);
            this.setBtnMore((ImageView)view8);
            View view9 = itemView.findViewById(R.id.tvFlag);
            this.setTvFlag((TextView)view9);
        }

        public final ImageView getBtnMore() {
            return this.btnMore;
        }

        public final CheckBox getCbSelect() {
            return this.cbSelect;
        }

        public final ImageView getIvImage() {
            return this.ivImage;
        }

        public final View getLayoutItem() {
            return this.layoutItem;
        }

        public final View getLayoutItemContent() {
            return this.layoutItemContent;
        }

        public final TextView getTvFlag() {
            return this.tvFlag;
        }

        public final TextView getTvName() {
            return this.tvName;
        }

        public final TextView getTvSize() {
            return this.tvSize;
        }

        public final TextView getTvTime() {
            return this.tvTime;
        }

        public final void setBtnMore(ImageView imageView) {
            this.btnMore = imageView;
        }

        public final void setCbSelect(CheckBox checkBox) {
            this.cbSelect = checkBox;
        }

        public final void setIvImage(ImageView imageView) {
            this.ivImage = imageView;
        }

        public final void setLayoutItem(View view) {
            this.layoutItem = view;
        }

        public final void setLayoutItemContent(View view) {
            this.layoutItemContent = view;
        }

        public final void setTvFlag(TextView textView) {
            this.tvFlag = textView;
        }

        public final void setTvName(TextView textView) {
            this.tvName = textView;
        }

        public final void setTvSize(TextView textView) {
            this.tvSize = textView;
        }

        public final void setTvTime(TextView textView) {
            this.tvTime = textView;
        }
    }

    /**
     * Implemented by the host to receive row taps, more-button taps and selection changes.
     */
    public interface OnItemClickListener {
        void onItemClickMore(View view, ModelInfoBean modelInfo);

        void onItemClickView(ModelInfoBean modelInfo);

        /**
         * isSelected is the new checkbox state. It is called only after selectedMap has already
         * been updated.
         */
        void onItemSelect(ModelInfoBean modelInfo, boolean isSelected);
    }
}
