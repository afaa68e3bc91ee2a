/*
 * Lists scan templates by name and marks which ones can be used with the connected camera. convert
 * compares each template's serial with NewCameraMgr's connected camera id, then enables and colors
 * the row or greys it out. A tap on an enabled row is passed to OnItemClickListener with that
 * template.
 */
package com.garvevo.revoscan.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvevo.common.base.adapter.BaseAdapter;
import com.garvevo.common.base.adapter.BaseViewHolder;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ScanTemplateInfo;
import com.garvevo.revoscan.logic.NewCameraMgr;

import app.common.SettingsStore;
import launcher.CoroutineLauncher;

import java.util.Objects;

public final class ScanTemplateSelectAdapter extends BaseAdapter<ScanTemplateInfo, ScanTemplateSelectAdapter.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    @Override
    public int getLayoutId() {
        return R.layout.item_scan_template_select;
    }

    public final void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void convert(ViewHolder holder, int position, final ScanTemplateInfo scanTemplateInfo) {
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        holder.getLayoutItem().setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        holder.getLayoutItem().setTag(Integer.valueOf(position));
        holder.getTvName().setText(scanTemplateInfo.getName());
        holder.getLayoutItem().setOnClickListener(v -> onTemplateClick(this, scanTemplateInfo, v));
        // Both the camera id and the template serial pass through CoroutineLauncher.nullToEmpty
        // before the comparison below.
        String currentSerial = CoroutineLauncher.nullToEmpty(NewCameraMgr.getInstance().connectedCameraId);
        String templateSerial = CoroutineLauncher.nullToEmpty(scanTemplateInfo.getSerial());

        // templates bound to another device are shown disabled
        if (Objects.equals(templateSerial, currentSerial) || Objects.equals(templateSerial, "")) {
            // A template with no serial, or with the connected camera's serial, is usable. Among
            // these, the one whose id equals SettingsStore's template in use is shown red and the
            // rest white.
            holder.getLayoutItem().setEnabled(true);
            if (scanTemplateInfo.getId() == SettingsStore.getUseScanTemplateId()) {
                holder.getTvName().setTextColor(holder.getTvName().getContext().getColor(R.color.red));
            } else {
                holder.getTvName().setTextColor(holder.getTvName().getContext().getColor(R.color.white));
            }
            return;
        }
        // A disabled view does not deliver taps to its click listener, so templates of another
        // device cannot be chosen. The color is reset on each bind because holders are reused.
        holder.getLayoutItem().setEnabled(false);
        holder.getTvName().setTextColor(holder.getTvName().getContext().getColor(R.color.color73));
    }

    /**
     * Forwards only when a listener has been set; otherwise taps are ignored.
     */
    static final void onTemplateClick(ScanTemplateSelectAdapter adapter, ScanTemplateInfo scanTemplateInfo, View view) {
        OnItemClickListener onItemClickListener = adapter.onItemClickListener;
        if (onItemClickListener != null) {
            onItemClickListener.onItemClickView(scanTemplateInfo);
        }
    }

    public static final class ViewHolder extends BaseViewHolder {
        private View layoutItem;
        private TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(R.id.layoutItem);
            setLayoutItem(findViewById);
            View findViewById2 = itemView.findViewById(R.id.tvName);
            setTvName((TextView) findViewById2);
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

    public interface OnItemClickListener {
        void onItemClickView(ScanTemplateInfo scanTemplateInfo);
    }
}
