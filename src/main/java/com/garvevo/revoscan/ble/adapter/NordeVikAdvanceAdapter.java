/*
 * Shows an add row at position 0 followed by one row per NordeVikAdvanceInfo, so adapter positions
 * are item indexes plus one. selectedIndex uses the same shifted numbering, and moveToFront
 * reorders items while keeping that selection on the same object. Each bind tags the row and its
 * More button with the position and attaches new listener objects holding this adapter.
 */
package com.garvevo.revoscan.ble.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.display.DisplayUtils;

import nordevik.ui.NordeVikAdvanceAdapterListener;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;

import java.util.ArrayList;

import turntable.AxisTurnAdvanceUtils;

public class NordeVikAdvanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Empty type; the listener field only needs to implement it.
     */
    public interface AdvanceListener {
    }

    public final AdvanceListener listener;

    public final ArrayList<NordeVikAdvanceInfo> items = new ArrayList<>();

    /**
     * Adapter position of the highlighted row, so 1 is the first item; position 0 is the add row
     * and never gets the highlight background.
     */
    public int selectedIndex = 1;

    /**
     * The NordeVikAdvanceAdapterListener is stored as an AdvanceListener, so it must implement
     * that type.
     */
    public NordeVikAdvanceAdapter(NordeVikAdvanceAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One extra row for the add entry, so an empty list still shows one row.
        return items.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.layout_axis_turn_advance_items, parent, false);
        return new AdvanceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AdvanceViewHolder vh = (AdvanceViewHolder) holder;

        // Tags and listeners are set before the add-row early return, so the add row is clickable
        // too and reports position 0.
        vh.moreButton.setTag(vh.moreButton.getId(), position);
        vh.moreButton.setOnClickListener(new NordeVikAdvanceMoreClickListener(this, vh));

        vh.itemView.setTag(vh.itemView.getId(), position);
        vh.itemView.setOnClickListener(new AdvanceClickListener(this));

        LinearLayout.LayoutParams lineParam = (LinearLayout.LayoutParams) vh.lineView.getLayoutParams();
        // The last row's divider starts at the edge; the others are inset by 20 dp, converted to
        // pixels for the current display.
        if(position == getItemCount() - 1) {
            lineParam.setMarginStart(
                    DisplayUtils.dpToPx(vh.lineView.getContext(), 0f));
        } else {
            lineParam.setMarginStart(
                    DisplayUtils.dpToPx(vh.lineView.getContext(), 20f));
        }
        vh.lineView.setLayoutParams(lineParam);

        // Position 0 is the "add" entry; items start at position 1
        if(position == 0) {
            vh.advanceLayout.setVisibility(View.GONE);
            vh.addLayout.setVisibility(View.VISIBLE);

            // Clears any selection background left on a recycled holder.
            vh.itemView.setBackground(null);
            return;
        }

        vh.advanceLayout.setVisibility(View.VISIBLE);
        vh.addLayout.setVisibility(View.GONE);

        // Shift back by one: position 3 reads items index 2.
        NordeVikAdvanceInfo item = items.get(position - 1);

        int iconIdIndex = item.iconIdIndex;
        int iconResId = 0;
        // An index outside the icon table falls back to resource 0 instead of throwing.
        if (iconIdIndex >= 0
                && iconIdIndex < AxisTurnAdvanceUtils.Icons.resIds.length) {
            iconResId = AxisTurnAdvanceUtils.Icons.resIds[iconIdIndex];
        }
        vh.iconView.setImageResource(iconResId);

        // Example entries show the localized SampleTemplate name and hide More, so they offer no
        // per-item menu.
        if (item.isExample) {
            int nameResId = R.string.SampleTemplate;
            String name = vh.nameText.getContext().getString(nameResId);
            vh.nameText.setText(name);
            vh.moreButton.setVisibility(View.GONE);

        } else {
            vh.nameText.setText(item.name);
            vh.moreButton.setVisibility(View.VISIBLE);
        }

        if(selectedIndex == position) {
            vh.itemView.setBackgroundResource(R.drawable.bg_axis_turn_advance_item_sel);

        } else {
            vh.itemView.setBackground(null);
        }
    }

    public final class AdvanceViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        public final View contentLayout;
        public final View advanceLayout;
        public final View addLayout;

        public final ImageView iconView;
        public final TextView nameText;
        public final View moreButton;
        public final View lineView;

        public AdvanceViewHolder(@NonNull View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(R.id.layoutContent);
            advanceLayout = itemView.findViewById(R.id.layoutAdvance);
            addLayout = itemView.findViewById(R.id.layoutAdd);

            iconView = itemView.findViewById(R.id.ivIcon);
            nameText = itemView.findViewById(R.id.tvName);
            moreButton = itemView.findViewById(R.id.btnMore);
            lineView = itemView.findViewById(R.id.line);
        }

        @Override
        public void onClick(View v) {

            // Returns for positions outside 0 to getItemCount() - 1, which includes
            // RecyclerView.NO_POSITION (-1) for an unbound holder.
            int position = getAdapterPosition();
            Log.d("NordeVikAdvanceAdapter", "onClick, getAdapterPosition=" + position);
            if(position < 0 || position >= getItemCount()) {
                return;
            }


        }

    }

    // Moves the item to the top of the list while keeping the current selection
    public void moveToFront(NordeVikAdvanceInfo item) {

        // Requires selectedIndex between 1 and items.size(), otherwise get throws; the selected
        // object is remembered so its new index can be found after the move.
        NordeVikAdvanceInfo selectedItem = items.get(selectedIndex - 1);

        // Removal compares references, and breaking right after remove stops the loop before the
        // iterator would throw ConcurrentModificationException.
        for (NordeVikAdvanceInfo info : items) {
            if(info == item) {
                items.remove(info);
                break;
            }
        }

        // The item is inserted even if it was not found above, so an unknown item is added rather
        // than moved.
        items.add(0, item);

        // Example: items A, B, C with selectedIndex 2 (B); moving C gives C, A, B and
        // selectedIndex becomes 3.
        for(int i = 0; i < items.size(); i++) {
            if(items.get(i) == selectedItem) {
                selectedIndex = i + 1;
                break;
            }
        }

        // Rebinds every row, which also refreshes the position tags.
        notifyDataSetChanged();
    }

}
