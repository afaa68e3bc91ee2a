/*
 * Hosts the processing screen for one project, with a main fragment and a panel fragment in two
 * containers and a share fragment that can be stacked over them. Companion launchers pass the
 * project name, an only-show-self flag and a source code as extras, and initView reads them with
 * defaults of "", false and 0. initSomething subscribes to SharedEventHub events. Two loading
 * events toggle the loading overlay through the shared isShowLoading field, and the share-model
 * event opens ShareModelFragment for a path. Back presses are honoured only while the overlay is
 * hidden and the share fragment is added and not loading.
 */
package com.garvevo.revoscan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.LogUtil;
import app.display.ContextUtils;
import app.livedata.LiveEvent;
import app.livedata.SharedEventHub;

import com.kunminx.architecture.ui.callback.UnPeekLiveData;
import com.garvevo.common.base.activity.BaseActivity;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.LoadingInfo;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.ui.fragment.ProcessMainFragment;
import com.garvevo.revoscan.ui.fragment.ProcessPanelFragment;
import com.garvevo.revoscan.ui.fragment.ShareModelFragment;
import com.garvevo.revoscan.view.LoadingView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 处理界面
 */
public final class ProcessActivity extends BaseActivity {

    public static final String PROJECT_NAME = "PROJECT_NAME";
    public static final String ONLY_SHOW_SELF = "ONLY_SHOW_SELF";
    /**
     * Carries 0 when launched from a scan and 1 when launched from the model library; the value is
     * handed unchanged to ProcessPanelFragment.
     */
    public static final String SOURCE_FROM = "SOURCE_FROM";

    public static final Companion Companion = new Companion(null);

    /** For Kotlin callers, which call the Companion's methods as statics. */
    public static void startActivityFromScan(Context context, String projectName) {
        // Static bridges that forward to Companion, so a caller does not go through the Companion
        // field.
        Companion.startActivityFromScan(context, projectName);
    }

    public static void startActivityFromModelLib(Context context, String projectName, boolean isOnlyShowSelf) {
        Companion.startActivityFromModelLib(context, projectName, isOnlyShowSelf);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final void startActivityFromScan(Context context, String projectName) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(projectName, "projectName");

            Intent intent = new Intent(context, ProcessActivity.class);
            intent.putExtra(ProcessActivity.PROJECT_NAME, projectName);
            intent.putExtra(ProcessActivity.ONLY_SHOW_SELF, false);
            // A scan launch always shows more than the project itself, so ONLY_SHOW_SELF is fixed
            // to false here.
            intent.putExtra(ProcessActivity.SOURCE_FROM, 0);
            context.startActivity(intent);
        }

        public final void startActivityFromModelLib(Context context, String projectName, boolean isOnlyShowSelf) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(projectName, "projectName");

            Intent intent = new Intent(context, ProcessActivity.class);
            intent.putExtra(ProcessActivity.PROJECT_NAME, projectName);
            intent.putExtra(ProcessActivity.ONLY_SHOW_SELF, isOnlyShowSelf);
            intent.putExtra(ProcessActivity.SOURCE_FROM, 1);
            context.startActivity(intent);
        }
    }

    private ProcessMainFragment processMainFragment;
    private ProcessPanelFragment processPanelFragment;

    /**
     * Mirrors whether the loading overlay is visible and is shared by both loading observers, so
     * each acts only on a change: a true event while this is already true leaves the views
     * untouched.
     */
    private boolean isShowLoading;
    private ShareModelFragment shareFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_process;
    }

    @Override
    public void initSomething() {
        // Marks in the shared CommonConfig that the processing page has been opened.
        CommonConfig.isProcessPageOpened = true;
        SharedEventHub.getShowLoading().observeInActivity(this, (Boolean value) -> onLoadingVisibilityChanged(this, value));

        // Same toggle as onLoadingVisibilityChanged, but it shows the message carried by the event
        // instead of the default Loading string.
        SharedEventHub.getLoadingInfo().observeInActivity(this, (LoadingInfo loadingInfo) -> {
            if (isShowLoading != loadingInfo.getShowLoading()) {
                isShowLoading = loadingInfo.getShowLoading();

                findViewById(R.id.layoutLoading).setVisibility((isShowLoading ? View.VISIBLE : View.GONE));
                if (isShowLoading) {
                    ((TextView) findViewById(R.id.tvLoading)).setText(loadingInfo.getMsg());
                    ((LoadingView) findViewById(R.id.loadingView)).startSpin();
                } else {
                    ((LoadingView) findViewById(R.id.loadingView)).stopSpin();
                }
            }
        });


        ((LiveEvent<String>) SharedEventHub.shareModelEvent.getValue()).observeInActivity(this, path -> {
            showSharePage(path);
        });
    }

    public static void onLoadingVisibilityChanged(ProcessActivity activity, Boolean value) {
        // A null value counts as different from both states and then fails the not-null check
        // below with an exception.
        if (!Intrinsics.areEqual(activity.isShowLoading, value)) {
            Intrinsics.checkNotNullExpressionValue(value, "it");
            activity.isShowLoading = value;
            LinearLayout layoutLoading = activity.findViewById(R.id.layoutLoading);
            Intrinsics.checkNotNullExpressionValue(layoutLoading, "layoutLoading");
            layoutLoading.setVisibility((activity.isShowLoading ? View.VISIBLE : View.GONE));
            if (activity.isShowLoading) {
                ((TextView) activity.findViewById(R.id.tvLoading)).setText(ContextUtils.getString(R.string.Loading));
                ((LoadingView) activity.findViewById(R.id.loadingView)).startSpin();
            } else {
                ((LoadingView) activity.findViewById(R.id.loadingView)).stopSpin();
            }
        }
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        String projectName = "";
        // getStringExtra returns null when the extra is missing, so that case and a null intent
        // both fall back to "".
        if (intent != null) projectName = intent.getStringExtra(PROJECT_NAME);
        if (projectName == null) projectName = "";

        boolean isOnlyShowSelf = false;
        intent = getIntent();
        if (intent != null) isOnlyShowSelf = intent.getBooleanExtra(ONLY_SHOW_SELF, false);

        int sourceFrom = 0;
        intent = getIntent();
        if (intent != null) sourceFrom = intent.getIntExtra(SOURCE_FROM, 0);

        processMainFragment = ProcessMainFragment.Companion.getInstance();
        processPanelFragment = ProcessPanelFragment.Companion.getInstance(projectName, isOnlyShowSelf, sourceFrom);


        // commitNow runs each add synchronously, so both fragments are attached before initView
        // returns, and the main fragment is added before the panel.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layoutMain, processMainFragment)
                .commitNow();

        getSupportFragmentManager().beginTransaction()
                .add(R.id.layoutPanel, processPanelFragment)
                .commitNow();
    }

    /**
     * Creates a share fragment for modelPath and stacks it into layoutShare. If the factory
     * returns null, nothing is shown. The tag is the class's toString text and is also the
     * back-stack name, so back pops the page. commitAllowingStateLoss lets the add go through even
     * after the activity state is saved, but then the transaction may not survive a restore. Each
     * call replaces the shareFragment reference and adds another fragment.
     */
    void showSharePage(String modelPath) {
        shareFragment = ShareModelFragment.Companion.getShareModelInstance(modelPath);
        if (shareFragment != null) {
            String tag = shareFragment.getClass().toString();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .addToBackStack(tag)
                    .add(R.id.layoutShare, shareFragment, tag)
                    .commitAllowingStateLoss();
        }
    }


    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while the overlay is visible. It is also swallowed when no share
        // fragment is added or the share fragment is still loading. The main and panel fragments
        // are not on the back stack, so back only ever pops the share page and never closes the
        // activity.
        if (findViewById(R.id.layoutLoading).getVisibility() != View.VISIBLE) {
            // 仅在分享页已显示且未在加载时才响应返回
            if (shareFragment != null && shareFragment.isAdded() && !shareFragment.isLoading()) {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Writes a log entry with no message when the activity is destroyed.
        LogUtil.info();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity as the current one in ContextUtils each time it comes to the
        // foreground.
        ContextUtils.setCurrentActivity(this);
    }
}
