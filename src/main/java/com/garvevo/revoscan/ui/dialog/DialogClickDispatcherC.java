/*
 * Routes clicks from many dialogs to their handlers, with selector choosing the action. Selectors
 * 0 to 13 are listed, and 14 or any unlisted value calls the welcome dialog's negative handler.
 * Two cases differ from plain delegation: case 6 closes the frame bubble's popup inline and posts
 * a use-frame-scan event, and case 8 passes a fixed numeric step rather than the view.
 */
package com.garvevo.revoscan.ui.dialog;

import android.view.View;
import android.widget.PopupWindow;

import app.livedata.SharedEventHub;

/**
 * Third click listener for dialogs. Case 4 casts target to kotlin.jvm.functions.Function1 rather than to a dialog, so the
 * target type depends on the selector and must match its cast.
 */
public final class DialogClickDispatcherC implements View.OnClickListener {
    public final Object target;
    public final int selector;

    public DialogClickDispatcherC(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0: ((AutoProcessConfirmDialog) this.target).onPositiveClick(view); return;
            case 1: ((NordeVikControlDialog) this.target).handleResetClick(view); return;
            case 2: ((CloudSmoothDialog) this.target).resetFactor(); return;
            case 3: DLModelItemMoreDialog.onShareClick((DLModelItemMoreDialog) this.target, view); return;
            // The clicked view is forwarded along with the callback.
            case 4: DialogUtil.notifyAllowClicked((kotlin.jvm.functions.Function1) this.target, view); return;
            case 5: FrameItemMoreDialog.dismissAndShare((FrameItemMoreDialog) this.target, view); return;
            case 6: {
                PopupWindow popup = ((FrameProcessMoreBubbleDialog) this.target).getDialog();
                // getDialog may return null; the event is still posted then, so observers hear it
                // whether or not a popup was shown.
                if (popup != null) popup.dismiss();
                SharedEventHub.useFrameScanEvent.postValue(null);
                return;
            }
            case 7: GroupItemMoreDialog.handleRenameClick((GroupItemMoreDialog) this.target, view); return;
            // Each tap passes a fixed step of -0.1; how it changes the grid edge is up to
            // MeshPanelDialog.
            case 8: ((MeshPanelDialog) this.target).stepGridEdge(-0.1); return;
            case 9: ModelItemMoreDialog.dispatchRenameClick((ModelItemMoreDialog) this.target, view); return;
            case 10: ModelSortDialog.sortByName((ModelSortDialog) this.target, view); return;
            case 11: ProjectItemMoreDialog.onRenameClicked((ProjectItemMoreDialog) this.target, view); return;
            case 12: ScanTemplateItemMoreDialog.onRenameClicked((ScanTemplateItemMoreDialog) this.target, view); return;
            case 13: ScanTemplatelSelectDialog.dismissPopup((ScanTemplatelSelectDialog) this.target, view); return;
            default: WelcomeDialog.onNegativeClick((WelcomeDialog) this.target, view); return;
        }
    }
}
