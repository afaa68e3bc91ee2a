/*
 * Routes clicks from many dialogs to their handlers; selector fixes the action. Selectors 0 to 16
 * are listed, and 17 or any unlisted value calls the welcome dialog's positive handler. Case 7
 * works inline, closing the frame bubble's popup and posting a screenshot event, while the rest
 * delegate. Cases 1, 2 and 9 call instance methods, and the others pass target and view to static
 * helpers.
 */
package com.garvevo.revoscan.ui.dialog;

import android.view.View;
import android.widget.PopupWindow;

import app.livedata.SharedEventHub;

/**
 * Fourth click listener. As in the other dispatchers, the selector fixes both the handler and the
 * target type, and case 4 takes a kotlin.jvm.functions.Function1 target instead of a dialog.
 */
public final class DialogClickDispatcherD implements View.OnClickListener {
    public final Object target;
    public final int selector;

    public DialogClickDispatcherD(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0: AutoProcessDialog.dispatchRootClick((AutoProcessDialog) this.target, view); return;
            case 1: ((NordeVikControlDialog) this.target).handleStartClick(view); return;
            // Applying fuse settings takes no view, so the clicked view is dropped here.
            case 2: ((CloudFuseDialog) this.target).onApply(); return;
            case 3: DLModelItemMoreDialog.onRenameClick((DLModelItemMoreDialog) this.target, view); return;
            case 4: DialogUtil.notifyRefuseClicked((kotlin.jvm.functions.Function1) this.target, view); return;
            case 5: DownloadDialog.onCloseClick((DownloadDialog) this.target, view); return;
            case 6: FrameItemMoreDialog.dismissAndRename((FrameItemMoreDialog) this.target, view); return;
            case 7: {
                PopupWindow popup = ((FrameProcessMoreBubbleDialog) this.target).getDialog();
                // A missing popup is skipped; the screenshot event still fires.
                if (popup != null) popup.dismiss();
                SharedEventHub.screenShotEvent.postValue(null);
                return;
            }
            case 8: GroupItemMoreDialog.handleDeleteClick((GroupItemMoreDialog) this.target, view); return;
            // Resets quality with no argument; the clicked view is not used.
            case 9: ((MeshDialog) this.target).resetQuality(); return;
            case 10: ModelInfoDialog.dismissOnClick((ModelInfoDialog) this.target, view); return;
            case 11: ModelItemMoreDialog.dispatchDeleteClick((ModelItemMoreDialog) this.target, view); return;
            case 12: NewScanTemplateDialog.onConfirmClick((NewScanTemplateDialog) this.target, view); return;
            case 13: ProcessMoreBubbleDialog.onContinueScanClicked((ProcessMoreBubbleDialog) this.target, view); return;
            case 14: ProjectItemMoreDialog.onDeleteClicked((ProjectItemMoreDialog) this.target, view); return;
            case 15: ScanTemplateItemMoreDialog.onDeleteClicked((ScanTemplateItemMoreDialog) this.target, view); return;
            // If WelcomeDialog listeners are built with a value such as 17, adding an explicit
            // case for that value would redirect their clicks away from the default.
            case 16: TipRegionBubbleDialog.dismissDialog((TipRegionBubbleDialog) this.target, view); return;
            default: WelcomeDialog.onPositiveClick((WelcomeDialog) this.target, view); return;
        }
    }
}
