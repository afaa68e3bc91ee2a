/*
 * Shows a small popup beside an anchor view where the user picks one of four photo time values (0,
 * 1, 3 or 5) and reports the pick. showDialog inflates the layout, attaches a listener to each
 * option, colours the options and places the window to the left of the anchor. The content starts
 * transparent, and a runnable is posted to the main handler 100 ms after showing. Each handleTime
 * method writes its value to the static CommonConfig.curSelectPhotoTime, recolours the options and
 * passes that value to the constructor's callback. Because the selection lives in CommonConfig, it
 * carries over to later popups.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.comm.CommonConfig;

import app.display.DisplayUtils;
import app.livedata.SharedEventHub;
import app.ui.handlers.DialogDismissListener;

/**
 * Holds the popup and its four option views between showDialog and later taps. The views stay null
 * until showDialog inflates the layout, so every use of them checks for null first.
 */
public final class PhotoTimeSelectDialog {
    /**
     * Each showDialog call builds a new window and overwrites this field, so dismiss reaches only
     * the most recently shown popup.
     */
    private PopupWindow dialog;

    private TextView tvTime_0s;
    private TextView tvTime_1s;
    private TextView tvTime_3s;
    private TextView tvTime_5s;

    /**
     * Called after every pick with the stored selection. The constructor narrows the declared type
     * to Integer, which holds because a function that accepts a supertype of Integer also accepts
     * an Integer.
     */
    private final kotlin.jvm.functions.Function1<Integer, kotlin.Unit> onSelectCallback;
    private final int FULL_SCREEN_FLAG = 4866;

    /**
     * Builds a new window on each call. The steps run in order: bind views and listeners, colour
     * from the stored choice, measure, then position from those measurements. Callers are expected
     * to call dismiss before showing again.
     */
    public final void showDialog(View anchorView) {
        Context context = anchorView.getContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_photo_time_select, null);
        tvTime_0s = contentView.findViewById(R.id.tvTime_0s);
        tvTime_1s = contentView.findViewById(R.id.tvTime_1s);
        tvTime_3s = contentView.findViewById(R.id.tvTime_3s);
        tvTime_5s = contentView.findViewById(R.id.tvTime_5s);
        // Each listener receives this dialog, the context and an integer. Which handler runs is
        // decided inside the listener class; the integers here are passed through as written.
        View time0sView = tvTime_0s;
        if (time0sView != null) {
            time0sView.setOnClickListener(new com.garvevo.revoscan.ui.adapter.ScanTemplateClickListener(1, this, context));
        }
        View time1sView = tvTime_1s;
        if (time1sView != null) {
            time1sView.setOnClickListener(new DialogClickListener(this, context, 3));
        }
        View time3sView = tvTime_3s;
        if (time3sView != null) {
            time3sView.setOnClickListener(new com.garvevo.revoscan.ui.adapter.DialogClickListener(4, this, context));
        }
        View time5sView = tvTime_5s;
        if (time5sView != null) {
            time5sView.setOnClickListener(new com.garvevo.revoscan.ui.adapter.MultiTargetClickListener(2, this, context));
        }
        // Colouring before the window appears means a value picked in an earlier popup is already
        // highlighted red when this one opens.
        updateSelect(context);
        // The content is measured before any window exists because the position math below needs
        // its width and height up front.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();
        // The content is drawn invisible at first; resetViewAlpha is the method in this class that
        // sets it back to fully opaque.
        contentView.setAlpha(0.0f);
        PopupWindow popupWindow = new PopupWindow(contentView, -2, -2);
        this.dialog = popupWindow;
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new DialogDismissListener(3));
        if (!popupWindow.isShowing()) {
            // The 4 dp gap is converted to pixels, so it scales with screen density, for example 8
            // px at a density of 2.
            int offset = DisplayUtils.dpToPx(context, 4.0f);
            int anchorLeft = DisplayUtils.getViewLocation(anchorView).x;
            int anchorTop = DisplayUtils.getViewLocation(anchorView).y;
            // The popup's right edge sits offset pixels left of the anchor and it is vertically
            // centred on the anchor. Example: anchor at (900, 400) and 100 px tall, content
            // 200×300, offset 8 gives posX = 900 − 200 − 8 = 692 and posY = 400 + 50 − 150 = 300.
            int posX = (anchorLeft - contentWidth) - offset;
            int posY = (anchorTop + (anchorView.getHeight() / 2)) - (contentHeight / 2);
            popupWindow.showAtLocation(anchorView, 8388659, posX, posY);
            popupWindow.getContentView().setSystemUiVisibility(FULL_SCREEN_FLAG);
            popupWindow.setFocusable(true);
            popupWindow.update();
            // The delayed runnable is posted only when both the app instance and the main handler
            // are non-null. If either is null, nothing is posted here and the content keeps the
            // zero alpha set above.
            App instance = App.currentInstance;
            if (App.currentInstance != null) {
                Handler handler = BaseApplication.instance.mainHandler;
                if (handler != null) {
                    handler.postDelayed(new ViewRunnableDispatcherA(contentView, 2), 100L);
                }
            }
        }
    }

    public PhotoTimeSelectDialog(kotlin.jvm.functions.Function1<? super Integer, kotlin.Unit> onSelectCallback) {
        this.onSelectCallback = (kotlin.jvm.functions.Function1<Integer, kotlin.Unit>) onSelectCallback;
    }

    // Static entry points invoked by the click listener, dismiss listener and runnable classes.
    public static void dispatchResetViewAlpha(View view) {
        resetViewAlpha(view);
    }

    public static void dispatchTime0s(PhotoTimeSelectDialog dialog, Context context, View view) {
        handleTime0s(dialog, context, view);
    }

    public static void dispatchHideLoading() {
        hideLoading();
    }

    public static void dispatchTime3s(PhotoTimeSelectDialog dialog, Context context, View view) {
        handleTime3s(dialog, context, view);
    }

    public static void dispatchTime5s(PhotoTimeSelectDialog dialog, Context context, View view) {
        handleTime5s(dialog, context, view);
    }

    public static void dispatchTime1s(PhotoTimeSelectDialog dialog, Context context, View view) {
        handleTime1s(dialog, context, view);
    }

    /**
     * The value is written to the shared field first because updateSelect and the callback both
     * read it from there. The stored value then seeds the colouring of the next showDialog.
     */
    private static final void handleTime0s(PhotoTimeSelectDialog this$0, Context context, View view) {
        CommonConfig.curSelectPhotoTime = 0;
        this$0.updateSelect(context);
        this$0.onSelectCallback.invoke(CommonConfig.curSelectPhotoTime);
    }

    /**
     * Same sequence as handleTime0s, storing 1.
     */
    private static final void handleTime1s(PhotoTimeSelectDialog this$0, Context context, View view) {
        CommonConfig.curSelectPhotoTime = 1;
        this$0.updateSelect(context);
        this$0.onSelectCallback.invoke(CommonConfig.curSelectPhotoTime);
    }

    /**
     * Same sequence as handleTime0s, storing 3.
     */
    private static final void handleTime3s(PhotoTimeSelectDialog this$0, Context context, View view) {
        CommonConfig.curSelectPhotoTime = 3;
        this$0.updateSelect(context);
        this$0.onSelectCallback.invoke(CommonConfig.curSelectPhotoTime);
    }

    /**
     * Same sequence as handleTime0s, storing 5.
     */
    private static final void handleTime5s(PhotoTimeSelectDialog this$0, Context context, View view) {
        CommonConfig.curSelectPhotoTime = 5;
        this$0.updateSelect(context);
        this$0.onSelectCallback.invoke(CommonConfig.curSelectPhotoTime);
    }

    /**
     * Because it uses postValue, this can be called from any thread; it reports false to the
     * loading-visibility stream.
     */
    private static final void hideLoading() {
        SharedEventHub.getLoadingVisible().postValue(false);
    }

    private static final void resetViewAlpha(View contentView) {
        contentView.setAlpha(1.0f);
    }

    /**
     * Colours the option that matches the stored value red and the other three white. Example:
     * with a stored value of 3, tvTime_3s turns red and 0s, 1s and 5s turn white. Views that are
     * still null are skipped.
     */
    private final void updateSelect(Context context) {
        switch (CommonConfig.curSelectPhotoTime) {
            case 0: {
                TextView time0s = this.tvTime_0s;
                if (time0s != null) {
                    time0s.setTextColor(context.getColor(R.color.red));
                }
                TextView time1s = this.tvTime_1s;
                if (time1s != null) {
                    time1s.setTextColor(context.getColor(R.color.white));
                }
                TextView time3s = this.tvTime_3s;
                if (time3s != null) {
                    time3s.setTextColor(context.getColor(R.color.white));
                }
                TextView time5s = this.tvTime_5s;
                if (time5s != null) {
                    time5s.setTextColor(context.getColor(R.color.white));
                    return;
                }
                return;
            }
            case 1: {
                TextView time0s = this.tvTime_0s;
                if (time0s != null) {
                    time0s.setTextColor(context.getColor(R.color.white));
                }
                TextView time1s = this.tvTime_1s;
                if (time1s != null) {
                    time1s.setTextColor(context.getColor(R.color.red));
                }
                TextView time3s = this.tvTime_3s;
                if (time3s != null) {
                    time3s.setTextColor(context.getColor(R.color.white));
                }
                TextView time5s = this.tvTime_5s;
                if (time5s != null) {
                    time5s.setTextColor(context.getColor(R.color.white));
                    return;
                }
                return;
            }
            case 3: {
                TextView time0s = this.tvTime_0s;
                if (time0s != null) {
                    time0s.setTextColor(context.getColor(R.color.white));
                }
                TextView time1s = this.tvTime_1s;
                if (time1s != null) {
                    time1s.setTextColor(context.getColor(R.color.white));
                }
                TextView time3s = this.tvTime_3s;
                if (time3s != null) {
                    time3s.setTextColor(context.getColor(R.color.red));
                }
                TextView time5s = this.tvTime_5s;
                if (time5s != null) {
                    time5s.setTextColor(context.getColor(R.color.white));
                    return;
                }
                return;
            }
            case 5: {
                TextView time0s = this.tvTime_0s;
                if (time0s != null) {
                    time0s.setTextColor(context.getColor(R.color.white));
                }
                TextView time1s = this.tvTime_1s;
                if (time1s != null) {
                    time1s.setTextColor(context.getColor(R.color.white));
                }
                TextView time3s = this.tvTime_3s;
                if (time3s != null) {
                    time3s.setTextColor(context.getColor(R.color.white));
                }
                TextView time5s = this.tvTime_5s;
                if (time5s != null) {
                    time5s.setTextColor(context.getColor(R.color.red));
                    return;
                }
                return;
            }
            // Any other stored value, for example 2, leaves all four colours as they were.
            default:
                return;
        }
    }

    /**
     * Does nothing if called before the first showDialog, while dialog is still null, or after the
     * popup has already closed.
     */
    public final void dismiss() {
        PopupWindow popupWindow = this.dialog;
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
    }

    public final kotlin.jvm.functions.Function1<Integer, kotlin.Unit> getOnSelectCallback() {
        return this.onSelectCallback;
    }
}
