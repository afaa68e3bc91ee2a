/*
 * One click listener class serves many dialogs: selector picks the handler and so also the type
 * target must have, and a wrong pairing surfaces as ClassCastException only on the click.
 * Selectors 0 to 10 map to named dialogs, while 11 and any other value fall through to the tip
 * bubble's cancel handler. Every case except 1 passes target and the clicked view to a static
 * helper; case 1 calls an instance method.
 */
package com.garvevo.revoscan.ui.dialog;

import android.view.View;

public final class DialogClickDispatcherA implements View.OnClickListener {
    public final Object target;
    public final int selector;

    public DialogClickDispatcherA(Object target, int selector) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Selector values come from the constructor's callers, so renumbering a case rewires their
        // buttons.
        switch (this.selector) {
            case 0: AppScoreDialog.dispatchCancel((AppScoreDialog) this.target, view); return;
            case 1: ((NordeVikControlDialog) this.target).handleShowPopup(view); return;
            case 2: ConfirmDialog.onPositiveClick((ConfirmDialog) this.target, view); return;
            case 3: FrameItemMoreDialog.dismissAndContinueScan((FrameItemMoreDialog) this.target, view); return;
            case 4: FuseOptimizeTipDialog.dismissOnClick((FuseOptimizeTipDialog) this.target, view); return;
            case 5: ModelItemMoreDialog.dispatchShareClick((ModelItemMoreDialog) this.target, view); return;
            case 6: ModelSortDialog.sortByTime((ModelSortDialog) this.target, view); return;
            case 7: NewGroupDialog.onCancelClick((NewGroupDialog) this.target, view); return;
            case 8: PerformanceTipDialog.dispatchPositiveClick((PerformanceTipDialog) this.target, view); return;
            case 9: PromptTipBubbleDialog.onCancelClicked((PromptTipBubbleDialog) this.target, view); return;
            case 10: ScanTemplatelInfoDialog.dismissPopup((ScanTemplatelInfoDialog) this.target, view); return;
            default: TipBubbleDialog.onCancelClicked((TipBubbleDialog) this.target, view); return;
        }
    }
}
