/*
 * Maps a click to one of twelve dialog handlers, selected by the integer passed at construction,
 * so one listener type can back buttons in many dialogs. Each branch casts the stored target to
 * the dialog class that branch expects, passes it the clicked view or calls one of its instance
 * methods, and returns.
 */
package com.garvevo.revoscan.ui.dialog;

import android.view.View;

import com.garvevo.revoscan.bean.MeshConfigModel;

/**
 * Forwards a click to the dialog handler selected by {@code action}.
 */
public final class DialogClickRouter implements View.OnClickListener {
    /**
     * Values 0 to 10 have their own case; any other value, negatives included, runs the default
     * branch.
     */
    public final int action;
    /**
     * Its runtime type must match the class cast in the chosen case, or onClick fails with
     * ClassCastException.
     */
    public final Object target;

    public DialogClickRouter(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                AppScoreDialog.dispatchRateApp((AppScoreDialog) target, view);
                return;
            case 1:
                BottomListDialog.onCancelClick((BottomListDialog) target, view);
                return;
            case 2:
                DLModelItemMoreDialog.onDeleteClick((DLModelItemMoreDialog) target, view);
                return;
            case 3:
                FrameItemMoreDialog.dismissAndDelete((FrameItemMoreDialog) target, view);
                return;
            case 4:
                ((MeshIsolationDialog) target).resetRatio();
                return;
            case 5:
                ((MeshPanelDialog) target).selectOptimizeLevel(MeshConfigModel.OptimizeLevel.LOW);
                return;
            case 6:
                ((MeshSmoothDialog) target).resetTimes(view);
                return;
            case 7:
                NewScanTemplateDialog.onCancelClick((NewScanTemplateDialog) target, view);
                return;
            case 8:
                ProcessMoreBubbleDialog.onScreenShotClicked((ProcessMoreBubbleDialog) target, view);
                return;
            // RenameDialog.initView installs this router with 9 on its clear icon, so that click
            // routes here.
            case 9:
                RenameDialog.onClearClick((RenameDialog) target, view);
                return;
            case 10:
                SurveyAdDialog.onCancelClicked((SurveyAdDialog) target, view);
                return;
            default:
                TipRegionBubbleDialog.dismissOnRegionClick((TipRegionBubbleDialog) target, view);
                return;
        }
    }
}
