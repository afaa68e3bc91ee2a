/*
 * Holds the three views of one material row, looked up once at construction and exposed through
 * getters, and attaches a click listener to the whole row.
 */
package com.garvevo.revoscan.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.revoscan.R;

public final class MaterialViewHolder extends RecyclerView.ViewHolder {
    private final View item_material;
    private final ImageView item_material_iv;
    private final TextView item_text;

    public MaterialViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.item_material);
        this.item_material = findViewById;
        View findViewById2 = view.findViewById(R.id.item_material_iv);
        // These casts throw ClassCastException if the layout's item_material_iv is not an
        // ImageView or its item_text is not a TextView.
        this.item_material_iv = (ImageView) findViewById2;
        View findViewById3 = view.findViewById(R.id.item_text);
        this.item_text = (TextView) findViewById3;
    }

    public final View getItem_material() {
        return this.item_material;
    }

    public final ImageView getItem_material_iv() {
        return this.item_material_iv;
    }

    public final TextView getItem_text() {
        return this.item_text;
    }

    public final void bind(int i, View.OnClickListener onClickListener) {
        // The listener goes on itemView, so a tap anywhere in the row, not only on item_material,
        // reaches it.
        this.itemView.setOnClickListener(onClickListener);
    }
}
