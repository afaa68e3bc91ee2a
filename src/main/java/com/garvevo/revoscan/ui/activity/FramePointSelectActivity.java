/*
 * Screen for picking a frame point project from a three-column grid, or for starting a new one
 * with chosen inner diameters. initData shows the loading overlay and launches a list request on
 * the view model scope. registeObserver feeds loading events to onLoadingChanged and the view
 * model's project list to onModelsChanged. That method appends the projects and, 500 ms later on
 * the app's main handler, toggles the empty state, hides loading, fills the adapter and enables
 * Confirm only for a valid selection. Each button reports its result through SharedEventHub and
 * then finishes the activity.
 */
package com.garvevo.revoscan.ui.activity;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.LogUtil;
import app.common.SettingsStore;
import app.display.ContextUtils;
import app.display.DisplayUtils;
import app.livedata.SharedEventHub;
import app.scanpanel.jobs.FrameModelListRequest;

import launcher.CoroutineLauncher;
import app.util.DelayUtil;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;
import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.activity.BaseVmActivity;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.LoadingInfo;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.ui.adapter.FramePoinSelectAdapter;
import com.garvevo.revoscan.view.LoadingView;
import com.garvevo.revoscan.view.MultiInnerDiametersView;
import com.garvevo.revoscan.vm.FramePointSelectViewModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Class: FramePointSelectActivity
 * Description: Lets users choose a frame point project from a grid or create a new one.
 */
public final class FramePointSelectActivity extends BaseVmActivity<FramePointSelectViewModule> {
    private RecyclerView mFrameRecyclerview;
    private FramePoinSelectAdapter mFramePoinSelectAdapter;
    /**
     * Last loading state applied to the overlay; onLoadingChanged compares against it so a
     * repeated value does not restart or stop the spinner again.
     */
    private boolean isShowLoading;

    /**
     * Accumulates every list the view model emits; each emission is appended with addAll rather
     * than replacing the previous contents.
     */
    private ArrayList<ProjectInfoBean> framePointModels = new ArrayList<>();

    @Override
    public void registeObserver() {
        SharedEventHub.loadingInfo.observeInActivity(this, loadinginfo -> {
            onLoadingChanged(this, loadinginfo);
        });
        // The view model's liveData holds another LiveData, which is observed here with this
        // activity as the lifecycle owner.
        mViewModule.liveData.getValue().observe(this, allModels -> {
            onModelsChanged(this, allModels);
        });
    }

    @Override
    public void initData() {
        SharedEventHub.loadingInfo.postValue(new LoadingInfo(true, ContextUtils.getString(R.string.Loading)));
        // The loading overlay is posted before the request starts, so it shows while the list
        // loads; the delayed block in onModelsChanged posts the hiding event.
        CoroutineLauncher.launch(ViewModelKt.getViewModelScope(mViewModule), null, new FrameModelListRequest(mViewModule), 3);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_framepoint_select;
    }

    @Override
    public void initView() {
        DisplayUtils.applyCutoutPadding((FrameLayout) findViewById(R.id.contentView));

        findViewById(R.id.tvSelectCancel).setOnClickListener(v -> {
            onBackClick(this, v);
        });
        ((MultiInnerDiametersView)findViewById(R.id.selectInnerDiameter)).setSelectedStates(SettingsStore.getGlobalMarkerInnerDiameters());
        ((MultiInnerDiametersView)findViewById(R.id.selectInnerDiameter)).setOnChanged(new FramePointSelectActivity.InnerDiameterChangedListener());
        // The create-new button is shown only when DelayUtil.isSupportedSn accepts the connected
        // camera id; otherwise it is removed from the layout.
        findViewById(R.id.tvSelectNew).setVisibility(DelayUtil.isSupportedSn(SettingsStore.getConnectedCameraId()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvSelectNew).setOnClickListener(v -> {
            onCreateNewClick(this, v);
        });
        findViewById(R.id.tvSelectConfirm).setOnClickListener(v -> {
            onConfirmClick(this, v);
        });
        mFrameRecyclerview = (RecyclerView) findViewById(R.id.frameRecyclerview);
        // Grid with three columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);
        mFrameRecyclerview.setLayoutManager(gridLayoutManager);
        mFramePoinSelectAdapter = new FramePoinSelectAdapter(this);
        mFrameRecyclerview.setAdapter(mFramePoinSelectAdapter);
        mFramePoinSelectAdapter.setOnItemClickListener(new FramePoinSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onItemSelected(FramePointSelectActivity.this, view, position);
            }
        });
    }

    public static void onLoadingChanged(FramePointSelectActivity self, LoadingInfo it) {
        LogUtil.info("=============" + self.isShowLoading + "==========" + it);
        // Returns early when the requested state matches the current one, so the message text is
        // also left unchanged in that case.
        if (self.isShowLoading == it.getShowLoading()) return;
        self.isShowLoading = it.getShowLoading();

        self.findViewById(R.id.layoutLoading).setVisibility(self.isShowLoading ? View.VISIBLE : View.GONE);
        ((TextView) self.findViewById(R.id.tvLoading)).setText(it.getMsg());

        if (self.isShowLoading) {
            ((LoadingView) self.findViewById(R.id.loadingView)).startSpin();
        } else {
            ((LoadingView) self.findViewById(R.id.loadingView)).stopSpin();
        }
    }

    public static void onModelsChanged(FramePointSelectActivity self, List<? extends ProjectInfoBean> allModels) {
        if (allModels == null) return;
        LogUtil.info("============allModels.size = " + allModels.size());
        self.framePointModels.addAll(allModels);
        // A handler is taken only when App.currentInstance is non-null; without one, the delayed
        // refresh does not run, and neither does the event that hides loading.
        Handler handler = null;
        if (App.currentInstance != null) {
            handler = BaseApplication.instance.mainHandler;
        }
        // Refresh the list and the empty state after a short delay
        if (handler != null)
            handler.postDelayed(() -> {
                if (self.framePointModels.isEmpty()) {
                    self.findViewById(R.id.layoutEmpty).setVisibility(View.VISIBLE);
                    self.findViewById(R.id.frameRecyclerview).setVisibility(View.GONE);
                } else {
                    self.findViewById(R.id.layoutEmpty).setVisibility(View.GONE);
                    self.findViewById(R.id.frameRecyclerview).setVisibility(View.VISIBLE);
                }
                SharedEventHub.loadingInfo.postValue(new LoadingInfo(false, ContextUtils.getString(R.string.Loading)));
                self.mFramePoinSelectAdapter.setData(self.framePointModels);
                // Confirm is enabled only for a non-empty list and a selected position in [0,
                // size); for example, a selected position of -1 or 5 with five items disables it.
                self.findViewById(R.id.tvSelectConfirm).setEnabled(
                        !self.framePointModels.isEmpty() && (self.mFramePoinSelectAdapter.getSelectedPosition() >= 0 && self.mFramePoinSelectAdapter.getSelectedPosition() < self.framePointModels.size()));
                self.mFrameRecyclerview.scrollToPosition(0);
            }, 500);
    }

    public static void onItemSelected(FramePointSelectActivity self, View view, int position) {
        self.mFramePoinSelectAdapter.select(position);
        self.findViewById(R.id.tvSelectConfirm).setEnabled(!self.framePointModels.isEmpty() && (self.mFramePoinSelectAdapter.getSelectedPosition() >= 0 && self.mFramePoinSelectAdapter.getSelectedPosition() < self.framePointModels.size()));
    }

    private static void onConfirmClick(FramePointSelectActivity self, View view) {
        // If getItem returns null for the selected position, nothing is posted, but the activity
        // still finishes.
        ProjectInfoBean selectedModel = self.mFramePoinSelectAdapter.getItem(self.mFramePoinSelectAdapter.getSelectedPosition());
        if (selectedModel != null) {
            SharedEventHub.globalMarkerPickerSelected.postValue(selectedModel);
        }
        self.finish();
    }

    private static void onCreateNewClick(FramePointSelectActivity self, View view) {
        // The selected-states int is saved to settings and logged in base 16, so a value of 10
        // logs as 0xa.
        int innerDiameter = ((MultiInnerDiametersView) self.findViewById(R.id.selectInnerDiameter)).getSelectedStates();
        SettingsStore.setGlobalMarkerInnerDiameters(innerDiameter);
        LogUtil.info("[GMFLOW] picker create new radius=0x" + Integer.toString(innerDiameter, 16));
        // The flag is set before the create-new event is posted, so it is already true by the time
        // that event is delivered.
        CommonConfig.skipResumeDataStreamOnceGlobalMarkerPickerNew = true;
        SharedEventHub.globalMarkerPickerCreateNew.postValue(innerDiameter);
        self.finish();
    }

    private static void onBackClick(FramePointSelectActivity self, View view) {
        // The cancel event is posted only when the picker was opened with
        // globalMarkerPickerFromWorkflowExit set; the activity finishes either way.
        if (CommonConfig.globalMarkerPickerFromWorkflowExit) {
            SharedEventHub.globalMarkerPickerCancel.postValue(null);
        }
        self.finish();
    }

    /**
     * Kotlin no-argument callback for the inner-diameter view: super(0) gives the lambda arity 0,
     * and invoke returns Unit.INSTANCE as a Kotlin Unit function must. Each change is written to
     * settings at once, so it persists even if the user cancels.
     */
    private final class InnerDiameterChangedListener extends Lambda implements Function0 {
        @Override
        public Object invoke() {
            saveSelectedStates();
            return Unit.INSTANCE;
        }

        public InnerDiameterChangedListener() {
            super(0);
        }

        public void saveSelectedStates() {
            int stateS = ((MultiInnerDiametersView) FramePointSelectActivity.this.findViewById(R.id.selectInnerDiameter)).getSelectedStates();
            SettingsStore.setGlobalMarkerInnerDiameters(stateS);
        }
    }
}
