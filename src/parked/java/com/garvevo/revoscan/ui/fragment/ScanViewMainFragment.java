/*
 * Hosts an OSGEGLView for a model file and links scan events to its rendering. initData posts a
 * loading flag and builds a LoadModelTask, but only when MODEL_PATH is non-empty. registeObserver
 * sets up a chain: a true load result posts a refresh event. A reset event calls OSGNative.home
 * and then posts a refresh. A refresh event calls home and requests a render, but only when the
 * view's render mode is 0. onHandleFinish releases the shared ScanSession instance.
 */
package com.garvevo.revoscan.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.syvavel.algo.OSGEGLView;
import com.syvavel.algo.OSGNative;
import com.garvevo.common.base.fragment.BaseVmFragment;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.vm.ScanMainViewModule;

import coroutine.LoadModelTask;
import event.ScanEvents;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import session.ScanSession;

public final class ScanViewMainFragment extends BaseVmFragment<ScanMainViewModule> {
    /**
     * Yields null when there are no arguments or the key is missing; unlike the share path, null
     * is not rejected here.
     */
    private final Lazy projectNameDelegate;
    private final Lazy modelPathDelegate;
    /**
     * The keys written by getInstance and read by the two lazy delegates.
     */
    public static final String PROJECT_NAME = "PROJECT_NAME";
    public static final String MODEL_PATH = "MODEL_PATH";

    public static final Companion Companion = new Companion(null);

    @Override
    public void initData() {
        ScanMainViewModule mViewModule = this.mViewModule;
        getProjectName();
        String modelPath = getModelPath();
        // null check on the view model
        mViewModule.getClass();
        // isEmpty covers both null and "", so a missing or empty path skips the loading flag and
        // the task.
        if (!TextUtils.isEmpty(modelPath)) {
            Intrinsics.checkNotNull(modelPath);
            // The loading flag is posted before the task object is built, so observers of the
            // loading state see true first.
            ScanEvents.getLoadingState().postValue(Boolean.TRUE);
            b0.e_2.j(ViewModelKt.getViewModelScope(mViewModule), null, new LoadModelTask(modelPath, mViewModule, null), 3);
        }
    }

    /**
     * Takes a Continuation but completes at once, returning Unit after releasing the ScanSession
     * instance.
     */
    public final Object onHandleFinish(Continuation<? super Unit> continuation) {
        getProjectName();
        getModelPath();
        ((ScanMainViewModule) this.mViewModule).getClass();
        ScanSession.getInstance().release();
        return Unit.INSTANCE;
    }

    @Override
    public void registeObserver() {
        ((MutableLiveData<Boolean>) ((ScanMainViewModule) this.mViewModule).loadResult.getValue())
                .observe(this, success -> onSuccessNotified(success));
        // A reset and a successful load both end by posting a refresh event, which the next
        // observer handles.
        ScanEvents.getResetViewEvent().observeEvent(this, v -> onHomeReset(v));
        ScanEvents.getRefreshViewEvent().observeEvent(this, v -> onRenderRequested(this, v));
    }

    public ScanViewMainFragment() {
        this.projectNameDelegate = kotlin.LazyKt.lazy(() -> {
            Bundle arguments = ScanViewMainFragment.this.getArguments();
            if (arguments != null) {
                return arguments.getString(ScanViewMainFragment.PROJECT_NAME);
            }
            return null;
        });
        this.modelPathDelegate = kotlin.LazyKt.lazy(() -> {
            Bundle arguments = ScanViewMainFragment.this.getArguments();
            if (arguments != null) {
                return arguments.getString(ScanViewMainFragment.MODEL_PATH);
            }
            return null;
        });
    }

    // Entry points for the observers registered in registeObserver()
    public static void onRenderRequested(ScanViewMainFragment fragment, Void event) {
        requestRenderIfIdle(fragment, event);
    }

    public static void onHomeReset(Void event) {
        goHome(event);
    }

    public static void onSuccessNotified(Boolean success) {
        refreshOnSuccess(success);
    }

    private final String getProjectName() {
        return (String) this.projectNameDelegate.getValue();
    }

    private final String getModelPath() {
        return (String) this.modelPathDelegate.getValue();
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }

        /**
         * Either value may be null; a null or empty model path later means no model is loaded.
         */
        public final ScanViewMainFragment getInstance(String projectName, String modelPath) {
            ScanViewMainFragment scanViewMainFragment = new ScanViewMainFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ScanViewMainFragment.PROJECT_NAME, projectName);
            bundle.putString(ScanViewMainFragment.MODEL_PATH, modelPath);
            scanViewMainFragment.setArguments(bundle);
            return scanViewMainFragment;
        }
    }

    /**
     * Only true posts a refresh event; false does nothing, and a null value would throw when
     * unboxed.
     */
    private static final void refreshOnSuccess(Boolean success) {
        if (success.booleanValue()) {
            ScanEvents.getRefreshViewEvent().postValue(null);
        }
    }

    /**
     * After home, the posted refresh calls home once more if the render mode is 0.
     */
    private static final void goHome(Void event) {
        OSGNative.home();
        ScanEvents.getRefreshViewEvent().postValue(null);
    }

    /**
     * Needs a non-null view, and both home and requestRender are skipped unless getRenderMode
     * returns exactly 0.
     */
    private static final void requestRenderIfIdle(ScanViewMainFragment scanViewMainFragment, Void event) {
        if (((OSGEGLView) scanViewMainFragment.getView().findViewById(R.id.osgEGLView)).getRenderMode() == 0) {
            OSGNative.home();
            ((OSGEGLView) scanViewMainFragment.getView().findViewById(R.id.osgEGLView)).requestRender();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scan_view_main;
    }

    /**
     * No view setup is done here; the layout alone supplies the view.
     */
    @Override
    public void initView(View view) {
    }
}
