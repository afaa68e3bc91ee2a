/*
 * Hosts the main screen by placing three lazily created fragments into their containers, and
 * stacks a share page over them when a share event arrives. Events from SharedEventHub drive two
 * flows: a share event opens the share page, and a package event launches a zipping activity
 * through resultRegister. That activity's result either shares the produced zip file or shows a
 * toast. The launcher is registered in initSomething, and the package observer reads the field
 * only when an event fires, so it launches nothing while the field is null. At startup the
 * activity may show a delayed privacy dialog and, on Android 13 and later, ask for notification
 * permission.
 */
package com.garvevo.revoscan.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.activity.BaseActivity;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.ui.dialog.DialogUtil;
import com.garvevo.revoscan.ui.fragment.DeviceInfoFragment;
import com.garvevo.revoscan.ui.fragment.ProjectListFragment;
import com.garvevo.revoscan.ui.fragment.ProjectManagerFragment;
import com.garvevo.revoscan.ui.fragment.ShareFragment;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.common.SettingsStore;
import app.common.LogUtil;
import app.livedata.SharedEventHub;
import app.display.FileShare;
import app.display.ContextUtils;
import app.display.DisplayUtils;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

import me.jessyan.autosize.internal.CancelAdapt;
import lib.support.core.util.ResUtils;
import app.display.FileUtils;
import kotlin.LazyKt;

/**
 * Implementing CancelAdapt opts this activity out of AndroidAutoSize density adaptation; instead
 * it calls DisplayUtils.adaptScreen on its root layout.
 */
public final class MainActivity extends BaseActivity implements CancelAdapt {
    /**
     * Each fragment is built on first access through its getter, and the same instance is returned
     * afterwards, so initView adds exactly one object to each container.
     */
    private final Lazy  deviceInfoFragment$delegate = LazyKt.lazy(
            new Function0<DeviceInfoFragment>() {
                @Override
                public final DeviceInfoFragment invoke() {
                    return new DeviceInfoFragment();
                }
            }
    );

    private final Lazy projectListFragment$delegate = LazyKt.lazy(
            new Function0<ProjectListFragment>() {
                @Override
                public final ProjectListFragment invoke() {
                    return new ProjectListFragment();
                }
            }
    );

    private final Lazy projectManagerFragment$delegate = LazyKt.lazy(
            new Function0<ProjectManagerFragment>() {
                @Override
                public final ProjectManagerFragment invoke() {
                    return new ProjectManagerFragment();
                }
            }
    );

    /**
     * Launcher for the zipping activity; it is set in initSomething or by setResultRegister and
     * read whenever a package event arrives.
     */
    private ActivityResultLauncher<Intent> resultRegister;

    private final DeviceInfoFragment getDeviceInfoFragment() {
        return (DeviceInfoFragment) deviceInfoFragment$delegate.getValue();
    }

    private final ProjectListFragment getProjectListFragment() {
        return (ProjectListFragment) projectListFragment$delegate.getValue();
    }

    private final ProjectManagerFragment getProjectManagerFragment () {
        return (ProjectManagerFragment) projectManagerFragment$delegate.getValue();
    }

    /**
     * Adds, rather than replaces, a share fragment for the project on top of layoutShare and
     * records it on the back stack, so Back pops it and reveals the page beneath.
     */
    private final void showSharePage(final ProjectInfoBean projectInfoBean) {
        ShareFragment shareFragment = ShareFragment.Companion.getShareProjectInstance(projectInfoBean.getProjectName());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The class string, for example "class com.garvevo.revoscan.ui.fragment.ShareFragment",
        // serves as both the fragment tag and the back stack name, so repeated shares push entries
        // with the same name.
        String fragmentTag = shareFragment.getClass().toString();
        // commitAllowingStateLoss lets the commit go through even after state has been saved,
        // where a plain commit would throw.
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).
                addToBackStack(fragmentTag).
                add(R.id.layoutShare, shareFragment, fragmentTag).
                commitAllowingStateLoss();
    }

    /**
     * Returns the layout resource id as a literal integer rather than through an R constant.
     */
    @Override
    public int getLayoutId() {
        return 2131427357;
    }

    public final ActivityResultLauncher<Intent> getResultRegister() {
        return this.resultRegister;
    }

    @Override
    public void initData() {
        // The dialog is considered only when both ResUtils consent checks pass and App.instance
        // exists; otherwise initData does nothing.
        if (ResUtils.isConsentRequired() && ResUtils.isConsentDialogEnabled() && App.instance != null){
            Handler mainHandler = BaseApplication.instance.mainHandler;
            // Without a main handler there is nowhere to post, so the dialog is skipped.
            if (mainHandler != null) {
                // The check runs one second later on the main thread, reading the preference at
                // that moment rather than when the task was posted.
                mainHandler.postDelayed(() -> {
                    // Show the welcome dialog until the privacy policy has been accepted
                    if (!SettingsStore.getBoolean("agreePrivacyPolicy", false)) {
                        DialogUtil.INSTANCE.showWelcomeDialog(MainActivity.this, new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                // Storing true makes the delayed check skip the dialog on later
                                // runs.
                                SettingsStore.setBoolean("agreePrivacyPolicy", true);
                                // Each click is reported to SensorsData after the listener's own
                                // action.
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                // Declining finishes this activity without storing anything, so
                                // the dialog appears again the next time the check runs.
                                MainActivity.this.finish();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        });
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void initSomething() {
        SharedEventHub appViewModels = SharedEventHub.appViewModel;
        appViewModels.getShareEvent().observe(this, bean -> showSharePage(bean));
        appViewModels.getPackageEvent().observe(this, bean -> {
            String projectName = bean.getProjectName();
            // For a project named "Scan1" the archive path is PATH_TEMP_FILE + "Scan1.zip", and
            // the list holds only that one project name.
            String zipPath = PathConfig.PATH_TEMP_FILE + projectName + ".zip";
            ArrayList<String> projectNames = new ArrayList<>();
            projectNames.add(bean.getProjectName());
            String rootDir = PathConfig.PATH_MAIN_PROJECT;
            // Projects flagged as old are zipped from the old (V4) root.
            if (bean.isOldVersion()) {
                rootDir = PathConfig.PATH_V4_MAIN_PROJECT;
            }
            // The field is read at event time; if no launcher is set, the event is dropped
            // silently.
            ActivityResultLauncher<Intent> launcher = this.resultRegister;
            if (launcher != null) {
                launcher.launch(PackageFileActivity.Companion.getStartZipPageIntent(this, rootDir, zipPath, projectNames));
            }
        });
        // This runs during initSomething; AndroidX requires registerForActivityResult to be called
        // before the activity reaches STARTED, or it throws.
        this.resultRegister = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Cancelled or failed runs are ignored; only RESULT_OK leads to either a share or a
            // toast.
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                // The empty string stands for "no path" when the intent or its ZIP_PATH extra is
                // missing.
                String zipPath = "";
                if (data != null) {
                    String extra = data.getStringExtra("ZIP_PATH");
                    if (extra != null) {
                        zipPath = extra;
                    }
                }
                // Sharing needs a non-empty path that exists on disk; a missing extra or a missing
                // file both end in the toast.
                if (zipPath.length() != 0 && FileUtils.fileExists(zipPath)) {
                    FileShare.shareFile(this, zipPath);
                } else {
                    showToast(ContextUtils.getString(2131689556));
                }
            }
        });
    }

    @Override
    public void initView() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip this
        // block.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                LogUtil.debug("", "FirebaseMessaging, PERMISSION_GRANTED");
            } else if (shouldShowRequestPermissionRationale("android.permission.POST_NOTIFICATIONS")) {
                LogUtil.debug("", "FirebaseMessaging, not PERMISSION_GRANTED, shouldShowRequestPermissionRationale");
            } else {
                LogUtil.debug("", "FirebaseMessaging, not PERMISSION_GRANTED");
                // A fresh launcher is registered and launched immediately, and the grant result is
                // ignored.
                ActivityResultLauncher<String> launcher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> { });
                launcher.launch("android.permission.POST_NOTIFICATIONS");
                LogUtil.debug("", "FirebaseMessaging request POST_NOTIFICATIONS");
            }
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) findViewById(R.id.contentView);
        DisplayUtils.adaptScreen(constraintLayout);
        Point screenSize = DisplayUtils.getScreenSize(this);
        LogUtil.debug("", "printScreenInfo, screenSize : " + screenSize.x + ", " + screenSize.y);
        LogUtil.debug("", "printScreenInfo, isPortrait : " + DisplayUtils.isPortrait(this));
        DisplayMetrics dm = getResources().getDisplayMetrics();
        LogUtil.debug("", "printScreenInfo, density : " + dm.density + ", densityDpi : " + dm.densityDpi);
        // Each container is emptied before its fragment is added, so leftover child views do not
        // sit beside the fragment.
        FrameLayout layoutDeviceInfo = (FrameLayout) findViewById(R.id.layoutDeviceInfo);
        layoutDeviceInfo.removeAllViews();
        FrameLayout layoutProjectList = (FrameLayout) findViewById(R.id.layoutProjectList);
        layoutProjectList.removeAllViews();
        FrameLayout layoutProjectManager = (FrameLayout) findViewById(R.id.layoutProjectManager);
        layoutProjectManager.removeAllViews();
        // These are three separate transactions, each committed with state loss allowed; the lazy
        // getters create the fragments here on their first call.
        getSupportFragmentManager().beginTransaction().add(R.id.layoutDeviceInfo, getDeviceInfoFragment()).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().add(R.id.layoutProjectList, getProjectListFragment()).commitAllowingStateLoss();
        getSupportFragmentManager().beginTransaction().add(R.id.layoutProjectManager, getProjectManagerFragment()).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The language is reapplied through ContextUtils on every resume, not only at creation.
        ContextUtils.applyLanguage(this);
    }

    /**
     * Not calling super also keeps the fragment manager's state out of the bundle.
     */
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        // Instance state is not saved
    }

    /**
     * Replacing the launcher changes what later package events use, because the observer reads the
     * field each time an event arrives.
     */
    public final void setResultRegister(final ActivityResultLauncher<Intent> launcher) {
        this.resultRegister = launcher;
    }
}
