/*
 * Shows a popup below an anchor view for choosing how models are sorted: by modification time,
 * file size or file name. The choice lives in the shared static CommonConfig.curModelSortType,
 * where 0 means time, 1 size and 2 name. onSortChange redraws the three check icons from that
 * value. Each row's click handler dismisses the popup, stores its type, redraws the icons and
 * passes the type to sortCallback. The popup width is the content's unconstrained measured width,
 * and the popup is shown transparent and made opaque 100 ms later on the main handler. Any
 * dismissal posts false to SharedEventHub's sort-popup-showing value.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.comm.CommonConfig;

import app.display.ContextUtils;
import app.display.DisplayUtils;
import app.livedata.SharedEventHub;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ModelSortDialog {
    /**
     * The three icon fields come from the most recent showDialog call and are null before it;
     * onSortChange checks each one before use.
     */
    private ImageView ivSortFileName;
    private ImageView ivSortFileSize;
    private ImageView ivSortTime;
    private PopupWindow dialog;
    /**
     * Receives the new sort type after the popup has been dismissed and CommonConfig has been
     * updated.
     */
    private final Function1<Integer, Unit> sortCallback;
    /**
     * Same system UI flags as the info popup, applied to the content after it is shown.
     */
    private final int FULL_SCREEN_FLAG;

    public final void showDialog(View anchorView) {
        Context context = anchorView.getContext();

        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_model_sort, null);
        View layoutSortTime = rootView.findViewById(R.id.layoutSortTime);
        View layoutSortFileSize = rootView.findViewById(R.id.layoutSortFileSize);
        View layoutSortFileName = rootView.findViewById(R.id.layoutSortFileName);

        ivSortTime = rootView.findViewById(R.id.ivSortTime);
        ivSortFileSize = rootView.findViewById(R.id.ivSortFileSize);
        ivSortFileName = rootView.findViewById(R.id.ivSortFileName);
        // Runs after the icon fields are assigned, so the stored sort type appears checked as soon
        // as the popup opens.
        onSortChange();
        TextView tvSortTime = rootView.findViewById(R.id.tvSortTime);
        TextView tvSortFileSize = rootView.findViewById(R.id.tvSortFileSize);
        TextView tvSortFileName = rootView.findViewById(R.id.tvSortFileName);
        tvSortTime.setText(ContextUtils.getString(R.string.ModificationTime));
        tvSortFileSize.setText(ContextUtils.getString(R.string.FileSize));
        tvSortFileName.setText(ContextUtils.getString(R.string.FileName));

        layoutSortTime.setOnClickListener(v -> sortByTime(this, v));
        layoutSortFileSize.setOnClickListener(v -> sortBySize(this, v));
        layoutSortFileName.setOnClickListener(v -> sortByName(this, v));

        // Both dimensions are unspecified, so the measured width is the content's natural width,
        // and that width becomes the popup width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootView.measure(widthSpec, heightSpec);

        int popupWidth = rootView.getMeasuredWidth();
        rootView.getMeasuredHeight();

        rootView.setAlpha(0.0f);

        PopupWindow popupWindow = new PopupWindow(rootView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.dialog = popupWindow;

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Runs on every dismissal: a row click, an outside touch or focus loss.
        popupWindow.setOnDismissListener(() -> SharedEventHub.getSortPopupShowing().postValue(false));

        if (!popupWindow.isShowing()) {

            int hOffset = DisplayUtils.dpToPx(context, 8.0f);
            int vOffset = DisplayUtils.dpToPx(context, 8.0f);
            int x = DisplayUtils.getViewLocation(anchorView).x - hOffset;

            // With the anchor at (100, 50), a height of 40 and a density of 2: x = 100 - 16 = 84
            // and y = 50 + 40 + 16 = 106, so the popup sits 8 dp below the anchor's bottom edge
            // and 8 dp left of it.
            int y = DisplayUtils.getViewLocation(anchorView).y + anchorView.getHeight() + vOffset;

            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, x, y);

            popupWindow.getContentView().setSystemUiVisibility(FULL_SCREEN_FLAG);
            popupWindow.setFocusable(true);
            popupWindow.update();

            // Alpha is restored only when the app instance and its main handler both exist.
            // Otherwise the content stays transparent.
            if (App.currentInstance != null) {
                Handler handler = BaseApplication.instance.mainHandler;
                if (handler != null) {
                    handler.postDelayed(() -> restoreRootAlpha(rootView), 100L);
                }
            }
        }
    }

    /**
     * The order is: dismiss (which fires the dismiss listener), store 0, redraw the icons, then
     * call sortCallback with the stored value.
     */
    static void sortByTime(ModelSortDialog this$0, View v) {
        PopupWindow popupWindow = this$0.dialog;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        CommonConfig.curModelSortType = 0;
        this$0.onSortChange();
        this$0.sortCallback.invoke(CommonConfig.curModelSortType);
    }

    /**
     * Same sequence as sortByTime, with type 1 for file size.
     */
    static void sortBySize(ModelSortDialog this$0, View v) {
        PopupWindow popupWindow = this$0.dialog;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        CommonConfig.curModelSortType = 1;
        this$0.onSortChange();
        this$0.sortCallback.invoke(CommonConfig.curModelSortType);
    }

    /**
     * Same sequence as sortByTime, with type 2 for file name.
     */
    static void sortByName(ModelSortDialog this$0, View v) {
        PopupWindow popupWindow = this$0.dialog;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        CommonConfig.curModelSortType = 2;
        this$0.onSortChange();
        this$0.sortCallback.invoke(CommonConfig.curModelSortType);
    }

    static final void restoreRootAlpha(View rootView) {
        rootView.setAlpha(1.0f);
    }

    public final Function1<Integer, Unit> getSortCallback() {
        return this.sortCallback;
    }

    /**
     * The unchecked cast narrows the wildcard type. This class only ever invokes the callback with
     * the Integer sort type.
     */
    public ModelSortDialog(Function1<? super Integer, Unit> sortCallback) {
        this.sortCallback = (Function1<Integer, Unit>) sortCallback;
        this.FULL_SCREEN_FLAG = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * Each known type marks exactly one icon with ic_sort_checked and the other two with
     * ic_sort_uncheck. A value outside 0 to 2 leaves every icon unchanged.
     */
    public final void onSortChange() {
        switch (CommonConfig.curModelSortType) {
            case 0:
                if (this.ivSortTime != null) {
                    this.ivSortTime.setImageResource(R.drawable.ic_sort_checked);
                }

                if (this.ivSortFileSize != null) {
                    this.ivSortFileSize.setImageResource(R.drawable.ic_sort_uncheck);
                }

                if (this.ivSortFileName != null) {
                    this.ivSortFileName.setImageResource(R.drawable.ic_sort_uncheck);
                }
                break;
            case 1:
                if (this.ivSortTime != null) {
                    this.ivSortTime.setImageResource(R.drawable.ic_sort_uncheck);
                }

                if (this.ivSortFileSize != null) {
                    this.ivSortFileSize.setImageResource(R.drawable.ic_sort_checked);
                }

                if (this.ivSortFileName != null) {
                    this.ivSortFileName.setImageResource(R.drawable.ic_sort_uncheck);
                }
                break;
            case 2:
                if (this.ivSortTime != null) {
                    this.ivSortTime.setImageResource(R.drawable.ic_sort_uncheck);
                }

                if (this.ivSortFileSize != null) {
                    this.ivSortFileSize.setImageResource(R.drawable.ic_sort_uncheck);
                }

                if (this.ivSortFileName != null) {
                    this.ivSortFileName.setImageResource(R.drawable.ic_sort_checked);
                }
                break;
        }
    }
}
