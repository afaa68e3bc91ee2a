/*
 * Plain RecyclerView holder with a public View constructor, the shape BaseAdapter needs to create
 * holders reflectively.
 */
package com.garvevo.common.base.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
