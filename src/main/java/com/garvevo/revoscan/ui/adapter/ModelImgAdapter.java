/*
 * Shows ProjectInfoBean rows as image items: getLayoutId supplies the item layout, the ViewHolder
 * constructor looks up its ImageView and TextView once by id, and convert fills those cached views
 * for each bound row.
 */
package com.garvevo.revoscan.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.common.base.adapter.BaseAdapter;
import com.garvevo.common.base.adapter.BaseViewHolder;
import com.garvevo.revoscan.R;

import com.garvevo.revoscan.bean.ProjectInfoBean;

/**
 * Binds ProjectInfoBean rows into item_model_img, using ViewHolder for its two views.
 */
public final class ModelImgAdapter extends BaseAdapter<ProjectInfoBean, ModelImgAdapter.ViewHolder> {
    public ModelImgAdapter() {
    }

    @Override
    public void convert(ModelImgAdapter.ViewHolder holder, int position, ProjectInfoBean project) {
        holder.getTvModelName().setText("111111111111");
        holder.getIvModelImg().setImageResource(R.mipmap.ic_launcher);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_model_img;
    }

    public static final class ViewHolder extends BaseViewHolder {
        private ImageView ivModelImg;
        private TextView tvModelName;

        public final ImageView getIvModelImg() {
            return this.ivModelImg;
        }

        public final void setIvModelImg(ImageView ivModelImg) {
            this.ivModelImg = ivModelImg;
        }

        public final TextView getTvModelName() {
            return this.tvModelName;
        }

        public final void setTvModelName(TextView tvModelName) {
            this.tvModelName = tvModelName;
        }

        /**
         * Casts the found views directly, so the layout must contain ivModelImg as an ImageView
         * and tvModelName as a TextView, or construction fails with a ClassCastException, or
         * convert later fails with a NullPointerException if an id is absent.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            View view = itemView.findViewById(R.id.ivModelImg);
            this.ivModelImg = (ImageView)view;
            view = itemView.findViewById(R.id.tvModelName);
            this.tvModelName = (TextView)view;
        }
    }
}
