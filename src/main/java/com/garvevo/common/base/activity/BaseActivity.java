/*
 * Base activity for the app's pages: onCreate can hide the system bars before the layout is set,
 * then hands over to the three init hooks. It also offers a runtime permission request built on
 * the Activity Result API, a toast helper and one lazily built loading dialog. The permission
 * launcher is created in a field initializer because registerForActivityResult has to be called
 * before the activity is started, and its result comes back through onPermissionResult to the
 * single pending callback.
 */
package com.garvevo.common.base.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.PermissionUtil;

/**
 * onCreate sets the layout, then always runs initSomething, initView and initData, in that order,
 * as BaseFragment does.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private ProgressDialog loadingDialog;
    /**
     * Holds only one pending request: a second requestPermission call before the first result
     * overwrites it, so the first caller is never answered.
     */
    private PermissionUtil.PermissionCallback permissionCallback;
    private final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), this::onPermissionResult);

    /**
     * 获取布局ID
     */
    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void initSomething();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that return false from needHideSysUi keep the normal status and navigation
        // bars.
        if (needHideSysUi()) {
            hideSysUi(getWindow());
        }
        setContentView(getLayoutId());
        initSomething();
        initView();
        initData();
    }

    /**
     * Whether the page runs full screen, with the status and navigation bars hidden.
     */
    public boolean needHideSysUi() {
        return true;
    }

    /**
     * Hides the system bars (a swipe shows them for a moment) and lets the page reach into a
     * display cutout.
     */
    public static void hideSysUi(Window window) {
        // The cutout mode exists from API 28 on; older devices skip it and keep the default cutout
        // handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        // With this behaviour a swipe shows the bars briefly over the content and they hide again
        // without a relayout.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * Asks for the permissions not yet granted. The callback gets onSuccess with all of them when
     * every one is granted, otherwise onFail with the refused ones, followed by
     * showPermissionTipsDialog when one of them may no longer be asked for.
     */
    public void requestPermission(String[] permissions, PermissionUtil.PermissionCallback callback) {
        // Example: asking for CAMERA and a location permission with CAMERA already granted leaves
        // only the location permission here, yet the launcher below still gets the full array, so
        // CAMERA comes back as granted in the result map.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // With a null callback and everything granted nothing is reported; with a null
            // callback and something missing the dialog still shows and the result is dropped at
            // the null check.
            if (callback != null) {
                callback.onSuccess(permissions);
            }
            return;
        }
        permissionCallback = callback;
        permissionLauncher.launch(permissions);
    }

    private void onPermissionResult(Map<String, Boolean> result) {
        // The callback is taken and cleared first, so each request is answered at most once and a
        // stray result with no pending request does nothing.
        PermissionUtil.PermissionCallback callback = permissionCallback;
        permissionCallback = null;
        if (callback == null) {
            return;
        }
        List<String> refused = new ArrayList<>();
        boolean askAgainRefused = false;
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            if (!Boolean.TRUE.equals(entry.getValue())) {
                refused.add(entry.getKey());
                // After a refusal, a false rationale means the system will not show the dialog
                // again. Example: CAMERA refused with do-not-ask-again gives onFail with CAMERA,
                // then the tips dialog.
                askAgainRefused |= !shouldShowRequestPermissionRationale(entry.getKey());
            }
        }
        if (refused.isEmpty()) {
            // The keys are the permissions that were asked for; an empty result map also lands
            // here, giving onSuccess with an empty array.
            callback.onSuccess(result.keySet().toArray(new String[0]));
            return;
        }
        callback.onFail(refused.toArray(new String[0]));
        if (askAgainRefused) {
            callback.showPermissionTipsDialog(this);
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading(String message) {
        if (loadingDialog == null) {
            // Built once and reused; it cannot be cancelled, so only dismissLoading closes it.
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        // A second call only updates the message of the dialog already showing; nothing is shown
        // while the activity is finishing.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoading() {
        // Safe to call when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
