/*
 * Click listener shared by many dialogs, where selector chooses both the action and the type
 * target is cast to. Selectors 0 to 15 are listed; 16 and anything unlisted open the privacy
 * policy from a WelcomeDialog. Most cases delegate to the dialog, but two act inline: case 7
 * closes the frame bubble and posts a continue-scan event, and case 12 dismisses a ProcessDialog
 * only when it allows closing.
 */
package com.garvevo.revoscan.ui.dialog;

import android.view.View;
import android.widget.PopupWindow;

import app.livedata.SharedEventHub;

public final class DialogClickDispatcherB implements View.OnClickListener {
    public final Object target;
    public final int selector;

    public DialogClickDispatcherB(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            // Cases 0 and 2 to 4 call no-argument methods, so the clicked view is not used.
            case 0: ((AutoProcessConfirmDialog) this.target).cancel(); return;
            case 1: ((NordeVikControlDialog) this.target).handleHidePopup(view); return;
            case 2: ((CloudIsolationDialog) this.target).resetRatio(); return;
            case 3: ((CloudRepeatCheckDialog) this.target).resetValue(); return;
            case 4: ((CloudSmoothDialog) this.target).resetTimes(); return;
            case 5: ConfirmDialog.onCloseClick((ConfirmDialog) this.target, view); return;
            case 6: FrameItemMoreDialog.dismissAndUseFrameScan((FrameItemMoreDialog) this.target, view); return;
            case 7: {
                PopupWindow popup = ((FrameProcessMoreBubbleDialog) this.target).getDialog();
                // The popup may be null; the event below is posted either way.
                if (popup != null) popup.dismiss();
                SharedEventHub.continueScanEvent.postValue(null);
                return;
            }
            case 8: ((MeshSimplifyDialog) this.target).reqResetRatio(); return;
            case 9: ModelItemMoreDialog.dispatchContinueScanClick((ModelItemMoreDialog) this.target, view); return;
            case 10: ModelSortDialog.sortBySize((ModelSortDialog) this.target, view); return;
            case 11: NewGroupDialog.clearName((NewGroupDialog) this.target, view); return;
            case 12: {
                ProcessDialog dialog = (ProcessDialog) this.target;
                // While getCanClose is false, the tap does nothing and the dialog stays open.
                if (dialog.getCanClose()) dialog.dismiss();
                return;
            }
            case 13: ProcessingDialog.dispatchRootClick((ProcessingDialog) this.target, view); return;
            case 14: ProjectItemMoreDialog.onShareClicked((ProjectItemMoreDialog) this.target, view); return;
            case 15: ScanTemplateItemMoreDialog.onUseTemplateClicked((ScanTemplateItemMoreDialog) this.target, view); return;
            default: WelcomeDialog.showPrivacyPolicy((WelcomeDialog) this.target, view); return;
        }
    }
}
