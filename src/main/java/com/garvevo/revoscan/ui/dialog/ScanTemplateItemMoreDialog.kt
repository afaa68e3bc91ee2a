/*
 * Shows a popup action menu beside an anchor view, with a use-template row, optional rename and
 * delete rows, and a small arrow pointing at the anchor. showDialog inflates the layout, hides
 * rows whose callbacks are null and measures the menu. It then tries placements in the order
 * below, above, right and left, and shows only the arrow for the placement it picks. The popup
 * starts transparent and a delayed post reveals it. Each row click goes through a companion
 * function that dismisses the popup before calling the caller's listener, and every dismissal
 * posts false to the item-more-showing value in SharedEventHub.
 */
package com.garvevo.revoscan.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import app.common.ActivityTracker
import app.display.ContextUtils
import app.display.DisplayUtils
import app.text.TextMeasureUtil
import app.livedata.SharedEventHub

class ScanTemplateItemMoreDialog(
    val onClickUseTemplateScan: View.OnClickListener,
    val onClickRename: View.OnClickListener? = null,
    val onClickDelete: View.OnClickListener? = null
) {

    /**
     * These flags are applied to the popup's content view after it is shown, so the popup keeps a
     * stable layout with the navigation bar hidden in sticky immersive mode.
     */
    private val FULL_SCREEN_FLAG =
        (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

    /**
     * Holds the popup from the latest showDialog call; the companion click handlers dismiss it
     * through this field.
     */
    private var dialog: PopupWindow? = null

    fun showDialog(anchorView: View) {
        val context = anchorView.context
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_scan_template_item_more, null)

        val tvUseTemplateScan = dialogView.findViewById<TextView>(R.id.tvUseTemplateScan)
        tvUseTemplateScan.text = ContextUtils.getString(R.string.ScansUsingTemplates)
        val tvRename = dialogView.findViewById<TextView>(R.id.tvRename)
        tvRename.text = ContextUtils.getString(R.string.Rename)
        val tvDelete = dialogView.findViewById<TextView>(R.id.tvDelete)
        tvDelete.text = ContextUtils.getString(R.string.Delete)
        val line1 = dialogView.findViewById<View>(R.id.line1)
        val line2 = dialogView.findViewById<View>(R.id.line2)

        dialogView.findViewById<View>(R.id.layoutUseTemplateScan).setOnClickListener { onUseTemplateClicked(this, it) }
        val layoutModelRename = dialogView.findViewById<View>(R.id.layoutModelRename)
        layoutModelRename.setOnClickListener { onRenameClicked(this, it) }

        val layoutModelDelete = dialogView.findViewById<View>(R.id.layoutModelDelete)
        layoutModelDelete.setOnClickListener { onDeleteClicked(this, it) }

        // A null callback hides both its row and the divider that goes with it, so the menu is
        // already smaller when it is measured below.
        if (onClickRename == null) {
            layoutModelRename.visibility = View.GONE
            line1.visibility = View.GONE
        }
        if (onClickDelete == null) {
            layoutModelDelete.visibility = View.GONE
            line2.visibility = View.GONE
        }

        val topSharp = dialogView.findViewById<View>(R.id.topSharp)
        val bottomSharp = dialogView.findViewById<View>(R.id.bottomSharp)
        val leftSharp = dialogView.findViewById<View>(R.id.leftSharp)
        val rightSharp = dialogView.findViewById<View>(R.id.rightSharp)
        // All four arrows start hidden and each placement branch below makes exactly one of them
        // visible, so the measured height that follows never includes an arrow.
        topSharp.visibility = View.GONE
        bottomSharp.visibility = View.GONE
        leftSharp.visibility = View.GONE
        rightSharp.visibility = View.GONE

        // Unspecified specs give the menu its natural size, and the measured height feeds the fit
        // checks below.
        dialogView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val width: Int = dialogView.getMeasuredWidth()
        val height: Int = dialogView.getMeasuredHeight()

        // The content width is the use-template label's text width plus 108dp, and it replaces the
        // layout's own width; the horizontal placement uses this value.
        val contentWidth = TextMeasureUtil.measureWidth(tvUseTemplateScan) + DisplayUtils.dpToPx(context, 108f)
        val contentLayout = dialogView.findViewById<View>(R.id.layoutContent)
        contentLayout.layoutParams = contentLayout.layoutParams.apply {
            this.width = contentWidth
        }
        
        // The menu stays invisible until the delayed post at the end; if App.currentInstance or
        // the main handler is null, that post never runs and the popup stays transparent.
        dialogView.alpha = 0f

        dialog = PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.isFocusable = true
        dialog?.isOutsideTouchable = true
        // Outside touches and row clicks both close the popup through dismiss, so each of them
        // ends in clearBusyState.
        dialog?.setOnDismissListener { clearBusyState() }
        dialog?.run {
            if (!isShowing) {
                val dp8 = DisplayUtils.dpToPx(context, 8f)
                val dp6 = DisplayUtils.dpToPx(context, 6f)
                val dp12 = DisplayUtils.dpToPx(context, 12f)
                val dp24 = DisplayUtils.dpToPx(context, 24f)
                val dp37 = DisplayUtils.dpToPx(context, 37f)
                val screenWidth = DisplayUtils.getRealScreenSize(ActivityTracker.instance.getTopActivity()).x
                val screenHeight = DisplayUtils.getRealScreenSize(ActivityTracker.instance.getTopActivity()).y
                var viewLeft = DisplayUtils.getViewLocation(anchorView).x
                val viewLeftCenter = viewLeft + (anchorView.width / 2)
                var viewTop = DisplayUtils.getViewLocation(anchorView).y
                val viewCenterY = viewTop + anchorView.height / 2
                // By default viewTop sits 8dp below the anchor's center, and the below branch
                // keeps that position.
                viewTop = viewCenterY + dp8

                // Below the anchor, arrow on top
                if (viewCenterY + dp8 + height + dp12 + dp6 < screenHeight) {
                    viewLeft = viewLeftCenter - dp37
                    // Keep the popup inside the right screen edge
                    if (viewLeft + contentWidth + dp6 >= screenWidth) {
                        viewLeft = screenWidth - contentWidth - dp6
                    }
                    topSharp.visibility = View.VISIBLE
                    (topSharp.layoutParams as LinearLayout.LayoutParams).apply {
                        // Point the arrow at the anchor's center
                        marginStart = viewLeftCenter - viewLeft - (dp24 / 2)
                    }.also {
                        topSharp.layoutParams = it
                    }
                }
                // Above the anchor, arrow at the bottom
                else if (viewCenterY - dp8 - (height + dp12) - dp6 > 0) {
                    viewLeft = viewLeftCenter - dp37
                    // Keep the popup inside the right screen edge
                    if (viewLeft + contentWidth + dp6 >= screenWidth) {
                        viewLeft = screenWidth - contentWidth - dp6
                    }
                    viewTop = viewCenterY - (height + dp12) - dp8

                    bottomSharp.visibility = View.VISIBLE
                    (bottomSharp.layoutParams as LinearLayout.LayoutParams).apply {
                        // Point the arrow at the anchor's center
                        marginStart = viewLeftCenter - viewLeft - (dp24 / 2)
                    }.also {
                        bottomSharp.layoutParams = it
                    }

                }
                // Right of the anchor, arrow on the left
                else if (viewLeftCenter + anchorView.getWidth() / 2 + dp12 + contentWidth + dp6 < screenWidth) {
                    viewLeft = viewLeftCenter + (anchorView.width / 2)

                    viewTop = (screenHeight - height) / 2

                    leftSharp.visibility = View.VISIBLE
                    (leftSharp.layoutParams as LinearLayout.LayoutParams).apply {
                        // Point the arrow at the anchor's center
                        topMargin = viewCenterY - viewTop - (dp24 / 2)
                    }.also {
                        leftSharp.layoutParams = it
                    }

                }
                // Left of the anchor, arrow on the right
                else {
                    // Reached when no other side fits: the menu's left edge goes contentWidth plus
                    // 12dp to the left of the anchor's left edge.
                    viewLeft = viewLeftCenter - (anchorView.width / 2) - contentWidth - dp12

                    viewTop = (screenHeight - height) / 2

                    rightSharp.visibility = View.VISIBLE
                    (rightSharp.layoutParams as LinearLayout.LayoutParams).apply {
                        // Point the arrow at the anchor's center
                        topMargin = viewCenterY - viewTop - (dp24 / 2)
                    }.also {
                        rightSharp.layoutParams = it
                    }

                }
                // The offsets are absolute screen positions because gravity is START|TOP.
                showAtLocation(anchorView, Gravity.START or Gravity.TOP, viewLeft, viewTop)

                // The system UI flags, focusability and update() are applied after showing, so
                // they act on the popup window that now exists.
                contentView.systemUiVisibility = FULL_SCREEN_FLAG
                isFocusable = true
                update()
                App.currentInstance?.let {
                    BaseApplication.instance.mainHandler?.postDelayed(
                        { dialogView.alpha = 1f }, 100
                    )
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun onUseTemplateClicked(menu: ScanTemplateItemMoreDialog, view: View) {
            // The popup is dismissed before the listener runs, so the listener sees the menu
            // already closed and its dismiss listener already triggered.
            menu.dialog?.dismiss()
            menu.onClickUseTemplateScan.onClick(view)
        }

        @JvmStatic
        fun onRenameClicked(menu: ScanTemplateItemMoreDialog, view: View) {
            menu.dialog?.dismiss()
            // The rename and delete handlers do nothing beyond the dismiss when their callback is
            // null.
            menu.onClickRename?.onClick(view)
        }

        @JvmStatic
        fun onDeleteClicked(menu: ScanTemplateItemMoreDialog, view: View) {
            menu.dialog?.dismiss()
            menu.onClickDelete?.onClick(view)
        }

        @JvmStatic
        fun clearBusyState() {
            // Called from the dismiss listener; posts false so observers of the item-more-showing
            // value learn that the menu is gone.
            SharedEventHub.getItemMoreShowing().postValue(false)
        }
    }
}
