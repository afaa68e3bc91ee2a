/*
 * Shows a tip popup whose position comes from an anchor view but which is attached to a separate
 * parent view held in CommonConfig.showCloudHandleAnchor. The content is inflated, starts fully
 * transparent, and is made visible 100 ms after showing; tapping it or touching outside dismisses
 * it. If no parent view is held, the popup is built but never shown.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.comm.CommonConfig;

import app.display.ContextUtils;
import app.display.DisplayUtils;

public final class FuseOptimizeTipDialog {

    // region Definition

    private final int FULL_SCREEN_FLAG = 0x1302;

    // endregion

    private PopupWindow dialog;

    public final void showDialog(@NonNull View anchorView) {
        Context context = anchorView.getContext();
        ContextUtils.attach(anchorView.getContext());
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_fuse_optimize_tip, null);

        // Any tap on the tip closes it.
        rootView.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });

        //创建自定义大小的弹窗
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = rootView.getMeasuredWidth();
        int height = rootView.getMeasuredHeight();

        //初始透明度设置为0，显示100ms后再设为1
        rootView.setAlpha(0.f);
        // WRAP_CONTENT lets the popup size itself to the inflated layout.
        dialog = new PopupWindow(rootView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // 设置弹窗的焦点和外部触摸可取消
        dialog.setFocusable(true);
        dialog.setOutsideTouchable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q, the popup is laid out in screen coordinates so the on-screen offset
            // below lines up.
            dialog.setIsLaidOutInScreen(true);
        }

        if (!dialog.isShowing()) {
            // The tip sits 24 dp right of and 20 dp above the anchor's top-left corner on screen,
            // e.g. density 2 and anchor (100, 500) give (148, 460).
            int rawX = DisplayUtils.dpToPx(context, 24);
            int rawY = DisplayUtils.dpToPx(context, -20);

            int[] rawLocation = new int[2];
            rawLocation[0] = 0;
            rawLocation[1] = 0;
            anchorView.getLocationOnScreen(rawLocation);
            Point rawPoint = new Point(rawLocation[0], rawLocation[1]);
            rawPoint.x += rawX;
            rawPoint.y += rawY;

            int[] showLocation = new int[2];
            showLocation[0] = 0;
            showLocation[1] = 0;
            anchorView.getLocationOnScreen(showLocation);
            Point showPoint = new Point(showLocation[0], showLocation[1]);
            // The held view only supplies the window to attach to; the position still comes from
            // anchorView.
            if (CommonConfig.showCloudHandleAnchor != null && CommonConfig.showCloudHandleAnchor.get() != null) {
                dialog.showAtLocation(CommonConfig.showCloudHandleAnchor.get(), Gravity.TOP | Gravity.START, rawPoint.x, rawPoint.y);
                // Immersive flags相关设置
                dialog.getContentView().setSystemUiVisibility(FULL_SCREEN_FLAG);

                dialog.setFocusable(true);
                dialog.update();
                if (App.currentInstance != null) {
                    Handler handler = BaseApplication.instance.handler;
                    if (handler != null) {
                        // Fades the content in after 100 ms; without the app instance or handler,
                        // it stays transparent.
                        handler.postDelayed(() -> showViewFully(rootView), 100L);
                    }
                }
            }
        }
    }

    static void dismissOnClick(FuseOptimizeTipDialog this$0, View v) {
        if (this$0.dialog != null) {
            this$0.dialog.dismiss();
        }
    }

    static void showViewFully(View v) {
        v.setAlpha(1.0f);
    }
}
