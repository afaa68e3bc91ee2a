/*
 * Builds the ImageSaveHost that FeedbackActivity creates lazily, bound to that activity, with a
 * callback that appends each selected photo's absolute path to the activity's adapter.
 */
package com.garvevo.revoscan.ui.activity;

import android.net.Uri;

import app.display.ImageSaveHost;
import com.garvevo.revoscan.ui.adapter.FeedbackImageAdapter;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;

final class PhotoSelectUtilFactory extends Lambda<ImageSaveHost> implements Function0<ImageSaveHost> {
    final FeedbackActivity activity;

    PhotoSelectUtilFactory(FeedbackActivity feedbackActivity) {
        super(0);
        this.activity = feedbackActivity;
    }

    static void addSelectedPhoto(FeedbackActivity activity, File outputFile, Uri uri) {
        FeedbackImageAdapter adapter = activity.getAdapter();
        // Only the absolute path is kept; the uri argument is not used.
        adapter.addImage(outputFile.getAbsolutePath());
    }

    @Override
    public final ImageSaveHost invoke() {
        FeedbackActivity feedbackActivity = this.activity;
        return new ImageSaveHost(feedbackActivity, (outputFile, uri) -> addSelectedPhoto(feedbackActivity, outputFile, uri));
    }
}
