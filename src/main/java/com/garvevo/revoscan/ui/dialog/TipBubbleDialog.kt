/*
 * Shows a text tip in a bubble popup with an arrow. The bubble goes below the anchor when isTop is
 * true and above it otherwise, centered horizontally on the anchor and shifted by posDelta.
 * showDialog first shows the popup transparent at a rough position, then posts to the main handler
 * a runnable that carries the same arguments that the companion's showAtTop or showAtBottom take.
 * Those functions recompute the position from the bubble's measured width, move the arrow if the
 * bubble overflows the right screen edge, re-show the popup, make it opaque and only then attach
 * the caller's dismiss listener. The bubble view's context must be an Activity, because
 * handleSharpPos casts it to one.
 */
package com.garvevo.revoscan.ui.dialog

import android.app.Activity
import android.graphics.Point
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
import com.garvevo.revoscan.view.BubbleSharpView
import app.display.ContextUtils
import app.display.DisplayUtils

class TipBubbleDialog {
    /**
     * The popup and the views from the latest showDialog call; handleSharpPos and onCancelClicked
     * read them.
     */
    private var dialog: PopupWindow? = null
    private var tvTip: TextView? = null
    private var topSharp: BubbleSharpView? = null
    private var bottomSharp: BubbleSharpView? = null

    fun showDialog(
        anchorView: View,
        msg: String,
        isTop: Boolean,
        posDelta: Point = Point(0, 0),
        listener: PopupWindow.OnDismissListener? = null
    ) {
        val context = anchorView.context
        ContextUtils.applyLanguage(anchorView.context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_tip_bubble, null)
        dialogView.findViewById<View>(R.id.btnCancel).setOnClickListener(DialogClickDispatcherA(this, 11))

        tvTip = dialogView.findViewById(R.id.tvTip)
        tvTip?.text = msg
        topSharp = dialogView.findViewById(R.id.topSharp)
        bottomSharp = dialogView.findViewById(R.id.bottomSharp)
        (if (isTop) {
            topSharp
        } else {
            bottomSharp
        })?.visibility = View.VISIBLE

        dialog = PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.isFocusable = true
        dialog?.isOutsideTouchable = true
        dialog?.run {
            if (!isShowing) {
                dialogView.alpha = 0f
                // The view has not been measured yet, so measuredWidth is 0 and this first x is
                // the anchor's horizontal center. Example: an anchor at x 400 with width 200 gives
                // 500 now, and 200 once a 600px bubble has been measured.
                var x =
                    DisplayUtils.getViewLocation(anchorView).x + (anchorView.width / 2) - (dialogView.measuredWidth / 2)
                x += posDelta.x
                var y: Int
                // Below the anchor: the bubble's top sits 8dp under the anchor's bottom, plus
                // posDelta.y, counted from the top with TOP gravity.
                if (isTop) {
                    y = DisplayUtils.getViewLocation(anchorView).y + anchorView.height
                    y += DisplayUtils.dpToPx(anchorView.context, 8f)
                    y += posDelta.y
                    this@TipBubbleDialog.showAtLocation(
                        this,
                        anchorView,
                        Gravity.START or Gravity.TOP,
                        x,
                        y
                    )
                    // If App.currentInstance or the main handler is null, showDialog returns with
                    // the popup still shown at alpha 0.
                    App.currentInstance ?: return
                    BaseApplication.instance.mainHandler?.post(BubblePopupRunnableDispatcherA(anchorView, dialogView, posDelta, this@TipBubbleDialog, isTop, this, listener, 1))
                        ?: return
                } else {
                    // Above the anchor: with BOTTOM gravity, y counts up from the screen bottom,
                    // so screen height minus the anchor's top plus 8dp puts the bubble's bottom
                    // 8dp above the anchor. At 3px per dp, a screen height of 2000 and an anchor
                    // top of 1500 give y = 524.
                    y = DisplayUtils.getViewLocation(anchorView).y
                    val bottom = DisplayUtils.getScreenSize(anchorView.context).y
                    y = bottom - y
                    y += DisplayUtils.dpToPx(anchorView.context, 8f)
                    y += posDelta.y
                    this@TipBubbleDialog.showAtLocation(
                        this,
                        anchorView,
                        Gravity.START or Gravity.BOTTOM,
                        x,
                        y
                    )
                    App.currentInstance ?: return
                    BaseApplication.instance.mainHandler?.post(BubblePopupRunnableDispatcherB(anchorView, dialogView, posDelta, this@TipBubbleDialog, isTop, this, listener, 1))
                        ?: return
                }
            }
        }
    }

    /**
     * Moves the arrow when the bubble would pass the right screen edge. For x >= 0, x becomes the
     * overflow (x 700, width 600, screen 1080 gives 220), or 0 when the bubble fits; a negative x
     * stays as it is. A zero result leaves the arrow alone; any other value becomes the arrow's
     * start margin.
     */
    private fun handleSharpPos(view: View, isTop: Boolean, x: Int) {
        var x = x
        val w: Int = DisplayUtils.getRealScreenSize(view.context as Activity).x
        if (x >= 0) {
            x = if (x + view.measuredWidth > w) {
                x + view.measuredWidth - w
            } else {
                0
            }
        }
        if (x == 0) return
        val v = if (isTop) {
            topSharp
        } else {
            bottomSharp
        } ?: return
        v.layoutParams = (v.layoutParams as LinearLayout.LayoutParams)
            .apply {
                marginStart = x
            }
    }

    private fun showAtLocation(
        dialog: PopupWindow,
        anchorView: View,
        gravity: Int,
        x: Int,
        y: Int
    ) {
        try {
            // An anchor without a window token is not attached to a window, so the show is skipped
            // without error; other exceptions from PopupWindow are caught and printed.
            if (anchorView.windowToken == null) return
            dialog.showAtLocation(
                anchorView,
                gravity,
                x,
                y
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showDialog(
        anchorView: View,
        msg: String,
        isTop: Boolean,
        listener: PopupWindow.OnDismissListener? = null
    ) {
        // Same as the main overload with a zero offset.
        showDialog(anchorView, msg, isTop, Point(0, 0), listener)
    }

    companion object {

        @JvmStatic
        fun onCancelClicked(dialog: TipBubbleDialog, view: View) {
            // Dismisses the current popup; the caller's dismiss listener fires only if a second
            // pass has already attached it.
            dialog.dialog?.dismiss()
        }

        /**
         * Second pass below the anchor, once the bubble's size is known.
         */
        @JvmStatic
        fun showAtTop(
            anchorView: View,
            dialogView: View,
            posDelta: Point,
            dialog: TipBubbleDialog,
            isTop: Boolean,
            popupWindow: PopupWindow,
            listener: PopupWindow.OnDismissListener?
        ) {
            // Same formula as the first pass, but measuredWidth now holds the bubble's real width,
            // so the bubble ends up centered on the anchor.
            var x = DisplayUtils.getViewLocation(anchorView).x + (anchorView.width / 2) - (dialogView.measuredWidth / 2)
            x += posDelta.x
            var y = DisplayUtils.getViewLocation(anchorView).y + anchorView.height
            y += DisplayUtils.dpToPx(anchorView.context, 8f)
            y += posDelta.y
            dialog.handleSharpPos(dialogView, isTop, x)
            // This internal dismiss runs before setOnDismissListener, so re-showing the bubble
            // does not trigger the caller's listener.
            popupWindow.dismiss()
            dialog.showAtLocation(popupWindow, anchorView, Gravity.START or Gravity.TOP, x, y)
            dialogView.alpha = 1f
            popupWindow.setOnDismissListener(listener)
        }

        /**
         * Second pass above the anchor, once the bubble's size is known.
         */
        @JvmStatic
        fun showAtBottom(
            anchorView: View,
            dialogView: View,
            posDelta: Point,
            dialog: TipBubbleDialog,
            isTop: Boolean,
            popupWindow: PopupWindow,
            listener: PopupWindow.OnDismissListener?
        ) {
            var x = DisplayUtils.getViewLocation(anchorView).x + (anchorView.width / 2) - (dialogView.measuredWidth / 2)
            x += posDelta.x
            var y = DisplayUtils.getViewLocation(anchorView).y
            val bottom = DisplayUtils.getScreenSize(anchorView.context).y
            y = bottom - y
            y += DisplayUtils.dpToPx(anchorView.context, 8f)
            y += posDelta.y
            dialog.handleSharpPos(dialogView, isTop, x)
            popupWindow.dismiss()
            dialog.showAtLocation(popupWindow, anchorView, Gravity.START or Gravity.BOTTOM, x, y)
            dialogView.alpha = 1f
            popupWindow.setOnDismissListener(listener)
        }
    }
}
