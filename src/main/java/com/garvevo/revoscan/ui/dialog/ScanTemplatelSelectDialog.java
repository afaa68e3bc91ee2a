/*
 * Lets the user pick a scan template from a popup list shown just below an anchor view. showDialog
 * inflates the layout, and showInfo fills a vertical RecyclerView with a fixed first entry
 * followed by the templates held by ScanTemplateManager. The popup is shown transparent, and a
 * delayed task is posted after it. Picking a row dismisses the popup and then passes that row's
 * template to the callback.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ScanTemplateInfo;
import com.garvevo.revoscan.ui.adapter.ScanTemplateSelectAdapter;

import java.util.ArrayList;

import app.core.ScanTemplateManager;
import app.display.ContextUtils;
import app.display.DisplayUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 模板选择
 */
public final class ScanTemplatelSelectDialog {

    /**
     * Called with the chosen template once per item click, after the popup has been dismissed.
     */
    private final Function1<ScanTemplateInfo, Unit> callback;
    private final long scanTemplateId;
    /**
     * Null until showDialog runs; the item click listener and the dismiss handler read it and do
     * nothing while it is still null.
     */
    private PopupWindow dialog;

    private final int FULL_SCREEN_FLAG = 0x1302;

    public ScanTemplatelSelectDialog(long scanTemplateId,Function1<? super ScanTemplateInfo, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.scanTemplateId = scanTemplateId;
        this.callback = (Function1<ScanTemplateInfo, Unit>) callback;
    }

    public final Function1<ScanTemplateInfo, Unit> getCallback() {
        return callback;
    }

    private final void showInfo(View view) {
        RecyclerView rvValue = (RecyclerView) view.findViewById(R.id.rvScanTemplate);
        ScanTemplateSelectAdapter adapter = new ScanTemplateSelectAdapter();
        rvValue.setLayoutManager(new LinearLayoutManager(view.getContext()));
        rvValue.setAdapter(adapter);
        adapter.setOnItemClickListener(new ScanTemplateSelectAdapter.OnItemClickListener() {
            @Override
            public void onItemClickView(ScanTemplateInfo scanTemplateInfo) {
                Intrinsics.checkNotNullParameter(scanTemplateInfo, "info");
                // Read at click time, so it refers to the window from the latest showDialog call.
                PopupWindow popupWindow = dialog;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                callback.invoke(scanTemplateInfo);
            }
        });

        // The list always begins with an entry built from literal values, so with three stored
        // templates the adapter receives four rows.
        ArrayList<ScanTemplateInfo> list = new ArrayList<>();
        list.add(new ScanTemplateInfo(0L,"/",0L,"",0,0,0,0,0,7));
        // The templates are added to a fresh list, so later changes to the manager's collection do
        // not change the rows already set.
        list.addAll(new ArrayList(ScanTemplateManager.INSTANCE.templates));
        adapter.setList(list);
    }

    /**
     * Does nothing when showDialog has not yet created a window.
     */
    private static final void dismissPopupLambda(ScanTemplatelSelectDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        PopupWindow popupWindow = dialog.dialog;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private static final void showOpaqueLambda(View view) {
        view.setAlpha(1.0f);
    }

    public static void showOpaque(View view) {
        showOpaqueLambda(view);
    }

    public static void dismissPopup(ScanTemplatelSelectDialog dialog, View view) {
        dismissPopupLambda(dialog, view);
    }

    public final void showDialog(View anchorView) {
        Intrinsics.checkNotNullParameter(anchorView, "anchorView");
        final Context context = anchorView.getContext();
        Context context2 = anchorView.getContext();
        ContextUtils.prepareContext(context2);
        final View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_scan_template_select, null);
        // A click on the root view goes to a dispatcher that holds this dialog and code 13.
        inflate.setOnClickListener(new DialogClickDispatcherC(this,13));
        showInfo(inflate);

        inflate.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int measuredWidth = inflate.getMeasuredWidth();
        // Starts fully transparent; showOpaque is the helper that restores alpha 1.
        inflate.setAlpha(0.0f);
        this.dialog = new PopupWindow(inflate, -2, -2);
        PopupWindow popupWindow = this.dialog;
        if (popupWindow != null) {
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            if (!popupWindow.isShowing()) {
                // The left edge lines up with the anchor's x, and the top sits 8 dp below the
                // anchor's bottom edge: an anchor at y 100 with height 48 puts the popup at 148
                // plus 8 dp in pixels.
                popupWindow.showAtLocation(anchorView, 8388659, (DisplayUtils.getViewLocation(anchorView).x + 0), DisplayUtils.getViewLocation(anchorView).y + anchorView.getHeight() + DisplayUtils.dpToPx(context, 8.0f));
                popupWindow.getContentView().setSystemUiVisibility(this.FULL_SCREEN_FLAG);
                popupWindow.setFocusable(true);
                popupWindow.update();
                App app = App.currentInstance;
                if (App.currentInstance != null) {
                    BaseApplication app2 = BaseApplication.instance;
                    Handler handler = app2.mainHandler;
                    if (handler != null) {
                        // Posted 100 ms later with the content view and code 1, and only when an
                        // App instance and a main handler exist.
                        handler.postDelayed(new ViewRunnableDispatcherE(inflate, 1), 100L);
                    }
                }
            }
        }
    }

    public final long getScanTemplateId() {
        return this.scanTemplateId;
    }
}
