/*
 * Adapts one BaseVmActivity to two callback interfaces, forwarding a selected photo's file and Uri
 * to PhotoSelectUtilFactory and a list item click to FramePointSelectActivity. Each path casts the
 * same held activity to a different class, so an instance serves only the path that matches its
 * activity.
 */
package com.garvevo.revoscan.ui.activity;

import android.net.Uri;
import android.view.View;

import com.garvevo.common.base.activity.BaseVmActivity;
import com.garvevo.revoscan.ui.adapter.FramePoinSelectAdapter;

import java.io.File;

import app.display.ImageSaveHost;

public final class FramePhotoSelectListener implements ImageSaveHost.SaveCallback, FramePoinSelectAdapter.OnItemClickListener {
    public final BaseVmActivity activity;

    public FramePhotoSelectListener(BaseVmActivity baseVmActivity) {
        this.activity = baseVmActivity;
    }

    public final void onPhotoSelected(File file, Uri uri) {
        PhotoSelectUtilFactory.addSelectedPhoto((FeedbackActivity) this.activity, file, uri);
    }

    @Override
    public final void onItemClick(View view, int i) {
        FramePointSelectActivity.onItemSelected((FramePointSelectActivity) this.activity, view, i);
    }
}
