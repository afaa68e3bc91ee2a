/*
 * Runs a zip-packaging screen that returns the finished archive path to its caller. A caller
 * builds the intent through Companion with a root directory, a destination zip path and a list of
 * paths, and starts it for result with REQUEST_CODE_ZIP_LIST. initData reads those extras and
 * launches PackageFileJob in the view model's coroutine scope. When the view model's liveData
 * emits a path, the activity returns it as RESULT_OK under ZIP_PATH and finishes. The cancel
 * button raises ZipUtils.cancelled and finishes without a result, and back presses are ignored.
 */
package com.garvevo.revoscan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import launcher.CoroutineLauncher;
import app.display.ContextUtils;
import app.display.DisplayUtils;
import app.display.ZipUtils;
import app.scanpanel.jobs.PackageFileJobKt;
import app.common.LogUtil;

import com.garvevo.common.base.activity.BaseVmActivity;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.vm.PackageFileViewModule;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

/**
 * 压缩文件的界面
 */
public final class PackageFileActivity extends BaseVmActivity<PackageFileViewModule> {

    public static final String ROOT_DIR = "ROOT_DIR";
    public static final String ZIP_PATH = "ZIP_PATH";
    public static final String PATHS = "PATHS";

    /**
     * Request code passed by startZipPage; the calling activity matches it in onActivityResult to
     * read the ZIP_PATH extra.
     */
    public static final int REQUEST_CODE_ZIP_LIST = 1;

    public static final Companion Companion = new Companion(null);

    /** Kotlin callers call getStartZipPageIntent on the activity itself. */
    public static Intent getStartZipPageIntent(Activity activity, String rootDir, String destZip, ArrayList<String> paths) {
        // Static bridge that forwards to Companion so callers can use a plain static call.
        return Companion.getStartZipPageIntent(activity, rootDir, destZip, paths);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Builds the same intent as getStartZipPageIntent and starts it from the given activity,
         * so the result comes back to that activity's onActivityResult.
         */
        public final void startZipPage(@NotNull Activity activity, @NotNull String rootDir,
                                       @NotNull String destZip, @NotNull ArrayList<String> paths) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(rootDir, "rootDir");
            Intrinsics.checkNotNullParameter(destZip, "destZip");
            Intrinsics.checkNotNullParameter(paths, "paths");
            Intent intent = new Intent(activity, PackageFileActivity.class);
            intent.putExtra(PackageFileActivity.ROOT_DIR, rootDir);
            intent.putExtra(PackageFileActivity.ZIP_PATH, destZip);
            intent.putExtra(PackageFileActivity.PATHS, paths);

            activity.startActivityForResult(intent, PackageFileActivity.REQUEST_CODE_ZIP_LIST);
        }

        /**
         * Returns the intent instead of starting it, so the caller chooses how to launch it;
         * destZip is also written to the log.
         */
        @NotNull
        public final Intent getStartZipPageIntent(@NotNull Activity activity, @NotNull String rootDir,
                                                  @NotNull String destZip, @NotNull ArrayList<String> paths) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(rootDir, "rootDir");
            Intrinsics.checkNotNullParameter(destZip, "destZip");
            Intrinsics.checkNotNullParameter(paths, "paths");
            Intent intent = new Intent(activity, PackageFileActivity.class);
            intent.putExtra(PackageFileActivity.ROOT_DIR, rootDir);
            LogUtil.info("==============" + destZip);
            intent.putExtra(PackageFileActivity.ZIP_PATH, destZip);
            intent.putExtra(PackageFileActivity.PATHS, paths);
            return intent;

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_package_file;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            String dir = intent.getStringExtra(ROOT_DIR);
            String zipPath = intent.getStringExtra(ZIP_PATH);
            ArrayList<String> paths = intent.getStringArrayListExtra(PATHS);
            // Any of the three extras being absent throws here, so the activity must be started
            // with all of ROOT_DIR, ZIP_PATH and PATHS set, as both Companion builders do.
            Intrinsics.checkNotNull(dir);
            Intrinsics.checkNotNull(zipPath);
            Intrinsics.checkNotNull(paths);
            // 在 ViewModel 的协程作用域中执行压缩
            CoroutineLauncher.launch(ViewModelKt.getViewModelScope(mViewModule), null,
                    (scope, continuation) -> PackageFileJobKt.PackageFileJob(mViewModule, zipPath, dir, paths, continuation), 3);
        }
    }

    @Override
    public void initView() {
        // Pads the root content view so it stays clear of a display cutout.
        DisplayUtils.applyCutoutPadding(findViewById(R.id.contentView));
        ((TextView) findViewById(R.id.tvTip)).setText(ContextUtils.getString(R.string.Loading));
        ((ImageView) findViewById(R.id.btnCancel)).setOnClickListener(view -> onCancelClick(this, view));
    }

    /**
     * Sets the static ZipUtils.cancelled flag for any code that reads it, then finishes without
     * calling setResult, so the caller receives RESULT_CANCELED and no path.
     */
    public static void onCancelClick(PackageFileActivity activity, View view) {
        ZipUtils.cancelled = true;
        activity.finish();
    }

    @Override
    public void registeObserver() {
        ((MutableLiveData<String>) mViewModule.liveData.getValue()).observe(this, zipPath -> onZipPathResult(this, zipPath));
    }

    /**
     * Called for each path the view model posts; the path goes back under the same ZIP_PATH key
     * used for the request.
     */
    public static void onZipPathResult(PackageFileActivity activity, String zipPath) {
        Intent intent = new Intent();

        intent.putExtra(ZIP_PATH, zipPath);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Left empty so back does nothing; the screen closes only through the cancel button or a
     * posted result.
     */
    @Override
    public void onBackPressed() {

    }
}
