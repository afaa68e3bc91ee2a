/*
 * Shows a download progress dialog driven by the Miraco download LiveData in SharedEventHub. It
 * registers its observer with the top activity as lifecycle owner when that activity is an
 * AppCompatActivity, and removes every observer for that owner when dismissed. Start resets the
 * bar to 0, progress events set it to the downloaded percentage, success shows 100 and closes
 * after 200 ms, and failure closes at once through a posted task.
 */
package com.garvevo.revoscan.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.MiracoDownloadInfo;
import com.garvevo.revoscan.bean.MiracoDownloadProgress;
import com.garvevo.revoscan.view.AnimateProgressBar;

import app.common.ActivityTracker;
import app.display.ContextUtils;
import app.livedata.SharedEventHub;
import base.BaseDialog;

public final class DownloadDialog extends BaseDialog {

    // region Member

    private boolean canClose;

    /**
     * Kept so the dismiss listener can remove the observers from the same lifecycle owner they
     * were added to.
     */
    private AppCompatActivity observedActivity;

    private Observer<Integer> progressObserver = progress -> notifyProgress(progress);

    // endregion

    public DownloadDialog(Context context) {
        super(context, R.style.CommonDialog);
        ContextUtils.attach(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_download;
    }

    @Override
    public void initView() {
        ((TextView) this.findViewById(R.id.tvTitle)).setText(ContextUtils.getString(R.string.FileDownloading));
        this.rootView.setOnClickListener(view -> onCloseClick(this, view));
        // Stops download updates on close, using the activity that the updates were registered
        // on as the owner.
        this.setOnDismissListener(DownloadDialog::onDismissReleaseObservers);
        // If the top activity is not an AppCompatActivity, no observer is added and the bar stays
        // at the initial 0.
        Activity activity = ActivityTracker.instance.getTopActivity();
        if(activity instanceof AppCompatActivity){
            this.observedActivity = (AppCompatActivity) activity;
            SharedEventHub.getMiracoDownloadLiveData().observeIn((AppCompatActivity) activity, info -> onDownloadInfoChanged(this, info));
        }
        this.notifyProgress(0);
    }

    private void onMiracoDownloadInfo(MiracoDownloadInfo info) {
        // Only one event kind is handled per update, checked in the order start, progress,
        // success, failure.
        if (info.getMiracoDownloadStart() != null) {
            ((AnimateProgressBar) this.findViewById(R.id.progressBar)).setProgress(0);
        } else if (info.getMiracoDownloadProgress() != null) {
            MiracoDownloadProgress downloadProgress = info.getMiracoDownloadProgress();
            // Example: 512 of 2048 units gives 0.25 * 100 = 25. A total of 0 makes a float NaN or
            // infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
            int progress = (int) (downloadProgress.getDownloadSize() * 1.0F / downloadProgress.getTotalSize() * 100);
            ((AnimateProgressBar) this.findViewById(R.id.progressBar)).setProgress(progress);
        } else if (info.getMiracoDownloadSuccess() != null) {
            ((AnimateProgressBar) this.findViewById(R.id.progressBar)).setProgress(100);
            if (App.currentInstance != null) {
                Handler handler = BaseApplication.instance.handler;
                if (handler != null) {
                    // The 200 ms delay leaves the full bar on screen briefly before the dialog
                    // closes; nothing is posted if the app instance or its handler is null.
                    handler.postDelayed(() -> dismissAfterSuccess(this), 200L);
                }
            }
        } else if (info.getMiracoDownloadFailure() != null) {
            if (App.currentInstance != null) {
                Handler handler = BaseApplication.instance.handler;
                if (handler != null) {
                    handler.post(() -> dismissAfterFailure(this));
                }
            }
        }
    }

    static void onCloseClick(DownloadDialog dialog, View view) {
        if (dialog.canClose) {
            dialog.dismiss();
        }
    }

    static void onDismissReleaseObservers(DialogInterface dialogInterface) {
        AppCompatActivity observed = ((DownloadDialog) dialogInterface).observedActivity;
        if (observed != null) {
            SharedEventHub.getMiracoDownloadLiveData().removeObservers((LifecycleOwner) observed);
        }
    }

    static void onDownloadInfoChanged(DownloadDialog dialog, MiracoDownloadInfo info) {
        dialog.onMiracoDownloadInfo(info);
    }

    static void onProgressUpdate(DownloadDialog dialog, Integer progress) {
        dialog.notifyProgress(progress);
    }

    static void dismissAfterSuccess(DownloadDialog dialog) {
        dialog.dismiss();
    }

    static void dismissAfterFailure(DownloadDialog dialog) {
        dialog.dismiss();
    }

    private void notifyProgress(int progress) {
        // Negative values are ignored and leave the bar as it is.
        if (progress < 0) {
            return;
        }

        ((AnimateProgressBar) this.findViewById(R.id.progressBar)).setProgress(progress);
    }
}
