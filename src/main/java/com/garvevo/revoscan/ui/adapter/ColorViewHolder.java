/*
 * Holds the color image view of one list row, looked up once at construction, and attaches a click
 * listener to the whole row.
 */
package com.garvevo.revoscan.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.revoscan.R;

public final class ColorViewHolder extends RecyclerView.ViewHolder {
    private final ImageView item_color_iv;

    public ColorViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.item_color_iv);
        // The cast throws ClassCastException if the layout's item_color_iv view is not an
        // ImageView.
        this.item_color_iv = (ImageView) findViewById;
    }

    public final ImageView getItem_color_iv() {
        return this.item_color_iv;
    }

    public final void bind(int i, View.OnClickListener onClickListener) {
        this.itemView.setOnClickListener(onClickListener);
    }
}
