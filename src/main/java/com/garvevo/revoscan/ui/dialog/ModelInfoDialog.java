/*
 * Shows a popup with details of one scanned project: its last edit time, formatted file size,
 * group label and scan-stage label. showDialog inflates the layout, fills it through showInfo,
 * measures it at the fixed width given to the constructor, and shows it offset 8 dp left and 4 dp
 * up from the anchor's location as reported by DisplayUtils.getViewLocation. The popup starts
 * fully transparent, and a task posted 100 ms later on the main handler makes it opaque again. A
 * tap anywhere on the content dismisses it through the dialog field, which holds the most recently
 * built popup.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ProjectGroupInfo;
import com.garvevo.revoscan.bean.ProjectInfoBean;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.logic.ScanProjectBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.core.ProjectGroupManager;
import app.display.ContextUtils;
import app.display.DisplayUtils;
import app.display.FileUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ModelInfoDialog {

    /**
     * Exact popup width in pixels, used both for the EXACTLY measure spec and as the PopupWindow
     * width.
     */
    private final int width;

    /**
     * Replaced on each showDialog call and null before the first one, which is why dismissOnClick
     * checks it.
     */
    private PopupWindow dialog;

    private final ProjectInfoBean projectInfo;

    /**
     * Flags applied to the popup content after it is shown: a stable layout with the navigation
     * bar hidden in sticky immersive mode.
     */
    private final int FULL_SCREEN_FLAG;

    /**
     * Fills the four text views from projectInfo. The group label is chosen from the project's
     * group in ProjectGroupManager or, when it has none, from the project's download flag. The
     * stage label comes from ScanProjectBase.getProjectScanStep for the project path.
     */
    private final void showInfo(View rootView) {
        TextView tvTime = rootView.findViewById(R.id.tvTime);
        TextView tvSize = rootView.findViewById(R.id.tvSize);
        TextView tvGroup = rootView.findViewById(R.id.tvGroup);
        TextView tvFlag = rootView.findViewById(R.id.tvFlag);
        Context context = rootView.getContext();
        // An empty edit time leaves tvTime as the layout defines it. Any other value is parsed as
        // epoch milliseconds, and a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        if (!Intrinsics.areEqual(projectInfo.getEditTime(), "")) {
            String strTime = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault())
                    .format(new Date(Long.parseLong(projectInfo.getEditTime())));
            tvTime.setText(strTime);
        }
        String fileSizeAll = FileUtils.formatFileSize(projectInfo.getSize());
        // If the formatted size uses a comma as the decimal separator, it is shown with a dot
        // instead, so 1,5 becomes 1.5.
        String fileSizeTrim = fileSizeAll.replace(",", ".");
        tvSize.setText(fileSizeTrim);
        // Made visible first. Only the group id 1001 branch hides it again, and the stage text
        // below is still set in that case.
        tvFlag.setVisibility(View.VISIBLE);
        ProjectGroupInfo groupInfo = ProjectGroupManager.INSTANCE.findGroupOfProject(projectInfo.getProjectName());
        if (groupInfo != null) {
            // 该模型已加组，显示组名
            long groupId = groupInfo.getGroupId();
            // Two fixed group ids show localized labels instead of the stored group name. Every
            // other id shows getGroupName after the InGroup prefix.
            if (groupId == 1001L) {
                String groupTip = context.getString(R.string.InGroup) + context.getString(R.string.GlobalMarkerGroup);
                tvGroup.setText(groupTip);
                tvFlag.setVisibility(View.GONE);
            } else if (groupId == 1002L) {
                String groupTip = context.getString(R.string.InGroup) + context.getString(R.string.MiracoGroup);
                tvGroup.setText(groupTip);
            } else {
                String groupTip = context.getString(R.string.InGroup) + groupInfo.getGroupName();
                tvGroup.setText(groupTip);
            }
        } else {
            // 该模型暂未加组
            if (projectInfo.isMiracoDownload()) {
                // Miraco 导入
                String groupTip = context.getString(R.string.InGroup) + context.getString(R.string.MiracoGroup);
                tvGroup.setText(groupTip);
            } else {
                // A project with no group and no download flag shows the InGroup prefix followed
                // by a slash.
                String groupTip = context.getString(R.string.InGroup) + '/';
                tvGroup.setText(groupTip);
            }
        }
        tvFlag.setText("");
        NewCameraMgr.getInstance();
        int step = ScanProjectBase.getProjectScanStep(projectInfo.getProjectPath());
        // Steps 1 to 4 map to the Raw, Fused, Meshed and Textured labels. Step 0, or any other
        // value, leaves the flag empty because it was cleared just above.
        switch (step) {
            case 0:
                tvFlag.setText("");
                break;
            case 1:
                tvFlag.setText(ContextUtils.getString(R.string.Raw));
                break;
            case 2:
                tvFlag.setText(ContextUtils.getString(R.string.Fused));
                break;
            case 3:
                tvFlag.setText(ContextUtils.getString(R.string.Meshed));
                break;
            case 4:
                tvFlag.setText(ContextUtils.getString(R.string.Textured));
                break;
        }
    }

    public final void showDialog(View anchorView) {
        Context context = anchorView.getContext();
        ContextUtils.attachLocale(anchorView.getContext());
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_model_info, null);
        rootView.setOnClickListener(v -> dismissOnClick(this, v));
        showInfo(rootView);
        // Exact width with unbounded height lets the content compute its wrap-content height for
        // that width before the popup is created.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(this.width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        rootView.measure(widthSpec, heightSpec);
        // Kept invisible until restoreRootAlpha runs after the delay below.
        rootView.setAlpha(0.0f);
        PopupWindow popupWindow = new PopupWindow(rootView, this.width, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.dialog = popupWindow;

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // setIsLaidOutInScreen only exists from API 29, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setIsLaidOutInScreen(true);
        }

        // A freshly created PopupWindow is not showing yet, so this branch runs on every call.
        if (!popupWindow.isShowing()) {
            int hOffset = DisplayUtils.dpToPx(context, 8.0f);
            int vOffset = DisplayUtils.dpToPx(context, 4.0f);
            // With the anchor at (200, 300) and a density of 2, the offsets are 16 and 8 px, so
            // the popup is placed at (184, 292).
            int x = DisplayUtils.getViewLocation(anchorView).x - hOffset;
            int y = DisplayUtils.getViewLocation(anchorView).y - vOffset;

            popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.START, x, y);

            // The flags are set only after showAtLocation, then update() reapplies the window
            // state with focusable set.
            popupWindow.getContentView().setSystemUiVisibility(FULL_SCREEN_FLAG);
            popupWindow.setFocusable(true);
            popupWindow.update();

            // Alpha is restored only when both the app instance and its main handler exist.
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
     * Dismisses the latest popup this instance built. It is a no-op if none has been built.
     */
    static void dismissOnClick(ModelInfoDialog this$0, View v) {
        PopupWindow popupWindow = this$0.dialog;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    static final void restoreRootAlpha(View rootView) {
        rootView.setAlpha(1.0f);
    }

    public final ProjectInfoBean getProjectInfo() {
        return this.projectInfo;
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * width is fixed for the lifetime of this instance, and every popup it shows uses the same
     * value.
     */
    public ModelInfoDialog(ProjectInfoBean projectInfo, int width) {
        this.projectInfo = projectInfo;
        this.width = width;
        this.FULL_SCREEN_FLAG = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }
}
