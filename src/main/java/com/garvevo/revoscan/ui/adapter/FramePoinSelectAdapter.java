/*
 * Shows ProjectInfoBean rows, each with a name, a size and time line, a thumbnail and a highlight
 * for the selected row. setData replaces the list and resets the selection to row 0, and select
 * moves the highlight; both redraw every row. A row click only reports its position to the single
 * OnItemClickListener, which must call select itself if the highlight should move.
 */
package com.garvevo.revoscan.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ProjectInfoBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.display.FileUtils;

public class FramePoinSelectAdapter extends RecyclerView.Adapter<FramePoinSelectAdapter.FrameViewHolder> {
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private List<ProjectInfoBean> items = new ArrayList();
    /**
     * Index of the highlighted row; it starts at 0 and is never checked against the list size, so
     * with an empty list no row matches it.
     */
    private int mSelectedPosition = 0;

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

    public FramePoinSelectAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Returns null for -1, the value RecyclerView uses for no position, or for any index past the
     * end; other negative values reach List.get and throw.
     */
    public ProjectInfoBean getItem(int i) {
        if (i == -1 || i >= this.items.size()) {
            return null;
        }
        return this.items.get(i);
    }

    public int getSelectedPosition() {
        return this.mSelectedPosition;
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_framepoint_selet, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FrameViewHolder frameViewHolder, int i) {
        ProjectInfoBean projectInfoBean = this.items.get(i);
        int i2 = this.mSelectedPosition;
        // Only the row whose index equals mSelectedPosition shows the overlay and border; 0 is
        // VISIBLE and 8 is GONE.
        boolean z = i2 == i;
        frameViewHolder.selectionOverlay.setVisibility(z ? 0 : 8);
        frameViewHolder.selectionBorder.setVisibility(z ? 0 : 8);
        frameViewHolder.tvName.setText(projectInfoBean.getShowName().length() > 0 ? projectInfoBean.getShowName() : projectInfoBean.getProjectName());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault());
        String editTime = projectInfoBean.getEditTime();
        // An empty edit time gives an empty date string; otherwise it must be a millisecond epoch
        // value, or Long.parseLong throws NumberFormatException.
        String format = !editTime.equals("") ? simpleDateFormat.format(new Date(Long.parseLong(projectInfoBean.getEditTime()))) : "";
        // Commas in the formatted size become dots, so a size such as 1,5 MB shows as 1.5 MB.
        String replace = FileUtils.formatFileSize(projectInfoBean.getSize()).replace(",", ".");
        // With both parts present the row shows the size, three spaces, then the date; with one
        // part empty only the other shows, and with both empty the empty size text is set.
        if (format.length() <= 0 || replace.length() <= 0) {
            if (format.length() > 0) {
                frameViewHolder.tvTime.setText(format);
            } else {
                frameViewHolder.tvTime.setText(replace);
            }
        } else {
            frameViewHolder.tvTime.setText(replace + "   " + format);
        }
        // A missing thumbnail file clears any pending Glide load and the drawable, so a recycled
        // row does not keep the previous project's image.
        if (new File(projectInfoBean.getThumbPath()).exists()) {
            Glide.with(frameViewHolder.itemView).load(projectInfoBean.getThumbPath()).into(frameViewHolder.ivImage);
        } else {
            Glide.with(frameViewHolder.itemView).clear(frameViewHolder.ivImage);
            frameViewHolder.ivImage.setImageDrawable(null);
        }
        frameViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FramePoinSelectAdapter framePoinSelectAdapter = FramePoinSelectAdapter.this;
                OnItemClickListener onItemClickListener = framePoinSelectAdapter.onItemClickListener;
                if (onItemClickListener != null) {
                    // The position is read at click time rather than taken from the bound index,
                    // so it stays right after rows move; it can be -1 while an update is pending,
                    // which getItem turns into null.
                    onItemClickListener.onItemClick(view, frameViewHolder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int i) {
        return super.getItemViewType(i);
    }

    public List<ProjectInfoBean> getData() {
        return this.items;
    }

    public void setData(List<ProjectInfoBean> list) {
        // The selection goes back to row 0 before the list is swapped; a null or empty list just
        // leaves it empty.
        this.mSelectedPosition = 0;
        this.items.clear();
        if (list != null && list.size() > 0) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void select(int i) {
        // notifyDataSetChanged runs even when the index is unchanged, so every row is rebound
        // either way.
        if (this.mSelectedPosition != i) {
            this.mSelectedPosition = i;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        public View layoutItem;
        public View layoutItemContent;
        public ImageView ivImage;
        public View selectionBorder;
        public ImageView selectionOverlay;
        public TextView tvFlag;
        public TextView tvName;
        public TextView tvSize;
        public TextView tvTime;

        public FrameViewHolder(View view) {
            super(view);
            this.layoutItem = view.findViewById(R.id.layoutItem);
            this.layoutItemContent = view.findViewById(R.id.layoutItemContent);
            this.ivImage = (ImageView) view.findViewById(R.id.ivImage);
            this.tvName = (TextView) view.findViewById(R.id.tvName);
            this.tvTime = (TextView) view.findViewById(R.id.tvTime);
            this.tvSize = (TextView) view.findViewById(R.id.tvSize);
            this.tvFlag = (TextView) view.findViewById(R.id.tvFlag);
            this.selectionOverlay = (ImageView) view.findViewById(R.id.selectionOverlay);
            this.selectionBorder = view.findViewById(R.id.selectionBorder);
        }
    }
}
