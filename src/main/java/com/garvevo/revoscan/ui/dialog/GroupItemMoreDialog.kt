/*
 * Shows a small rename/delete menu as a popup next to an anchor view, with an arrow on the side
 * facing the anchor. showDialog measures the inflated layout, builds a focusable,
 * outside-touchable PopupWindow, places it, and then turns it visible on the main handler 100 ms
 * later. Each menu entry first dismisses the popup and then forwards the clicked view to the
 * matching caller listener. Every dismissal posts false to the shared dialog-showing event, and
 * the dialog field keeps the latest popup so the click handlers can close it.
 */
package com.garvevo.revoscan.ui.dialog

import android.annotation.SuppressLint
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

class GroupItemMoreDialog(val onClickRename: View.OnClickListener?, val onClickDelete: View.OnClickListener?) {
    private val FULL_SCREEN_FLAG = 4866
    /**
     * Holds the popup from the latest showDialog call; it is null before the first call, and the
     * click handlers dismiss through it.
     */
    private var dialog: PopupWindow? = null

    fun showDialog(anchorView: View) {
        val context = anchorView.context
        ContextUtils.getOrientation(anchorView.context)
        @SuppressLint("InflateParams") val dialogView: View = LayoutInflater.from(context).inflate(R.layout.dialog_group_item_more, null)
        dialogView.findViewById<View>(R.id.layoutProjectRename).setOnClickListener { view: View? -> handleRenameClick(this, view) }
        dialogView.findViewById<View>(R.id.layoutProjectDelete).setOnClickListener { view: View? -> handleDeleteClick(this, view) }
        val topSharp = dialogView.findViewById<View>(R.id.topSharp)
        val bottomSharp = dialogView.findViewById<View>(R.id.bottomSharp)
        // Unspecified specs let the layout report its natural size, which becomes the popup width
        // and the height used to place it above the anchor.
        val measureWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val measureHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        dialogView.measure(measureWidth, measureHeight)
        val width = dialogView.measuredWidth
        val height = dialogView.measuredHeight
        // The content starts fully transparent and is made opaque only by restoreAlpha after the
        // delayed post at the end of showDialog.
        dialogView.alpha = 0f
        dialog = PopupWindow(dialogView, width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.isFocusable = true
        dialog!!.isOutsideTouchable = true
        // Any dismissal, whether from a menu click or an outside touch, clears the shared
        // dialog-showing flag.
        dialog!!.setOnDismissListener { resetBusyState() }
        // A newly built PopupWindow is not showing yet, so this branch runs on each call.
        if (!dialog!!.isShowing) {
            var yOffset: Int
            var xOffset: Int
            val deviceOffset = 12.0f
            val sx = 25.0f
            val sharpWidth = 8.0f
            val screenPadding = 10.0f
            // Puts the popup's bottom above the anchor's vertical centre, with room for the arrow;
            // e.g. anchor y 500, popup height 200, density 3 (12dp=36, 8dp=24), anchor height 60
            // gives 500-236+30-24 = 270.
            yOffset = DisplayUtils.getViewLocation(anchorView).y - (height + DisplayUtils.dpToPx(context, deviceOffset)) + anchorView.height / 2 - DisplayUtils.dpToPx(context, sharpWidth)
            xOffset = DisplayUtils.getViewLocation(anchorView).x - DisplayUtils.dpToPx(context, sx)
            val point = DisplayUtils.getRealScreenSize(ActivityTracker.instance.getTopActivity())
            // Pulls the popup left so its right edge stays on screen; e.g. screen width 1080,
            // popup width 300, xOffset 900 becomes 780.
            if (xOffset + width >= point.x) {
                xOffset = point.x - width
            }
            // Place the popup above the anchor if there is room, otherwise below it
            val toTop = yOffset > DisplayUtils.dpToPx(context, 2.0f)
            // Any yOffset above 2dp counts as room above the anchor, so the popup stays on top and
            // the arrow is drawn at its bottom.
            if (toTop) {
                bottomSharp.visibility = View.VISIBLE
                val layoutParams = bottomSharp.layoutParams as LinearLayout.LayoutParams
                // Shifts the arrow so it lines up with the anchor inside the popup; e.g. anchor x
                // 400, xOffset 325, 10dp=30 gives a margin of 45 px.
                layoutParams.marginStart = DisplayUtils.getViewLocation(anchorView).x - xOffset - DisplayUtils.dpToPx(context, screenPadding)
                bottomSharp.layoutParams = layoutParams
            } else {
                // There is no room above, so the popup's top goes just below the anchor's centre
                // and the arrow moves to the top.
                yOffset = DisplayUtils.getViewLocation(anchorView).y + anchorView.height / 2 + DisplayUtils.dpToPx(context, sharpWidth)
                topSharp.visibility = View.VISIBLE
                val layoutParams = topSharp.layoutParams as LinearLayout.LayoutParams
                layoutParams.marginStart = DisplayUtils.getViewLocation(anchorView).x - xOffset - DisplayUtils.dpToPx(context, screenPadding)
                topSharp.layoutParams = layoutParams
            }
            // With TOP|START gravity, the offsets are taken from the screen's top-left corner.
            dialog!!.showAtLocation(anchorView, Gravity.TOP or Gravity.START, xOffset, yOffset)
            dialog!!.getContentView().systemUiVisibility = FULL_SCREEN_FLAG
            dialog!!.isFocusable = true
            // Applies the flag and focus changes made after showAtLocation to the window that is
            // already showing.
            dialog!!.update()
            if (App.currentInstance == null) {
                return
            }
            val mainHandler = BaseApplication.instance.mainHandler ?: return
            mainHandler.postDelayed({ restoreAlpha(dialogView) }, 100)
        }
    }

    companion object {
        @JvmStatic
        fun handleRenameClick(dialog: GroupItemMoreDialog, view: View?) {
            if (dialog.dialog != null) {
                dialog.dialog!!.dismiss()
            }
            if (dialog.onClickRename != null) {
                dialog.onClickRename!!.onClick(view)
            }
        }

        @JvmStatic
        fun handleDeleteClick(dialog: GroupItemMoreDialog, view: View?) {
            if (dialog.dialog != null) {
                dialog.dialog!!.dismiss()
            }
            if (dialog.onClickDelete != null) {
                dialog.onClickDelete!!.onClick(view)
            }
        }

        @JvmStatic
        fun resetBusyState() {
            // This runs from the dismiss listener, so the flag goes false each time the menu
            // closes.
            SharedEventHub.getDialogShowing().postValue(false)
        }

        @JvmStatic
        fun restoreAlpha(dialogView: View) {
            dialogView.alpha = 1f
        }
    }
}
