/*
 * Shows a popup of project actions (share, rename, delete) next to an anchor, with a topSharp or
 * bottomSharp view pointing at it. showDialog measures the content itself and places the popup
 * above the anchor when it fits, otherwise below. It clamps the popup to the screen's right edge,
 * lines up the visible sharp with the anchor and schedules a delayed task on the main handler.
 * Each companion click handler dismisses the popup and then forwards the click to the matching
 * constructor listener, so a null listener only dismisses.
 */
package com.garvevo.revoscan.ui.dialog

import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.common.ActivityTracker
import app.display.ContextUtils
import app.display.DisplayUtils
import app.livedata.SharedEventHub
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R

/**
 * When isOldVersion is true only delete stays visible; share, rename, line_1 and line_2 are
 * hidden.
 */
class ProjectItemMoreDialog(
    val isOldVersion: Boolean,
    val onClickShare: View.OnClickListener?,
    val onClickRename: View.OnClickListener?,
    val onClickDelete: View.OnClickListener?,
) {

    /**
     * Written into the shown content's systemUiVisibility after the popup appears.
     */
    private val FULL_SCREEN_FLAG = 4866
    private var dialog: PopupWindow? = null

    fun showDialog(anchorView: View) {
        val context: Context = anchorView.context
        ContextUtils.applyLanguage(anchorView.context)
        val dialogView: View = LayoutInflater
            .from(context).inflate(R.layout.dialog_project_item_more, null)

        val line1 = dialogView.findViewById<View>(R.id.line_1)
        val line2 = dialogView.findViewById<View>(R.id.line_2)

        val share = dialogView.findViewById<View>(R.id.layoutProjectShare)
        share.setOnClickListener(DialogClickDispatcherB(this, 14))
        val rename = dialogView.findViewById<View>(R.id.layoutProjectRename)
        rename.setOnClickListener(DialogClickDispatcherC(this, 11))
        dialogView.findViewById<View>(R.id.layoutProjectDelete)
            .setOnClickListener(DialogClickDispatcherD(this, 14))

        if (this.isOldVersion) {
            share.visibility = View.GONE
            rename.visibility = View.GONE
            line1.visibility = View.GONE
            line2.visibility = View.GONE
        }

        val topSharp = dialogView.findViewById<View>(R.id.topSharp)
        val bottomSharp = dialogView.findViewById<View>(R.id.bottomSharp)
        // UNSPECIFIED specs measure the content at its natural size before any popup exists. The
        // width becomes the popup width, and the height decides whether the popup fits above the
        // anchor.
        dialogView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val measuredWidth = dialogView.measuredWidth
        val measuredHeight = dialogView.measuredHeight

        // Starts transparent; restoreAlpha in the companion sets it back to 1.
        dialogView.alpha = 0f
        val popupWindow =
            PopupWindow(
                dialogView,
                measuredWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        dialog = popupWindow
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        popupWindow.setOnDismissListener(PopupDismissDispatcher(2))
        if (popupWindow.isShowing) {
            return
        }
        val verticalGap: Int =
            DisplayUtils.dpToPx(context, 12.0f)
        val horizontalOffset: Int =
            DisplayUtils.dpToPx(context, 25.0f)
        val anchorGap: Int =
            DisplayUtils.dpToPx(context, 8.0f)
        val sharpInset: Int =
            DisplayUtils.dpToPx(context, 10.0f)
        var viewLocation = DisplayUtils.getViewLocation(anchorView)
        val aboveTop = viewLocation.y - (measuredHeight + verticalGap)
        val halfAnchorHeight = anchorView.height / 2
        // Taking 1dp as 1px, an anchor at y 500 with height 40 and a content height of 120 gives
        // aboveTop 500 - 132 = 368 and popupY 368 + 20 - 8 = 380, so the popup's bottom sits at
        // 500.
        var popupY = aboveTop + halfAnchorHeight - anchorGap
        var viewLocation2 = DisplayUtils.getViewLocation(anchorView)
        // Starts 25dp left of the anchor's left edge.
        var popupX = viewLocation2.x - horizontalOffset
        val realScreenSize: Point =
            DisplayUtils.getRealScreenSize(ActivityTracker.instance.getTopActivity())
        val screenWidth = realScreenSize.x
        // Keep the popup inside the screen width
        if (popupX + measuredWidth >= screenWidth) {
            popupX = screenWidth - measuredWidth
        }
        // Show above the anchor when there is room, otherwise below it
        if (popupY > DisplayUtils.dpToPx(context, 2.0f)) {
            bottomSharp.visibility = View.VISIBLE
            val sharpParams = bottomSharp.layoutParams as LinearLayout.LayoutParams
            // Puts the sharp at the anchor's left edge minus 10dp, measured from the popup's left.
            // Unclamped this is 25 - 10 = 15dp, and clamping adds to it: with anchor x 925 clamped
            // to popupX 780, the margin is 925 - 780 - 10 = 135.
            val bottomSharpMargin = DisplayUtils.getViewLocation(anchorView).x - popupX - sharpInset
            sharpParams.marginStart = bottomSharpMargin
            bottomSharp.layoutParams = sharpParams
        } else {
            val anchorTop = DisplayUtils.getViewLocation(anchorView).y
            val halfHeight = anchorView.height / 2
            popupY = anchorTop + halfHeight + anchorGap
            topSharp.visibility = View.VISIBLE
            val sharpParam2 = topSharp.layoutParams as LinearLayout.LayoutParams
            val topSharpMargin = DisplayUtils.getViewLocation(anchorView).x - popupX - sharpInset
            sharpParam2.marginStart = topSharpMargin
            topSharp.layoutParams = sharpParam2
        }
        popupWindow.showAtLocation(
            anchorView,
            Gravity.TOP or Gravity.START, popupX, popupY
        )
        popupWindow.contentView.systemUiVisibility = this.FULL_SCREEN_FLAG
        popupWindow.isFocusable = true
        popupWindow.update()
        // Posted 100ms after showing, and only when App.currentInstance is set and mainHandler is
        // non-null.
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.postDelayed(
                ItemMoreRunnable(
                    dialogView,
                    3
                ),
                100L
            )
        }
    }

    companion object {

        @JvmStatic
        fun onShareClicked(dialog: ProjectItemMoreDialog, view: View) {
            dialog.dialog?.dismiss()
            dialog.onClickShare?.onClick(view)
        }

        @JvmStatic
        fun onRenameClicked(dialog: ProjectItemMoreDialog, view: View) {
            dialog.dialog?.dismiss()
            dialog.onClickRename?.onClick(view)
        }

        @JvmStatic
        fun onDeleteClicked(dialog: ProjectItemMoreDialog, view: View) {
            dialog.dialog?.dismiss()
            dialog.onClickDelete?.onClick(view)
        }

        @JvmStatic
        fun restoreAlpha(dialogView: View) {
            dialogView.alpha = 1f
        }

        @JvmStatic
        fun clearPendingFlag() {
            SharedEventHub.getState12().postValue(false)
        }
    }

}
