/*
 * Binds project thumbnails into rows that work in a normal mode and an edit mode. In normal mode,
 * a row tap, the info icon and the more button go to OnItemClickListener or ModelInfoDialog. In
 * edit mode, taps toggle the row's checkbox, and its listener writes selectedMap and reports
 * onItemSelect. selectedMap is keyed by project name and is the selection state read by convert,
 * getSelectedList, isSelectedAll and deleteList; setEditMode clears it. fromAllModelPage decides
 * through itemCanSelectable which rows may be selected at all, so it should be set before rows are
 * bound or selections counted.
 */
package com.garvevo.revoscan.ui.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvevo.common.base.adapter.BaseAdapter;
import com.garvevo.common.base.adapter.BaseViewHolder;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ProjectInfo;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.ui.dialog.ModelInfoDialog;

import app.core.ProjectGroupManager;
import app.display.FileUtils;
import app.scan.util.ScanHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class Project6Adapter extends BaseAdapter<ProjectInfoBean, Project6Adapter.ViewHolder> {
    /**
     * Holds the more button of the row last bound at position 0; convert replaces it on every bind
     * of that position.
     */
    private View showGuideView;
    /**
     * Selection state keyed by project name. A key being present marks that row as checked, and
     * only the keys are read in this class. The values are positions: from toogleSelectAll they
     * are indices into getAllCanSelectList, and from the checkbox listener they are adapter
     * positions.
     */
    private final HashMap<String, Integer> selectedMap = new HashMap<>();
    private Fragment fragment;
    private OnItemClickListener onItemClickListener;
    private boolean fromAllModelPage;
    private boolean isEditMode;
    @Override
    public int getLayoutId() {
        return R.layout.item_project6;
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public final void setFromAllModelPage(boolean fromAllModelPage) {
        this.fromAllModelPage = fromAllModelPage;
    }

    /**
     * Outside the all-models page every item is selectable. On that page an item is refused when
     * isOldVersion is true, or when ProjectGroupManager finds a project of that name in group 1001
     * or 1002. A name with no match there depends only on isOldVersion.
     */
    public final boolean itemCanSelectable(ProjectInfoBean projectInfo) {
        if (fromAllModelPage) {
            boolean canSel = !projectInfo.isOldVersion();
            ProjectInfo projectByName = ProjectGroupManager.INSTANCE.findProjectByName(projectInfo.getProjectName());
            // projects in the reserved groups 1001 and 1002 are not selectable
            if (projectByName != null &&
                    (projectByName.getGroupId() == 1001L ||
                            projectByName.getGroupId() == 1002L)) {
                canSel = false;
            }
            return canSel;
        }
        return true;
    }

    /**
     * Select-all toggle. When every selectable item is already selected the map is emptied;
     * otherwise each selectable item is added by name. Example: with 5 rows, 3 selectable and 2
     * selected, 2 != 3, so all 3 are put in the map; a second call sees 3 == 3 and clears it.
     * notifyDataSetChanged rebinds the rows so the checkboxes show the new state.
     */
    public final void toogleSelectAll() {
        if (isSelectedAll()) {
            this.selectedMap.clear();
        } else {
            int index = 0;
            for (Object obj : getAllCanSelectList()) {
                int nextIndex = index + 1;
                ProjectInfoBean projectInfoBean = (ProjectInfoBean) obj;
                this.selectedMap.put(projectInfoBean.getProjectName(), Integer.valueOf(index));
                index = nextIndex;
            }
        }
        notifyDataSetChanged();
    }

    public final boolean isSelectedAll() {
        // Compares counts only, so an empty selectable list with an empty map counts as all
        // selected.
        return this.selectedMap.size() == getAllCanSelectList().size();
    }

    public final boolean isSelectNone() {
        return this.selectedMap.size() == 0;
    }

    /**
     * Drops the given projects from the selection, then rebuilds the list, keeping each current
     * item whose name matches none in the argument. Matching is by project name, so distinct beans
     * with the same name are all removed.
     */
    public final void deleteList(List<ProjectInfoBean> list) {
        for (ProjectInfoBean projectInfoBean : list) {
            this.selectedMap.remove(projectInfoBean.getProjectName());
        }
        List<ProjectInfoBean> curList = curList();
        ArrayList kept = new ArrayList();
        for (ProjectInfoBean projectInfoBean2 : curList) {
            boolean matched;
            Iterator it = list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    matched = false;
                    break;
                }
                if (Objects.equals(((ProjectInfoBean) it.next()).getProjectName(),
                        projectInfoBean2.getProjectName())) {
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                kept.add(projectInfoBean2);
            }
        }
        updateList(kept);
    }

    /**
     * Walks getList in order and returns the items whose names are in selectedMap, so the result
     * follows display order, not the order of selection.
     */
    public final List<ProjectInfoBean> getSelectedList() {
        List<ProjectInfoBean> arrayList = new ArrayList<>();
        int i = 0;
        for (Object obj : getList()) {
            int i2 = i + 1;
            ProjectInfoBean projectInfoBean = (ProjectInfoBean) obj;
            if (i < 0) {
                ScanHelper.throwIndexOverflow();
            }
            if (this.selectedMap.containsKey(projectInfoBean.getProjectName())) {
                arrayList.add(projectInfoBean);
            }
            i = i2;
        }
        return arrayList;
    }

    public final List<ProjectInfoBean> getAllCanSelectList() {
        // Outside the all-models page this returns getList itself rather than a filtered copy.
        if (!this.fromAllModelPage) {
            List<ProjectInfoBean> list = getList();
            return list;
        }
        List<ProjectInfoBean> list2 = getList();
        List arrayList = new ArrayList();
        for (Object obj : list2) {
            if (itemCanSelectable((ProjectInfoBean) obj)) {
                arrayList.add(obj);
            }
        }
        return arrayList;
    }

    public final void setEditMode(boolean isEditMode) {
        // Entering or leaving edit mode discards the current selection before the rows are
        // rebound.
        this.selectedMap.clear();
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public final boolean isEditMode() {
        return this.isEditMode;
    }

    public final void bindFragmnet(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void convert(ViewHolder holder, final int position, final ProjectInfoBean projectInfo) {
        // -2 is WRAP_CONTENT for both width and height.
        holder.getLayoutItem().setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
        final boolean canensable = itemCanSelectable(projectInfo);
        // Visibility 0 is VISIBLE and 8 is GONE. In edit mode a selectable row shows its checkbox
        // and an unselectable row shows the shadow overlay instead; the more button shows only
        // outside edit mode.
        holder.getCbSelect().setVisibility((this.isEditMode && canensable) ? 0 : 8);
        holder.getBtnMore().setVisibility(this.isEditMode ? 8 : 0);
        holder.getViewShadow().setVisibility((this.isEditMode && !canensable) ? 0 : 8);
        // The tag is set before setChecked below. The check listener left over from this holder's
        // previous binding is detached first, so restoring the state reports nothing for the
        // previous row.
        holder.getLayoutItem().setTag(Integer.valueOf(position));
        holder.getCbSelect().setOnCheckedChangeListener(null);
        holder.getCbSelect().setChecked(this.selectedMap.containsKey(projectInfo.getProjectName()));
        holder.getTvName().setText(projectInfo.getProjectName());
        if (FileUtils.fileExists(projectInfo.getThumbPath())) {
            RequestBuilder<Drawable> request = Glide.with(holder.itemView).load(projectInfo.getThumbPath());
            // Memory and disk caching are both turned off, so the thumbnail is read from its file
            // on every bind.
            request.apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE));
            request.into(holder.getIvImage());
        } else {
            // Clearing cancels any load still pending for this reused ImageView, so a previous
            // row's thumbnail cannot arrive after binding a row that has no thumbnail.
            Glide.with(holder.itemView).clear(holder.getIvImage());
            holder.getIvImage().setImageDrawable(null);
        }
        holder.getIvModelInfo().setOnClickListener(v -> {
            // In edit mode the info icon acts like the row: it toggles the checkbox, which fires
            // the selection listener below. Unselectable rows ignore the tap.
            if (this.isEditMode) {
                if (canensable) {
                    holder.getCbSelect().setChecked(!holder.getCbSelect().isChecked());
                    return;
                }
                return;
            }
            new ModelInfoDialog(projectInfo, holder.itemView.getWidth()).showDialog(holder.getIvModelInfo());
        });
        holder.getLayoutItem().setOnClickListener(v -> {
            if (this.isEditMode) {
                if (canensable) {
                    holder.getCbSelect().setChecked(!holder.getCbSelect().isChecked());
                    return;
                }
                return;
            }
            OnItemClickListener onItemClickListener = this.onItemClickListener;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClickView(projectInfo);
            }
        });
        holder.getBtnMore().setOnClickListener(view -> onMoreClick(this, projectInfo, view));
        // Looks up the item through the tag rather than the captured position, so the map write
        // goes to the row this holder now shows. The listener is given the bean captured at bind
        // time.
        holder.getCbSelect().setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // the tag holds the position this holder is currently bound to
            Integer num = (Integer) holder.getLayoutItem().getTag();
            if (num == null) {
                return;
            }
            int index = num.intValue();
            ProjectInfoBean item = getList().get(index);
            if (item == null) {
                return;
            }
            if (isChecked) {
                selectedMap.put(item.getProjectName(), index);
                OnItemClickListener onItemClickListener = this.onItemClickListener;
                if (onItemClickListener == null) {
                    return;
                }
                onItemClickListener.onItemSelect(projectInfo, true);
                return;
            }
            selectedMap.remove(item.getProjectName());
            OnItemClickListener onItemClickListener2 = this.onItemClickListener;
            if (onItemClickListener2 == null) {
                return;
            }
            onItemClickListener2.onItemSelect(projectInfo, false);
        });
        if (position == 0) {
            this.showGuideView = holder.getBtnMore();
        }
    }

    static final void onMoreClick(Project6Adapter adapter, ProjectInfoBean projectInfoBean, View view) {
        OnItemClickListener onItemClickListener = adapter.onItemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClickMore(view, projectInfoBean);
        }
    }

    /**
     * Finds the first row whose project name equals the argument's, assigns that name to it and
     * refreshes only that row. A name with no match changes nothing.
     */
    public final void updateItem(ProjectInfoBean projectInfoBean) {
        int size = getList().size();
        int i = 0;
        while (i < size) {
            if (Objects.equals(projectInfoBean.getProjectName(), getList().get(i).getProjectName())) {
                getList().get(i).setProjectName(projectInfoBean.getProjectName());
                notifyItemChanged(i);
                return;
            }
            i++;
        }
    }

    /**
     * Caches the row's child views, found once per inflated item.
     */
    public static final class ViewHolder extends BaseViewHolder {
        private ImageView btnMore;
        private CheckBox cbSelect;
        private ImageView ivImage;
        private ImageView ivModelInfo;
        private View layoutItem;
        private TextView tvName;
        private View viewShadow;

        public ViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.layoutItem);
            setLayoutItem(findViewById);
            View findViewById2 = itemView.findViewById(R.id.ivImage);
            setIvImage((ImageView) findViewById2);
            View findViewById3 = itemView.findViewById(R.id.ivModelInfo);
            setIvModelInfo((ImageView) findViewById3);
            View findViewById4 = itemView.findViewById(R.id.cbSelect);
            setCbSelect((CheckBox) findViewById4);
            View findViewById5 = itemView.findViewById(R.id.tvName);
            setTvName((TextView) findViewById5);
            View findViewById6 = itemView.findViewById(R.id.btnMore);
            setBtnMore((ImageView) findViewById6);
            View findViewById7 = itemView.findViewById(R.id.viewShadow);
            setViewShadow(findViewById7);
        }

        public final ImageView getIvImage() {
            return this.ivImage;
        }

        public final void setIvImage(ImageView imageView) {
            this.ivImage = imageView;
        }

        public final ImageView getIvModelInfo() {
            return this.ivModelInfo;
        }

        public final void setIvModelInfo(ImageView imageView) {
            this.ivModelInfo = imageView;
        }

        public final CheckBox getCbSelect() {
            return this.cbSelect;
        }

        public final void setCbSelect(CheckBox checkBox) {
            this.cbSelect = checkBox;
        }

        public final TextView getTvName() {
            return this.tvName;
        }

        public final void setTvName(TextView textView) {
            this.tvName = textView;
        }

        public final ImageView getBtnMore() {
            return this.btnMore;
        }

        public final void setBtnMore(ImageView imageView) {
            this.btnMore = imageView;
        }

        public final View getLayoutItem() {
            return this.layoutItem;
        }

        public final void setLayoutItem(View view) {
            this.layoutItem = view;
        }

        public final View getViewShadow() {
            return this.viewShadow;
        }

        public final void setViewShadow(View view) {
            this.viewShadow = view;
        }
    }

    /**
     * Callbacks for the more button, a normal-mode row tap, and each checkbox change.
     */
    public interface OnItemClickListener {
        void onItemClickMore(View view, ProjectInfoBean projectInfoBean);

        void onItemClickView(ProjectInfoBean projectInfoBean);

        void onItemSelect(ProjectInfoBean projectInfoBean, boolean isChecked);
    }
}
