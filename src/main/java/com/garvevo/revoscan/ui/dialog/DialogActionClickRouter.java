/*
 * Routes a view click to one of thirteen dialog actions, chosen by the integer fixed at
 * construction, so one listener class can serve buttons in many different dialogs. Each branch
 * casts the stored target to the dialog type that branch expects, then calls either a static
 * dispatcher on that dialog with the clicked view or one of its instance methods, and returns.
 */
package com.garvevo.revoscan.ui.dialog;

import android.view.View;

import com.garvevo.revoscan.bean.MeshConfigModel;

/**
 * Forwards a click to the dialog handler selected by {@code action}.
 */
public final class DialogActionClickRouter implements View.OnClickListener {
    /**
     * Values 0 to 11 each have their own case; every other value, such as 12 or -1, falls to the
     * default branch.
     */
    public final int action;
    /**
     * Its runtime type must match the class cast in the selected case, otherwise onClick throws
     * ClassCastException.
     */
    public final Object target;

    public DialogActionClickRouter(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                AppScoreDialog.dispatchFeedback((AppScoreDialog) target, view);
                return;
            case 1:
                ((NordeVikControlDialog) target).handleSyncClick(view);
                return;
            case 2:
                ((CloudFuseDialog) target).resetValue();
                return;
            case 3:
                ConfirmDialog.onNegativeClick((ConfirmDialog) target, view);
                return;
            case 4:
                ((DepthRangeDialog) target).onCancelClick(view);
                return;
            case 5:
                ((MeshDialog) target).resetRatio();
                return;
            case 6:
                ((MeshPanelDialog) target).selectOptimizeLevel(MeshConfigModel.OptimizeLevel.NONE);
                return;
            case 7:
                ((MeshSmoothDialog) target).resetFactor(view);
                return;
            case 8:
                ModelItemMoreDialog.dispatchMoveClick((ModelItemMoreDialog) target, view);
                return;
            case 9:
                NewGroupDialog.onConfirmClick((NewGroupDialog) target, view);
                return;
            case 10:
                ProcessingDialog.dispatchFuseCancel((ProcessingDialog) target, view);
                return;
            // RenameDialog.initView installs this router with 11 on its confirm button, so that
            // click arrives here.
            case 11:
                RenameDialog.onConfirmClick((RenameDialog) target, view);
                return;
            default:
                SurveyAdDialog.onGoClicked((SurveyAdDialog) target, view);
                return;
        }
    }
}
