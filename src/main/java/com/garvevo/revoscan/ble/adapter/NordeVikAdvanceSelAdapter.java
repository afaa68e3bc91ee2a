/*
 * Lists NordeVikAdvanceInfo entries by display name and colors the one whose id equals selectedId
 * red, the rest colorCCC. Matching by id rather than position keeps the mark on the same entry
 * when the list is reordered. Each bind tags the row with its position and attaches a new listener
 * holding this adapter.
 */
package com.garvevo.revoscan.ble.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;
import com.garvevo.revoscan.ui.dialog.NordeVikAdapterCallbackHolder;

import java.util.ArrayList;

import turntable.AxisTurnAdvanceUtils;

public class NordeVikAdvanceSelAdapter extends RecyclerView.Adapter<NordeVikAdvanceSelAdapter.SelectViewHolder> {

    public interface SelectListener {
    }

    public final ArrayList<NordeVikAdvanceInfo> items = new ArrayList<>();

    /**
     * An id that no item carries leaves every row unmarked.
     */
    public long selectedId = 0;

    public final SelectListener listener;

    /**
     * The NordeVikAdapterCallbackHolder is kept as a SelectListener, so it must implement that
     * type.
     */
    public NordeVikAdvanceSelAdapter(NordeVikAdapterCallbackHolder listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public SelectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.layout_axis_turn_advance_sel_items, parent, false);
        return new SelectViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectViewHolder vh, int position) {

        vh.itemView.setTag(vh.itemView.getId(), position);
        vh.itemView.setOnClickListener(new SelectItemClickListener(this));

        NordeVikAdvanceInfo item = items.get(position);

        // The label comes from AxisTurnAdvanceUtils.getDisplayName instead of a field of the item.
        String showName = AxisTurnAdvanceUtils.getDisplayName(item);

        vh.nameText.setText(showName);

        // Both branches set a color because recycled holders keep the previous row's color.
        if(item.id == selectedId) {
            vh.nameText.setTextColor(vh.nameText.getContext().getColor(R.color.red));

        } else {
            vh.nameText.setTextColor(vh.nameText.getContext().getColor(R.color.colorCCC));
        }
    }

    public final class SelectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final View contentLayout;
        public final TextView nameText;

        public SelectViewHolder(@NonNull View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(R.id.layoutContent);
            nameText = itemView.findViewById(R.id.tvName);
        }

        @Override
        public void onClick(View v) {

            int position = getAdapterPosition();

            Log.d("NordeVikAdvanceSelAdapter", "onClick, getAdapterPosition=" + position);
            // Ignores NO_POSITION (-1) and positions past the list end.
            if(position < 0 || position >= getItemCount()) {
                return;
            }


        }

    }

}
