/*
 * Base for dialogs built from a layout id: onCreate inflates it, then sets up the window through
 * hooks for size, cancelability and system-bar hiding, and ends with initView. Subclasses supply
 * getLayoutId and initView, which can rely on rootView and the window being ready.
 */
package base;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * onCreate inflates getLayoutId() into rootView, sets whether it can be cancelled, sizes the
 * window (initWindow) and then runs initView.
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Null until the dialog is first created, e.g. by its first show.
     */
    public View rootView;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract int getLayoutId();

    public abstract void initView();

    public boolean isCancelable() {
        return true;
    }

    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Whether the dialog keeps the system bars hidden while it is shown.
     */
    public boolean needHideSysUi() {
        return true;
    }

    public void initWindow() {
        Window window = getWindow();
        window.setLayout(getDialogWidth(), getDialogHeight());
        if (needHideSysUi()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Lets the window reach into the short-edge cutout area while the bars are hidden.
                window.getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
            // Hidden bars can be swiped into view briefly and hide again on their own.
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            controller.hide(WindowInsetsCompat.Type.systemBars());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, so the root's own layout params are dropped; the window size
        // comes from initWindow instead.
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(rootView);
        setCancelable(isCancelable());
        initWindow();
        initView();
    }
}
