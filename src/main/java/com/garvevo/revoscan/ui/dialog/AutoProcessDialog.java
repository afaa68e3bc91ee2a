/*
 * Shows a progress bar and a status line while a scan is processed in up to three levels (fusion,
 * mesh, texture), driven by events from SharedEventHub. The constructor builds one observer per
 * event, and initView registers them on the current top AppCompatActivity and stores that
 * activity. A start event records the active level, progress events are applied to that level, and
 * a result event either completes the level or dismisses the dialog on failure. When the last
 * level reaches 100 the dialog closes itself and posts a success message. onDialogDismissed,
 * reached through dispatchDismissed, removes the observers from the stored activity.
 */
package com.garvevo.revoscan.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.view.AnimateProgressBar;

import base.BaseDialog;
import app.common.ActivityTracker;
import app.common.LogUtil;
import app.display.ContextUtils;
import app.display.DeviceModel;
import app.livedata.LiveEvent;
import app.livedata.SharedEventHub;
import app.scan.process.ScanProcessor;
import device.DeviceModels;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.Locale;

public final class AutoProcessDialog extends BaseDialog {
    /**
     * The level set by the latest start event: 1 for fusion, 2 for mesh, 3 for texture. It is 0
     * until the first start event arrives, and onProgressChanged passes it to notifyProgress.
     */
    private int levelIndex;
    /**
     * Becomes true only when the last level's result arrives, whether that result succeeded or
     * failed: the mesh result when levelCount is 2, the texture result when it is 3. Until then,
     * taps on the root view are ignored.
     */
    private boolean canClose;
    private boolean fuseSuccess;
    /**
     * The number of levels in this run. It sets each level's share of the bar (100 / levelCount)
     * and decides which level's 100 ends the run.
     */
    private int levelCount;

    /**
     * The observers are built in the constructor and registered in initView. A setter only takes
     * effect if it is called before initView reads these fields; replacing an observer afterwards
     * leaves the old one registered.
     */
    private Observer<Void> fuseStartObserver;
    private Observer<Boolean> fuseResultObserver;

    private Observer<Void> meshStartObserver;
    private Observer<Boolean> meshResultObserver;

    private Observer<Void> textureStartObserver;
    private Observer<Boolean> textureResultObserver;

    private Observer<Integer> progressObserver;

    /** The activity the event observers were registered on in initView. */
    private Activity observedActivity;

    /**
     * Negative progress is dropped entirely. An index outside 1..3, such as 0 before any start
     * event, skips the text and the bar and reaches only the completion check.
     */
    private void notifyProgress(int index, int progress) {
        if (progress < 0) {
            return;
        }
        LogUtil.info("==============" + levelCount + ", " + index + ", " + progress);
        if (index == 1) {
            // The model from the live data is preferred. When none has been posted yet, the model
            // is looked up by the connected scanner's serial number.
            DeviceModel model = (DeviceModel) SharedEventHub.getDeviceModelData().getValue();
            String sn = ScanProcessor.getInstance().scannerSn;
            if (model == null) {
                model = DeviceModels.getDeviceModel(sn);
            }
            // A primary spacing that is zero or negative is replaced by the fallback spacing for
            // the same model.
            double distance = DeviceModels.getPrimarySpacing(model);
            if (distance <= 0) {
                distance = DeviceModels.getFallbackSpacing(model);
            }
            double deviation = DeviceModels.getMaxDeviation(model);
            // The parameter shown is the smaller of the two values. For example, a deviation of
            // 0.30 and a spacing of 0.20 display as "0.20(mm)". Locale.US keeps a dot as the
            // decimal separator whatever the device locale is.
            double fuseDeviation = Math.min(deviation, distance);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(ContextUtils.getString(R.string.InProcessing) + " : ");
            SpannableString spannableString = new SpannableString(ContextUtils.getString(R.string.Fusion));
            int color = Color.parseColor("#CCCCCC");

            ForegroundColorSpan nameSpan = new ForegroundColorSpan(color);
            // With INCLUSIVE_EXCLUSIVE, the color does not extend over text appended after the
            // span, so the label appended next to the builder stays uncolored.
            spannableString.setSpan(nameSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            builder.append("\n" + ContextUtils.getString(R.string.Parameter) + " : ");
            String paramMsg = String.format(Locale.US, "%.2f(mm)", fuseDeviation);
            spannableString = new SpannableString(paramMsg);
            color = Color.parseColor("#CCCCCC");
            ForegroundColorSpan valueSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(valueSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            TextView tvMsg = findViewById(R.id.tvMsg);
            tvMsg.setText(builder);
        } else if (index == 2) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            float meshResolution = CommonConfig.autoProcessMeshQuality;
            if (meshResolution <= 0) {
                ModelProcessSdkProcessor.getMeshingLevel();
            }
            builder.append(ContextUtils.getString(R.string.InProcessing) + " : ");
            SpannableString spannableString = new SpannableString(ContextUtils.getString(R.string.Mesh));
            int color = Color.parseColor("#CCCCCC");
            ForegroundColorSpan nameSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(nameSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            builder.append("\n" + ContextUtils.getString(R.string.Parameter) + " : ");
            spannableString = new SpannableString(ContextUtils.getString(R.string.Default));
            color = Color.parseColor("#CCCCCC");
            ForegroundColorSpan valueSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(valueSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            TextView tvMsg = findViewById(R.id.tvMsg);
            tvMsg.setText(builder);
        } else if (index == 3) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(ContextUtils.getString(R.string.InProcessing) + " : ");
            SpannableString spannableString = new SpannableString(ContextUtils.getString(R.string.Texture));
            int color = Color.parseColor("#CCCCCC");
            ForegroundColorSpan nameSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(nameSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            builder.append("\n" + ContextUtils.getString(R.string.Parameter) + " : ");
            spannableString = new SpannableString(ContextUtils.getString(R.string.Default));
            color = Color.parseColor("#CCCCCC");
            ForegroundColorSpan valueSpan = new ForegroundColorSpan(color);
            spannableString.setSpan(valueSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(spannableString);
            TextView tvMsg = findViewById(R.id.tvMsg);
            tvMsg.setText(builder);
        }

        if (index == 1 || index == 2 || index == 3) {
            // Each level takes an equal share of the overall bar
            AnimateProgressBar progressBar = findViewById(R.id.progressBar);
            // Each finished level counts as a full share of the bar, and the current level adds
            // its progress scaled by one share. For example, with levelCount 3, index 2 and
            // progress 50: 1 * 100 / 3 = 33.33, plus 50 / 3 = 16.67, which gives 50.
            int targetProgress = (int) ((index - 1) * 1f / levelCount * 100 + 1f / levelCount * progress);
            // Math.max keeps the bar from moving backwards, for instance when a new level starts
            // at 0 or a late event reports less than is already shown.
            progressBar.setProgress(Math.max(targetProgress, progressBar.getProgress()));
        }

        // Only the last level's 100 ends the run. The isShowing check avoids dismissing twice, but
        // the success message is posted even if the dialog was already closed.
        if (index == levelCount && progress == 100) {
            if (isShowing()) {
                dismiss();
            }

            SharedEventHub.messageEvent
                    .postValue(ContextUtils.getString(R.string.AppliedSuccessfully));
        }
    }

    // Entry points used by the observer and listener classes.
    public static void dispatchMeshStarted(AutoProcessDialog dialog, Void v) {
        onMeshStarted(dialog, v);
    }

    public static void dispatchFuseResult(AutoProcessDialog dialog, Boolean b) {
        onFuseResult(dialog, b);
    }

    public static void dispatchTextureStarted(AutoProcessDialog dialog, Void v) {
        onTextureStarted(dialog, v);
    }

    public static void dispatchFuseStarted(AutoProcessDialog dialog, Void v) {
        onFuseStarted(dialog, v);
    }

    public static void dispatchTextureResult(AutoProcessDialog dialog, Boolean b) {
        onTextureResult(dialog, b);
    }

    public static void dispatchRootClick(AutoProcessDialog dialog, View view) {
        onRootClick(dialog, view);
    }

    public static void dispatchProgressChanged(AutoProcessDialog dialog, Integer integer) {
        onProgressChanged(dialog, integer);
    }

    public static void dispatchDismissed(DialogInterface dialog) {
        onDialogDismissed(dialog);
    }

    public static void dispatchMeshResult(AutoProcessDialog dialog, Boolean b) {
        onMeshResult(dialog, b);
    }

    private static void onTextureStarted(AutoProcessDialog this$0, Void it) {
        // Texture processing begins, so the status line switches to the texture label and the bar
        // moves to the start of the third share.
        this$0.levelIndex = 3;
        LogUtil.info("===================");
        this$0.notifyProgress(3, 0);
    }

    private static void onTextureResult(AutoProcessDialog this$0, Boolean success) {
        LogUtil.info();
        // On success, level 3 is completed, and with levelCount 3 that also ends the run inside
        // notifyProgress. On failure, the dialog is dismissed with no success message.
        if (success) {
            this$0.notifyProgress(3, 100);
        } else {
            this$0.dismiss();
        }
        if (this$0.levelCount == 3) {
            this$0.canClose = true;
        }
    }

    private static void onFuseStarted(AutoProcessDialog this$0, Void it) {
        this$0.levelIndex = 1;
        // The bar is reset here because notifyProgress never lowers it, so a value left from an
        // earlier run would otherwise persist.
        AnimateProgressBar progressBar = this$0.findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        LogUtil.info("===================");
        this$0.notifyProgress(1, 0);
    }

    private static void onFuseResult(AutoProcessDialog this$0, Boolean success) {
        LogUtil.info();
        if (success) {
            this$0.fuseSuccess = true;
            this$0.notifyProgress(1, 100);
        } else {
            this$0.dismiss();
        }
    }

    private static void onMeshStarted(AutoProcessDialog this$0, Void it) {
        // Mesh processing begins; later progress events are counted toward level 2 until another
        // start event arrives.
        this$0.levelIndex = 2;
        LogUtil.info("===================");
        this$0.notifyProgress(2, 0);
    }

    /**
     * Progress events carry no level of their own, so each one is attributed to whichever level
     * the latest start event set.
     */
    private static void onProgressChanged(AutoProcessDialog this$0, Integer progress) {
        LogUtil.info("=============" + progress);
        int index = this$0.levelIndex;
        this$0.notifyProgress(index, progress);
    }

    private static void onMeshResult(AutoProcessDialog this$0, Boolean success) {
        LogUtil.info();
        if (success) {
            this$0.notifyProgress(2, 100);
        } else {
            this$0.dismiss();
        }

        if (this$0.levelCount == 2) {
            this$0.canClose = true;
        }
    }

    private static void onDialogDismissed(DialogInterface dialog) {
        // Observers are removed from the activity stored in initView rather than from the current
        // top activity, which may have changed while the dialog was open. If no activity was
        // stored, nothing is removed.
        Activity topActivity = dialog instanceof AutoProcessDialog ? ((AutoProcessDialog) dialog).observedActivity : null;
        if (topActivity instanceof AppCompatActivity) {
            // removeObservers drops every observer tied to that activity on each event, including
            // any registered elsewhere with the same activity.
            SharedEventHub.getFuseStartEvent().removeObservers(((AppCompatActivity) topActivity));
            SharedEventHub.getFuseResultEvent().removeObservers(((AppCompatActivity) topActivity));
            SharedEventHub.getMeshStartEvent().removeObservers(((AppCompatActivity) topActivity));
            SharedEventHub.getMeshResultEvent().removeObservers(((AppCompatActivity) topActivity));
            ((UnPeekLiveData) SharedEventHub.textureStartEvent.getValue()).removeObservers(((AppCompatActivity) topActivity));
            SharedEventHub.getTextureResultEvent().removeObservers(((AppCompatActivity) topActivity));
            SharedEventHub.getProcessProgressEvent().removeObservers(((AppCompatActivity) topActivity));
        }
    }

    private static void onRootClick(AutoProcessDialog this$0, View view) {
        if (this$0.canClose) {
            this$0.dismiss();
        }
    }

    @Override
    public void initView() {
        this.rootView.setOnClickListener(new DialogClickDispatcherD(this, 0));
        setOnDismissListener(new DismissListenerDispatcherA(0));
        // Registration needs an AppCompatActivity as the lifecycle owner. Otherwise no observers
        // are registered, no activity is stored, and the dialog never receives progress.
        Activity topActivity = ActivityTracker.INSTANCE.getTopActivity();
        if (topActivity instanceof AppCompatActivity) {
            observedActivity = topActivity;
            SharedEventHub.getFuseStartEvent().observeInActivity(((AppCompatActivity) topActivity), fuseStartObserver);
            SharedEventHub.getFuseResultEvent().observeInActivity(((AppCompatActivity) topActivity), fuseResultObserver);

            SharedEventHub.getMeshStartEvent().observeInActivity(((AppCompatActivity) topActivity), meshStartObserver);
            SharedEventHub.getMeshResultEvent().observeInActivity(((AppCompatActivity) topActivity), meshResultObserver);

            ((LiveEvent) SharedEventHub.textureStartEvent.getValue()).observeInActivity(((AppCompatActivity) topActivity), textureStartObserver);
            SharedEventHub.getTextureResultEvent().observeInActivity(((AppCompatActivity) topActivity), textureResultObserver);

            SharedEventHub.getProcessProgressEvent().observeInActivity(((AppCompatActivity) topActivity), progressObserver);
        }
    }

    public final Observer<Boolean> getFuseResultObserver() {
        return fuseResultObserver;
    }

    public final void setFuseResultObserver(Observer<Boolean> observer) {
        this.fuseResultObserver = observer;
    }

    public final Observer<Void> getFuseStartObserver() {
        return fuseStartObserver;
    }

    public final void setFuseStartObserver(Observer<Void> observer) {
        this.fuseStartObserver = observer;
    }

    public final int getLevelCount() {
        return levelCount;
    }

    public final Observer<Boolean> getMeshResultObserver() {
        return meshResultObserver;
    }

    public final void setMeshResultObserver(Observer<Boolean> observer) {
        this.meshResultObserver = observer;
    }

    public final Observer<Void> getMeshStartObserver() {
        return meshStartObserver;
    }

    public final void setMeshStartObserver(Observer<Void> observer) {
        this.meshStartObserver = observer;
    }

    public final Observer<Integer> getProgressObserver() {
        return progressObserver;
    }

    public final void setProgressObserver(Observer<Integer> observer) {
        this.progressObserver = observer;
    }

    public final Observer<Boolean> getTextureResultObserver() {
        return textureResultObserver;
    }

    public final void setTextureResultObserver(Observer<Boolean> observer) {
        this.textureResultObserver = observer;
    }

    public final Observer<Void> getTextureStartObserver() {
        return textureStartObserver;
    }

    public final void setTextureStartObserver(Observer<Void> observer) {
        this.textureStartObserver = observer;
    }

    /**
     * Changing this mid-run changes both each level's share of the bar and which level's 100 ends
     * the run, for every later event.
     */
    public final void setLevelCount(int i) {
        this.levelCount = i;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_auto_process;
    }

    public AutoProcessDialog(Context context, int levelCount) {
        super(context, R.style.CommonDialog);

        // levelCount is stored before the observers exist, so it is already set by the time any of
        // them can call notifyProgress.
        this.levelCount = levelCount;
        ContextUtils.applyLanguage(context);

        this.fuseStartObserver = new LiveDataObserverA(this, 0);
        this.fuseResultObserver = new LiveDataObserverB(this, 0);
        this.meshStartObserver = new LiveDataObserverC(this, 0);
        this.meshResultObserver = new LiveDataObserverD(this, 0);
        this.textureStartObserver = new LiveDataObserverF(this, 0);
        this.textureResultObserver = new LiveDataObserverG(this, 0);
        this.progressObserver = new LiveDataObserverA(this, 1);
    }

    // levelCount defaults to 3 when its bit is set in the mask
    public AutoProcessDialog(Context context, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // When bit 2 of the mask is set, i is ignored and levelCount becomes 3. The marker
        // argument is never read.
        this(context, (i2 & 2) != 0 ? 3 : i);
    }
}
