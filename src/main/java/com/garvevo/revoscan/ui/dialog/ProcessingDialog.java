/*
 * Shows a progress dialog for a processing stage and closes itself when that stage reports events.
 * initView sets the title, registers a progress observer and state, finish and error observers on
 * the top activity, shows an estimate line, and offers a cancel button for the fuse type only.
 * Progress values update a bar; 100 hides the cancel area and schedules a runnable after 2 s, and
 * 255 schedules one after 100 ms. State, finish and error events are ignored within INVALID_TIME
 * of registration; after that each schedules a runnable after 500 ms. closeDialog dismisses the
 * dialog and resets the shared CommonConfig.curProcessType to None, and dismissing removes the
 * four streams' observers from the activity.
 */
package com.garvevo.revoscan.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.garvevo.common.BaseApplication;
import com.garvevo.module.scanmanange.ModelProcessSdkProcessor;
import com.garvevo.module.scanproject.Revo6Info;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ProcessType;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.view.AnimateProgressBar;

import java.util.Arrays;
import java.util.Locale;

import base.BaseDialog;
import app.common.ActivityTracker;
import app.common.LogUtil;
import debug.DebugLog;
import app.display.ContextUtils;
import app.livedata.SharedEventHub;

public final class ProcessingDialog extends BaseDialog {
    /**
     * Root taps close the dialog only while this is true. It starts false.
     */
    private boolean canClose;
    /**
     * Set by the first cancel tap and never cleared in this class. It blocks repeat taps, turns on
     * progress logging and suppresses the success toast in onProgressDone.
     */
    private boolean fuseCancelRequested;
    /**
     * Stamped just before the observers are registered. It stays 0 if registration is skipped.
     */
    private long observerTime;
    /**
     * Built in the constructor. A replacement passed to setProgressObserver is registered only if
     * it is set before initView runs.
     */
    private Observer<Integer> progressObserver;
    /** The activity the event observers were registered on in initView. */
    private Activity observedActivity;
    private final String title;
    // Events arriving within this many milliseconds of registering the observers are ignored.
    private final int INVALID_TIME = 10;

    /**
     * The progress observer is created here so it exists before initView registers it.
     */
    public ProcessingDialog(Context context, String title) {
        super(context, R.style.CommonDialog);
        this.title = title;
        this.progressObserver = new LiveDataObserverB(this, 2);
        ContextUtils.init(context);
    }

    // Static entry points invoked by the observer, click listener and runnable classes.
    public static void dispatchStateChange(ProcessingDialog dialog, Boolean value) {
        onStateChange(dialog, value);
    }

    public static void dispatchCloseAfterFinish(ProcessingDialog dialog) {
        closeAfterFinish(dialog);
    }

    public static void dispatchCloseAfterState(ProcessingDialog dialog) {
        closeAfterState(dialog);
    }

    public static void dispatchFinishChange(ProcessingDialog dialog, Boolean value) {
        onFinishChange(dialog, value);
    }

    public static void dispatchProgressUpdate(ProcessingDialog dialog, Integer progress) {
        onProgressUpdate(dialog, progress);
    }

    public static void dispatchProgressDone(ProcessingDialog dialog) {
        onProgressDone(dialog);
    }

    public static void dispatchCloseAfterError(ProcessingDialog dialog) {
        closeAfterError(dialog);
    }

    public static void dispatchErrorChange(ProcessingDialog dialog, Boolean value) {
        onErrorChange(dialog, value);
    }

    public static void dispatchProgressAbort(ProcessingDialog dialog) {
        closeOnProgressAbort(dialog);
    }

    public static void dispatchRootClick(ProcessingDialog dialog, View view) {
        onRootClick(dialog, view);
    }

    public static void dispatchFuseCancel(ProcessingDialog dialog, View view) {
        onFuseCancelBody(dialog, view);
    }

    public final String getTitle() {
        return this.title;
    }

    public final Observer<Integer> getProgressObserver() {
        return this.progressObserver;
    }

    public final void setProgressObserver(Observer<Integer> observer) {
        this.progressObserver = observer;
    }

    /**
     * The log line runs before the reset so it records the type that was active. dismiss fires
     * onDialogDismiss, which removes the observers before the type goes back to None.
     */
    private final void closeDialog() {
        LogUtil.info("[FuseCancelVerify][UI] closeDialog cancelRequested=" + this.fuseCancelRequested + " curProcessType=" + CommonConfig.curProcessType);
        dismiss();
        CommonConfig.curProcessType = ProcessType.None;
    }

    /**
     * Root taps close nothing while canClose is false.
     */
    private static final void onRootClick(ProcessingDialog this$0, View view) {
        if (this$0.canClose) {
            this$0.closeDialog();
        }
    }

    /**
     * Removes every observer of these four streams owned by the activity they were registered on,
     * not only this dialog's.
     */
    private static final void onDialogDismiss(DialogInterface dialogInterface) {
        // Casting is valid because this listener is installed on the dialog itself. If no
        // AppCompatActivity was recorded in initView, observedActivity is null, the instanceof
        // check fails and nothing is removed.
        Activity topActivity = ((ProcessingDialog) dialogInterface).observedActivity;
        if (topActivity instanceof AppCompatActivity) {
            LifecycleOwner owner = (LifecycleOwner) topActivity;
            SharedEventHub.getProcessProgress().removeObservers(owner);
            SharedEventHub.getProcessState().removeObservers(owner);
            SharedEventHub.getProcessFinish().removeObservers(owner);
            SharedEventHub.getProcessError().removeObservers(owner);
        }
    }

    /**
     * The Boolean value itself is never read: any delivery after the time gate, true or false,
     * schedules the delayed runnable. With no app instance or main handler, nothing is scheduled.
     */
    private static final void onStateChange(ProcessingDialog this$0, Boolean aBoolean) {
        if (System.currentTimeMillis() - this$0.observerTime < this$0.INVALID_TIME) {
            return;
        }
        App instance = App.currentInstance;
        if (App.currentInstance == null) {
            return;
        }
        Handler handler = BaseApplication.instance.mainHandler;
        if (handler != null) {
            handler.postDelayed(new ProcessingDialogRunnableDispatcher(this$0, 1), 500L);
        }
    }

    /**
     * The isShowing check makes a late or repeated call harmless once the dialog has already been
     * dismissed.
     */
    private static final void closeAfterState(ProcessingDialog this$0) {
        if (this$0.isShowing()) {
            this$0.closeDialog();
        }
    }

    /**
     * Same time gate, null checks and 500 ms delay as onStateChange, scheduling a different
     * runnable.
     */
    private static final void onFinishChange(ProcessingDialog this$0, Boolean aBoolean) {
        if (System.currentTimeMillis() - this$0.observerTime < this$0.INVALID_TIME) {
            return;
        }
        App instance = App.currentInstance;
        if (App.currentInstance == null) {
            return;
        }
        Handler handler = BaseApplication.instance.mainHandler;
        if (handler != null) {
            handler.postDelayed(new DialogRunnableDispatcherD(this$0, 4), 500L);
        }
    }

    private static final void closeAfterFinish(ProcessingDialog this$0) {
        if (this$0.isShowing()) {
            this$0.closeDialog();
        }
    }

    /**
     * Same time gate, null checks and 500 ms delay as onStateChange.
     */
    private static final void onErrorChange(ProcessingDialog this$0, Boolean aBoolean) {
        if (System.currentTimeMillis() - this$0.observerTime < this$0.INVALID_TIME) {
            return;
        }
        App instance = App.currentInstance;
        if (App.currentInstance == null) {
            return;
        }
        Handler handler = BaseApplication.instance.mainHandler;
        if (handler != null) {
            handler.postDelayed(new ProcessingDialogRunnableDispatcher(this$0, 0), 500L);
        }
    }

    private static final void closeAfterError(ProcessingDialog this$0) {
        if (this$0.isShowing()) {
            this$0.closeDialog();
        }
    }

    /**
     * Negative values are dropped before they reach the bar. Every other value is drawn first;
     * only 100 and 255 go on to schedule further work.
     */
    private final void notifyProgress(int progress) {
        if (progress < 0) {
            return;
        }
        // Logging is limited to cancel-in-progress updates and the two values that schedule work,
        // so ordinary ticks produce no log lines.
        if (this.fuseCancelRequested || progress == 100 || progress == 255) {
            DebugLog.d(new StringBuilder("[FuseCancelVerify][UI] progress=").append(progress).append(" cancelRequested="), this.fuseCancelRequested);
        }
        ((AnimateProgressBar) findViewById(R.id.progressBar)).setProgress(progress);
        // Example: 42 updates the bar and returns here, 255 posts a DialogActionRunnable after 100
        // ms, and 100 continues past this block.
        if (progress != 100) {
            if (progress != 255) {
                return;
            }
            App instance = App.currentInstance;
            if (App.currentInstance == null) {
                return;
            }
            Handler handler = BaseApplication.instance.mainHandler;
            if (handler != null) {
                handler.postDelayed(new DialogActionRunnable(this, 2), 100L);
                return;
            }
            return;
        }
        // At 100 the stage is done and its result is being kept: nothing is left to cancel.
        findViewById(R.id.layoutFuseCancel).setVisibility(8);
        App instance = App.currentInstance;
        if (App.currentInstance == null) {
            return;
        }
        // At 100, a runnable is posted after 2000 ms, provided the app instance and main handler
        // exist.
        Handler handler = BaseApplication.instance.mainHandler;
        if (handler != null) {
            handler.postDelayed(new DialogRunnableDispatcherE(this, 3), 2000L);
        }
    }

    /**
     * Unlike the other three streams, progress has no INVALID_TIME gate, so a value delivered
     * right at registration is drawn.
     */
    private static final void onProgressUpdate(ProcessingDialog this$0, Integer progress) {
        this$0.notifyProgress(progress.intValue());
    }

    /**
     * The dialog closes first if it is still showing. The success toast appears only when the user
     * did not request a fuse cancel, so a cancelled run gets no success message.
     */
    private static final void onProgressDone(ProcessingDialog this$0) {
        if (this$0.isShowing()) {
            this$0.closeDialog();
        }
        if (!this$0.fuseCancelRequested) {
            kotlin.Lazy holder = SharedEventHub.stateHolder;
            SharedEventHub.toastMessage.postValue(ContextUtils.getString(R.string.AppliedSuccessfully));
        }
    }

    private static final void closeOnProgressAbort(ProcessingDialog this$0) {
        if (this$0.isShowing()) {
            this$0.closeDialog();
        }
    }

    /**
     * For any type other than TypeFuse the cancel row is hidden. For TypeFuse it is shown and the
     * button gets its listener, so the cancel handler can only be reached during fuse processing.
     */
    private final void setupFuseCancelIfNeeded() {
        if (CommonConfig.curProcessType != ProcessType.TypeFuse) {
            LinearLayout layoutFuseCancel = (LinearLayout) findViewById(R.id.layoutFuseCancel);
            layoutFuseCancel.setVisibility(8);
            return;
        }
        LinearLayout layoutFuseCancel2 = (LinearLayout) findViewById(R.id.layoutFuseCancel);
        layoutFuseCancel2.setVisibility(0);
        ((TextView) findViewById(R.id.btnCancelFuse)).setOnClickListener(new DialogActionClickRouter(this, 10));
    }

    /**
     * The flag check returns at once on a second tap. The button is then disabled and hidden and a
     * loading row is shown while the abort request is in flight.
     */
    private static final void onFuseCancelBody(ProcessingDialog this$0, View view) {
        if (this$0.fuseCancelRequested) {
            return;
        }
        this$0.fuseCancelRequested = true;
        ((TextView) this$0.findViewById(R.id.btnCancelFuse)).setEnabled(false);
        TextView btnCancelFuse = (TextView) this$0.findViewById(R.id.btnCancelFuse);
        btnCancelFuse.setVisibility(8);
        LinearLayout layoutCancelLoading = (LinearLayout) this$0.findViewById(R.id.layoutCancelLoading);
        layoutCancelLoading.setVisibility(0);
        LogUtil.info("[FuseCancelVerify][UI] loading shown, waiting for abort");
        // Both shared flags are set before the SDK call starts, so any code reading them during
        // the abort already sees a user cancel rather than a memory abort.
        CommonConfig.postProcessFuseCancelledByUser = true;
        CommonConfig.postProcessAbortedByMemory = false;
        LogUtil.info("[FuseCancelVerify][UI] cancel tapped, posting JNI");
        // The SDK cancel request runs on a new plain thread rather than on the thread that handled
        // the tap.
        new Thread(() -> requestFuseCancel()).start();
    }

    private static final void requestFuseCancel() {
        ModelProcessSdkProcessor.requestCancelFusePostProcess();
        LogUtil.info("[FuseCancelVerify][UI] requestCancelFusePostProcess returned");
    }

    /**
     * Chooses what the estimate line shows from the current process type. Fuse with parameters
     * shows the point pitch, fuse without parameters, meshing and texturing hide the line, and any
     * other type leaves it as the layout set it.
     */
    private final void showEstimateTimeInfo() {
        String format;
        ProcessType curProcessType = CommonConfig.curProcessType;
        // A null type maps to −1, and constants missing from WhenMappings read 0. Both fall into
        // the default branch, as does None (1).
        switch (curProcessType == null ? -1 : WhenMappings.$EnumSwitchMapping$0[curProcessType.ordinal()]) {
            case 2:
                Revo6Info.FuseParam fuseInfo = CommonConfig.fuseParam;
                if (fuseInfo != null) {
                    // Rounds to two decimals with ties going to the even neighbour. Examples:
                    // 0.456 gives 45.6, rounded to 46, then 0.46; 0.125 gives 12.5, rounded to 12,
                    // then 0.12.
                    double resultVal = Math.rint(fuseInfo.pointPitch * 100.0d) / 100.0d;
                    String distance = ContextUtils.getString(R.string.PointDistance);
                    String uint = ContextUtils.getString(R.string.mm);
                    TextView estimateView = (TextView) findViewById(R.id.tvEstimateTime);
                    // Locale.US fixes the decimal separator as a dot whatever the device language.
                    // The label and unit are joined with a full-width colon, for example
                    // label：0.46unit.
                    Locale locale = Locale.US;
                    Object[] formatArgs = {distance, Double.valueOf(resultVal), uint};
                    format = String.format(locale, "%s：%.2f%s", Arrays.copyOf(formatArgs, formatArgs.length));
                    estimateView.setText(format);
                    TextView tvEstimateTime = (TextView) findViewById(R.id.tvEstimateTime);
                    tvEstimateTime.setVisibility(0);
                    return;
                }
                // A fuse type with no fuseParam breaks out here and hides the line instead of
                // showing a value.
                break;
            case 3:
            case 4:
                break;
            // None, null and unmapped types return without changing the line's visibility.
            default:
                return;
        }
        TextView hiddenView = (TextView) findViewById(R.id.tvEstimateTime);
        hiddenView.setVisibility(8);
    }

    /**
     * Order matters here: estimate and cancel setup read CommonConfig.curProcessType, which
     * closeDialog later resets. If the top activity is not an AppCompatActivity, no observers are
     * registered, observedActivity stays null and the dialog gets no events.
     */
    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText(this.title);
        this.rootView.setOnClickListener(new DialogClickDispatcherB(this, 13));
        setOnDismissListener(dialogInterface -> onDialogDismiss(dialogInterface));
        showEstimateTimeInfo();
        setupFuseCancelIfNeeded();
        Activity topActivity = ActivityTracker.instance.getTopActivity();
        if (topActivity instanceof AppCompatActivity) {
            // The timestamp is taken just before registering so the INVALID_TIME window begins at
            // the moment values can first arrive.
            this.observerTime = System.currentTimeMillis();
            this.observedActivity = topActivity;
            SharedEventHub.getProcessProgress().observeInActivity((AppCompatActivity) topActivity, this.progressObserver);
            SharedEventHub.getProcessState().observeInActivity((AppCompatActivity) topActivity, new LiveDataObserverF(this, 2));
            SharedEventHub.getProcessFinish().observeInActivity((AppCompatActivity) topActivity, new LiveDataObserverG(this, 2));
            SharedEventHub.getProcessError().observeInActivity((AppCompatActivity) topActivity, new LiveDataObserverE(this, 2));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_handle_progress;
    }

    /**
     * Maps each ProcessType ordinal to the case numbers used in showEstimateTimeInfo: None 1,
     * TypeFuse 2, TypeMeshing 3, TypeTexturing 4. Any other constant stays 0.
     */
    public static final class WhenMappings {
        public static final int[] $EnumSwitchMapping$0;

        static {
            int[] mapping = new int[ProcessType.values().length];
            mapping[ProcessType.None.ordinal()] = 1;
            mapping[ProcessType.TypeFuse.ordinal()] = 2;
            mapping[ProcessType.TypeMeshing.ordinal()] = 3;
            mapping[ProcessType.TypeTexturing.ordinal()] = 4;
            $EnumSwitchMapping$0 = mapping;
        }
    }
}
