/*
 * Shows a popup menu of actions for one frame item next to an anchor view and forwards each tap to
 * the listener the caller supplied. `showDialog` inflates the layout and measures it. It then
 * picks a side of the anchor that fits on screen, shows the one arrow that points back at the
 * anchor, and fades the content in shortly after. Every entry's click goes through a companion
 * helper that first dismisses the stored `PopupWindow` and then calls the matching listener. Any
 * dismissal runs `clearPendingState`, which posts false to the shared frame-item-menu-showing
 * event.
 */
package com.garvevo.revoscan.ui.dialog

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import app.common.ActivityTracker
import app.display.ContextUtils
import app.display.DisplayUtils
import app.livedata.SharedEventHub

/**
 * When `hideGlobalMarkerEntries` is true, the continue-scan and use-frame-scan entries and their
 * divider lines are hidden, so their listeners can never fire.
 */
class FrameItemMoreDialog(
    val onClickContinueScan: View.OnClickListener,
    val onClickUseFrameScan: View.OnClickListener,
    val onClickShare: View.OnClickListener,
    val onClickRename: View.OnClickListener,
    val onClickDelete: View.OnClickListener,
    val hideGlobalMarkerEntries: Boolean = false
) {
    /**
     * Assigned on each `showDialog` call and read by the companion dismiss helpers; if it is still
     * null, a helper skips the dismiss but still calls the listener.
     */
    private var dialog: PopupWindow? = null
    private val FULL_SCREEN_FLAG = 0x1302

    fun showDialog(anchorView: View) {
        val context = anchorView.context
        ContextUtils.applyLanguage(anchorView.context)
        val dialogView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_frame_item_more, null)

        val layoutModelContinueScan = dialogView.findViewById<View>(R.id.layoutModelContinueScan)
        // Passing `this` lets the static helper reach both this instance's popup and its
        // listeners.
        layoutModelContinueScan.setOnClickListener { view -> dismissAndContinueScan(this, view) }
        val layoutUseFrameScan = dialogView.findViewById<View>(R.id.layoutUseFrameScan)
        layoutUseFrameScan.setOnClickListener { view -> dismissAndUseFrameScan(this, view) }
        if (hideGlobalMarkerEntries) {
            layoutModelContinueScan.setVisibility(android.view.View.GONE)
            layoutUseFrameScan.setVisibility(android.view.View.GONE)
            dialogView.findViewById<View>(R.id.lineContinueScan).setVisibility(android.view.View.GONE)
            dialogView.findViewById<View>(R.id.lineUseFrameScan).setVisibility(android.view.View.GONE)
        }
        dialogView.findViewById<View>(R.id.layoutModelShare).setOnClickListener { view -> dismissAndShare(this, view) }
        dialogView.findViewById<View>(R.id.layoutModelRename).setOnClickListener { view -> dismissAndRename(this, view) }
        dialogView.findViewById<View>(R.id.layoutModelDelete).setOnClickListener { view -> dismissAndDelete(this, view) }

        val topSharp = dialogView.findViewById<View>(R.id.topSharp)
        val bottomSharp = dialogView.findViewById<View>(R.id.bottomSharp)
        val leftSharp = dialogView.findViewById<View>(R.id.leftSharp)
        val rightSharp = dialogView.findViewById<View>(R.id.rightSharp)
        // All four arrows start hidden, and exactly one branch of the placement below makes one of
        // them visible again.
        topSharp.setVisibility(android.view.View.GONE)
        bottomSharp.setVisibility(android.view.View.GONE)
        leftSharp.setVisibility(android.view.View.GONE)
        rightSharp.setVisibility(android.view.View.GONE)

        // Measuring with unspecified specs gives the content's natural size before it is shown,
        // which the placement tests below need.
        dialogView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val measuredWidth = dialogView.getMeasuredWidth()
        val measuredHeight = dialogView.getMeasuredHeight()
        // The content stays transparent until `restoreAlpha` runs, so it is not seen while it is
        // being positioned.
        dialogView.setAlpha(0.0f)

        val popupWindow = PopupWindow(dialogView, -2, -2)
        dialog = popupWindow
        popupWindow.setFocusable(true)
        popupWindow.setOutsideTouchable(true)
        // Every dismissal, whether from an entry's helper or from a touch outside, resets the
        // shared menu-showing state.
        popupWindow.setOnDismissListener { clearPendingState() }
        if (popupWindow.isShowing()) {
            return
        }

        val arrowSize = DisplayUtils.dpToPx(context, 24.0f)
        val gap = DisplayUtils.dpToPx(context, 12.0f)
        val arrowOffset = DisplayUtils.dpToPx(context, 37.0f)
        val verticalOffset = DisplayUtils.dpToPx(context, 8.0f)
        val edgeMargin = DisplayUtils.dpToPx(context, 6.0f)
        // Bounds use the real screen size of the top activity, while the anchor position comes
        // from `getViewLocation`, so both are measured across the whole screen.
        val screenWidth = DisplayUtils.getRealScreenSize(ActivityTracker.instance.getTopActivity()).x
        val screenHeight = DisplayUtils.getRealScreenSize(
            ActivityTracker.instance.getTopActivity()
        ).y

        val anchorCenterX = DisplayUtils.getViewLocation(anchorView).x + (anchorView.getWidth() / 2)
        val anchorCenterY = DisplayUtils.getViewLocation(anchorView).y + (anchorView.getHeight() / 2)
        val popupX: Int
        val popupY: Int
        // Prefer below the anchor, then above, then to its right, then to its left; show the matching arrow
        if (anchorCenterY + verticalOffset + measuredHeight + gap + edgeMargin < screenHeight) {
            // Taking 1 dp as 1 px: with anchorCenterX 900, width 500 and screenWidth 1080, startX
            // is 863 and 863+500+6 ≥ 1080, so popupX is clamped to 574.
            val startX = (anchorCenterX - arrowOffset)
            popupX = if (startX + measuredWidth + edgeMargin >= screenWidth) {
                (screenWidth - measuredWidth) - edgeMargin
            } else {
                startX
            }
            popupY = anchorCenterY + verticalOffset
            topSharp.setVisibility(android.view.View.VISIBLE)
            val layoutParams = topSharp.getLayoutParams() as LinearLayout.LayoutParams
            // Shifts the arrow so its centre sits under the anchor centre; in the example,
            // 900−574−12 gives a margin of 314.
            layoutParams.setMarginStart((anchorCenterX - popupX) - (arrowSize / 2))
            topSharp.setLayoutParams(layoutParams)
        } else if ((anchorCenterY - verticalOffset) - (measuredHeight + gap) - edgeMargin > 0) {
            val startX = anchorCenterX - arrowOffset
            popupX = if (startX + measuredWidth + edgeMargin >= screenWidth) {
                (screenWidth - measuredWidth) - edgeMargin
            } else {
                startX
            }
            // Puts the popup bottom `gap` plus `verticalOffset` above the anchor centre, leaving
            // room for the bottom arrow.
            popupY = ((anchorCenterY - measuredHeight) - gap) - verticalOffset
            bottomSharp.setVisibility(android.view.View.VISIBLE)
            val layoutParams = bottomSharp.getLayoutParams() as LinearLayout.LayoutParams
            layoutParams.setMarginStart((anchorCenterX - popupX) - (arrowSize / 2))
            bottomSharp.setLayoutParams(layoutParams)
        } else {
            // If neither below nor above fits, the popup goes beside the anchor. It uses the right
            // side when the anchor's right edge plus `gap`, the width and `edgeMargin` stay inside
            // the screen; otherwise it uses the left side.
            if ((anchorView.getWidth() / 2) + anchorCenterX + gap + measuredWidth + edgeMargin < screenWidth) {
                popupX = anchorCenterX + (anchorView.getWidth() / 2)
                // Side placements centre the popup vertically on the screen. The arrow's top
                // margin then lines up with the anchor centre, for example (1000−800)−12 = 188
                // when popupY is 800.
                popupY = (screenHeight - measuredHeight) / 2
                leftSharp.setVisibility(android.view.View.VISIBLE)
                val layoutParams = leftSharp.getLayoutParams() as LinearLayout.LayoutParams
                layoutParams.topMargin = (anchorCenterY - popupY) - (arrowSize / 2)
                leftSharp.setLayoutParams(layoutParams)
            } else {
                // The popup's right edge ends `gap` before the anchor's left edge, and the
                // right-hand arrow points at the anchor.
                popupX = ((anchorCenterX - (anchorView.getWidth() / 2)) - measuredWidth) - gap
                popupY = (screenHeight - measuredHeight) / 2
                rightSharp.setVisibility(android.view.View.VISIBLE)
                val layoutParams = rightSharp.getLayoutParams() as LinearLayout.LayoutParams
                layoutParams.topMargin = (anchorCenterY - popupY) - (arrowSize / 2)
                rightSharp.setLayoutParams(layoutParams)
            }
        }
        popupWindow.showAtLocation(anchorView, 8388659, popupX, popupY)

        val contentView = popupWindow.getContentView()
        // Applied after showing so it acts on the content view now in the popup window; `update`
        // then reapplies the focusable setting.
        contentView.setSystemUiVisibility(FULL_SCREEN_FLAG)
        popupWindow.setFocusable(true)
        popupWindow.update()

        // The fade-in runs 100 ms later on the main handler, but only when both the app instance
        // and the handler exist.
        if (App.currentInstance != null) {
            val mainHandler: Handler? = BaseApplication.instance.mainHandler
            if (mainHandler != null) {
                mainHandler.postDelayed({ restoreAlpha(dialogView) }, 100L)
            }
        }
    }

    companion object {
        @JvmStatic
        fun dismissAndContinueScan(dialog: FrameItemMoreDialog, view: View) {
            // Dismissing before calling the listener also triggers `clearPendingState` through the
            // dismiss listener.
            dialog.dialog?.dismiss()
            dialog.onClickContinueScan.onClick(view)
        }

        @JvmStatic
        fun dismissAndUseFrameScan(dialog: FrameItemMoreDialog, view: View) {
            dialog.dialog?.dismiss()
            dialog.onClickUseFrameScan.onClick(view)
        }

        @JvmStatic
        fun dismissAndShare(dialog: FrameItemMoreDialog, view: View) {
            dialog.dialog?.dismiss()
            dialog.onClickShare.onClick(view)
        }

        @JvmStatic
        fun dismissAndRename(dialog: FrameItemMoreDialog, view: View) {
            dialog.dialog?.dismiss()
            dialog.onClickRename.onClick(view)
        }

        @JvmStatic
        fun dismissAndDelete(dialog: FrameItemMoreDialog, view: View) {
            dialog.dialog?.dismiss()
            dialog.onClickDelete.onClick(view)
        }

        @JvmStatic
        fun clearPendingState() {
            SharedEventHub.getFrameItemMenuShowing().postValue(false)
        }

        @JvmStatic
        fun restoreAlpha(dialogView: View) {
            dialogView.setAlpha(1.0f)
        }
    }
}
