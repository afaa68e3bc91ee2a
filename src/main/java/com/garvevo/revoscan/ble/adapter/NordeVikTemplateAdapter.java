/*
 * Shows scan templates as cards whose icon and title depend only on the position, not on the bound
 * item; positions 0 to 6 each map to one fixed template. The card at selectedPosition gets a
 * highlighted background and every other card gets none. Each bind attaches a
 * TemplateClickListener, which reads the position tag, updates selectedPosition and redraws. The
 * constructor takes a NordeVikTemplateAdapterListener, and that click listener later casts the
 * TemplateHost field back to this type.
 */
package com.garvevo.revoscan.ble.adapter;

import nordevik.ui.NordeVikTemplateAdapterListener;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;

import java.util.ArrayList;

import app.display.ContextUtils;

public class NordeVikTemplateAdapter extends RecyclerView.Adapter {

    /**
     * Entries must be NordeVikAdvanceInfo because the bind step casts each one. Their count
     * decides how many cards are shown.
     */
    public final ArrayList items = new ArrayList();
    public final TemplateHost listener;
    /**
     * Position of the highlighted card. It starts at 0, so the first card is highlighted until a
     * tap changes it.
     */
    public int selectedPosition;

    public NordeVikTemplateAdapter(NordeVikTemplateAdapterListener listener) {
        this.listener = listener;
    }

    public interface TemplateHost {}

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TemplateViewHolder holder2 = (TemplateViewHolder) holder;
        NordeVikAdvanceInfo item = (NordeVikAdvanceInfo) items.get(position);

        // Zero means no resource. Positions past 6 keep it and bind a blank card; for example, an
        // eighth item at position 7 shows no icon and an empty title.
        int iconResId = 0;
        int titleResId = 0;

        switch (position) {
            case 0:
                iconResId = R.drawable.ic_template_tooth;
                titleResId = R.string.DentalCasts;
                break;
            case 1:
                iconResId = R.drawable.ic_template_miniature;
                titleResId = R.string.Miniatures;
                break;
            case 2:
                iconResId = R.drawable.ic_template_toy;
                titleResId = R.string.Toys;
                break;
            case 3:
                iconResId = R.drawable.ic_template_mechanical;
                titleResId = R.string.MechanicalComponents;
                break;
            case 4:
                iconResId = R.drawable.ic_template_unevenshaped;
                titleResId = R.string.UnevenshapedObjects;
                break;
            case 5:
                iconResId = R.drawable.ic_template_craft;
                titleResId = R.string.Crafts;
                break;
            case 6:
                iconResId = R.drawable.ic_template_jewelry;
                titleResId = R.string.Jewelry;
                break;
            default:
                break;
        }

        // Clearing the icon with null, rather than skipping it, keeps a recycled holder from
        // showing an earlier card's icon.
        if (iconResId > 0) {
            holder2.icon.setImageResource(iconResId);
        } else {
            holder2.icon.setImageDrawable(null);
        }
        holder2.title.setText(titleResId > 0 ? ContextUtils.getString(titleResId) : "");

        // The position tag is what TemplateClickListener later uses as the template number.
        holder2.itemView.setTag(holder2.itemView.getId(), position);
        holder2.itemView.setOnClickListener(new TemplateClickListener(this));

        // Both branches set the background, so a recycled holder loses an old highlight.
        if (selectedPosition == position) {
            holder2.itemView.setBackgroundResource(R.drawable.bg_axis_turn_advance_item_sel);
        } else {
            holder2.itemView.setBackground(null);
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TemplateViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_axis_turn_template, parent, false));
    }

    /**
     * 模板卡片ViewHolder
     */
    public final class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView icon;
        public final TextView title;

        public TemplateViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            title = itemView.findViewById(R.id.tvName);
        }

        /**
         * Only logs the live adapter position. Selection and applying a template are handled by
         * the TemplateClickListener set in onBindViewHolder.
         */
        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            Log.d("NordeVikTemplateAdapter", "onClick, getAdapterPosition=" + adapterPosition);
            if (adapterPosition >= 0) {
                items.size();
            }
        }
    }
}
