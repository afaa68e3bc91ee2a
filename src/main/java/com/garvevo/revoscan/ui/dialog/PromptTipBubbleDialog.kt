/*
 * Shows a titled tip bubble with a cancel button, either below the anchor with topSharp shown or
 * above it with bottomSharp shown, as chosen by showTop. showDialog fills in the texts and shows
 * the popup transparent at a first estimate 8dp from the anchor, then posts a main-thread task.
 * The companion's showAboveAnchor and showBelowAnchor each recompute the position with the
 * measured width and a 1dp gap. They shift the sharp through handleSharpPos, show the popup again
 * and make it visible. The views found at inflation are kept in fields so handleSharpPos can reach
 * the latest bubble's sharp, and onCancelClicked dismisses the popup held in dialog.
 */
package com.garvevo.revoscan.ui.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.display.ContextUtils
import app.display.DisplayUtils
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.view.BubbleSharpView

class PromptTipBubbleDialog {
    /**
     * These fields describe only the latest bubble; every showDialog call overwrites them.
     */
    private var dialog: PopupWindow? = null
    private var bottomSharp: BubbleSharpView? = null
    private var topSharp: BubbleSharpView? = null
    private var tvTitle: TextView? = null
    private var tvTip: TextView? = null

    fun showDialog(
        anchorView: View, title: String,
        msg: String, showTop: Boolean, posDelta: Point = Point(0, 0), listener: PopupWindow.OnDismissListener? = null
    ) {
        val context: Context = anchorView.context
        ContextUtils.applyLanguage(anchorView.context)
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_prompt_tip_bubble, null)
        contentView.findViewById<View>(R.id.btnCancel).setOnClickListener(DialogClickDispatcherA(this, 9))

        tvTitle = contentView.findViewById<TextView>(R.id.tvTitle)
        tvTip = contentView.findViewById<TextView>(R.id.tvTip)
        tvTitle?.text = title
        tvTip?.text = msg
        topSharp = contentView.findViewById<BubbleSharpView>(R.id.topSharp)
        bottomSharp = contentView.findViewById<BubbleSharpView>(R.id.bottomSharp)
        // Only one sharp is made visible; the other keeps the visibility set in the layout.
        if (showTop) {
            topSharp?.visibility = View.VISIBLE
        } else {
            bottomSharp?.visibility = View.VISIBLE
        }

        // Wraps the content in both dimensions (-2 is WRAP_CONTENT).
        val dialogView = PopupWindow(contentView, -2, -2)
        dialog = dialogView
        dialogView.isFocusable = true
        dialogView.isOutsideTouchable = true
        if (dialogView.isShowing) {
            return
        }

        contentView.alpha = 0f

        // measuredWidth is still 0 here because the content has not been laid out, so this first x
        // puts the bubble's left edge at the anchor's centre.
        val x = DisplayUtils.getViewLocation(anchorView).x + anchorView.width / 2 - contentView.measuredWidth / 2

        if (showTop) {
            // With TOP gravity the bubble's top edge goes 8dp below the anchor's bottom.
            val y = DisplayUtils.getViewLocation(anchorView).y

            showAtLocation(
                dialogView, anchorView, Gravity.TOP or Gravity.START,
                x + posDelta.x,
                y + anchorView.height + DisplayUtils.dpToPx(anchorView.context, 8.0f) + posDelta.y
            )

            if (App.currentInstance != null) {
                // With no main handler the method returns, leaving the bubble showing at alpha 0
                // with no dismiss listener.
                val mainHandler = BaseApplication.instance.mainHandler ?: return

                mainHandler.post(BubblePopupRunnableDispatcherA(anchorView, contentView, posDelta, this, showTop, dialogView, listener, 0))
            }
        } else {
            // With BOTTOM gravity y counts up from the bottom of the screen size that
            // getScreenSize returns. A screen height of 2000 and an anchor top of 1500 give 500,
            // which puts the bubble's bottom at the anchor's top before the 8dp gap is added.
            val y = DisplayUtils.getScreenSize(anchorView.context).y - DisplayUtils.getViewLocation(anchorView).y

            showAtLocation(
                dialogView, anchorView, Gravity.BOTTOM or Gravity.START,
                x + posDelta.x,
                y + DisplayUtils.dpToPx(anchorView.context, 8.0f) + posDelta.y
            )

            if (App.currentInstance != null) {
                val mainHandler = BaseApplication.instance.mainHandler ?: return

                mainHandler.post(BubblePopupRunnableDispatcherB(anchorView, contentView, posDelta, this, showTop, dialogView, listener, 0))
            }
        }
    }

    fun showDialog(
        anchorView: View, title: String,
        msg: String, showTop: Boolean, listener: PopupWindow.OnDismissListener? = null
    ) {
        showDialog(anchorView, title, msg, showTop, Point(0, 0), listener)
    }

    /**
     * Returns without showing when the anchor has no window token, and prints any exception
     * instead of throwing it.
     */
    private fun showAtLocation(
        dialogView: PopupWindow,
        anchorView: View,
        gravity: Int,
        x: Int,
        y: Int
    ) {
        try {
            if (anchorView.windowToken == null) {
                return
            }
            dialogView.showAtLocation(anchorView, gravity, x, y)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    // Shifts the visible sharp when the bubble runs past the right screen edge
    private fun handleSharpPos(contentView: View, showAtTop: Boolean, x: Int) {
        // The content's context must be an Activity, otherwise this cast throws.
        val realScreenSize: Point = DisplayUtils.getRealScreenSize(contentView.context as Activity)
        val screenWidth = realScreenSize.x
        var rightMargin = x
        // Screen width 1080 and content width 400: x 800 gives marginStart 120, x 500 gives 0 and
        // leaves the sharp untouched, and a negative x such as -30 stays -30 and is written as the
        // margin.
        if (x >= 0) {
            if (contentView.measuredWidth + x > screenWidth) {
                rightMargin = contentView.measuredWidth + x - screenWidth
            } else {
                rightMargin = 0
            }
        }
        if (rightMargin != 0) {
            var sharpView: View
            if (showAtTop) {
                // When the matching sharp view is null the method ends with no change.
                sharpView = topSharp ?: return
            } else {
                sharpView = bottomSharp ?: return
            }
            val sharpParams = sharpView.layoutParams as LinearLayout.LayoutParams
            sharpParams.marginStart = rightMargin
            sharpView.layoutParams = sharpParams
        }
    }

    companion object {

        @JvmStatic
        fun onCancelClicked(dialog: PromptTipBubbleDialog, view: View) {
            // Dismisses the popup; the dismiss listener runs only if a reposition has already
            // attached it.
            dialog.dialog?.dismiss()
        }

        @JvmStatic
        fun showAboveAnchor(
            anchorView: View,
            contentView: View,
            posDelta: Point,
            dialog: PromptTipBubbleDialog,
            showTop: Boolean,
            dialogView: PopupWindow,
            listener: PopupWindow.OnDismissListener?
        ) {
            // Same centring as the first show, but run after layout, so measuredWidth is the real
            // width: anchor x 100, width 60 and content 200 give x 30.
            val x = DisplayUtils.getViewLocation(anchorView).x + anchorView.width / 2 - contentView.measuredWidth / 2
            val y = DisplayUtils.getViewLocation(anchorView).y
            // The gap here is 1dp, not the 8dp used for the first show.
            val y2 = y + anchorView.height + DisplayUtils.dpToPx(anchorView.context, 1.0f) + posDelta.y

            // Gets the same x that showAtLocation receives below, posDelta included.
            dialog.handleSharpPos(contentView, showTop, x + posDelta.x)

            // Dismissed first because showAtLocation does nothing to a popup that is already
            // showing.
            dialogView.dismiss()
            dialog.showAtLocation(
                dialogView, anchorView, Gravity.TOP or Gravity.START,
                x + posDelta.x,
                y2
            )
            contentView.alpha = 1f
            // Attached after the dismiss above, so that dismissal does not call the listener.
            dialogView.setOnDismissListener(listener)
        }

        @JvmStatic
        fun showBelowAnchor(
            anchorView: View,
            contentView: View,
            posDelta: Point,
            dialog: PromptTipBubbleDialog,
            showTop: Boolean,
            dialogView: PopupWindow,
            listener: PopupWindow.OnDismissListener?
        ) {
            val x = DisplayUtils.getViewLocation(anchorView).x + anchorView.width / 2 - contentView.measuredWidth / 2
            // Same distance from the bottom of the screen as the first show, now with a 1dp gap.
            val y = DisplayUtils.getScreenSize(anchorView.context).y - DisplayUtils.getViewLocation(anchorView).y
            val y2 = y + DisplayUtils.dpToPx(anchorView.context, 1.0f) + posDelta.y

            dialog.handleSharpPos(contentView, showTop, x + posDelta.x)

            // Dismissed and shown again so the new x, y and sharp margin take effect.
            dialogView.dismiss()
            dialog.showAtLocation(
                dialogView, anchorView, Gravity.BOTTOM or Gravity.START,
                x + posDelta.x,
                y2
            )
            contentView.alpha = 1f
            dialogView.setOnDismissListener(listener)
        }
    }

}
