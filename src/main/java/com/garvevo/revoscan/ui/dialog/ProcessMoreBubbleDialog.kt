/*
 * Shows a small popup menu under an anchor view with a continue-scan entry and a screenshot entry;
 * each companion click handler dismisses the popup and posts a null value to its own
 * SharedEventHub event. showDialog inflates the layout, wires the buttons and shows the popup
 * transparent beneath the anchor. It then widens the content for some languages and posts a
 * main-thread task that dismisses the popup, shows it again centred on its measured width and
 * makes it visible. The last PopupWindow created is kept in dialog so the companion handlers can
 * dismiss it.
 */
package com.garvevo.revoscan.ui.dialog

import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import app.common.SettingsStore
import app.display.ContextUtils
import app.display.DisplayUtils
import app.livedata.SharedEventHub
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R

class ProcessMoreBubbleDialog {

    /**
     * Holds only the most recent popup; each showDialog call replaces it, and both click handlers
     * dismiss whatever it holds.
     */
    private var dialog: PopupWindow? = null

    fun showDialog(
        anchorView: View,
        posDelta: Point = Point(0, 0),
        hideContinueScan: Boolean,
        listener: PopupWindow.OnDismissListener? = null,
    ) {
        val context = anchorView.context
        ContextUtils.applyLanguage(anchorView.context)
        val inflater =
            LayoutInflater.from(context)
        val contentView: View = inflater.inflate(R.layout.dialog_process_more_bubble, null)

        contentView.findViewById<View>(R.id.btnContinueScan)
            .setOnClickListener(DialogClickDispatcherD(this, 13))

        // hideContinueScan hides the button and the view with id line together.
        if (hideContinueScan) {
            contentView.findViewById<View>(R.id.btnContinueScan).visibility = View.GONE
            contentView.findViewById<View>(R.id.line).visibility = View.GONE
        }

        contentView.findViewById<View>(R.id.btnScreenShot)
            .setOnClickListener(DialogClickRouter(this, 8))

        // -2 is WRAP_CONTENT for both width and height, so the popup takes the content's size.
        val dialogView = PopupWindow(contentView, -2, -2)
        dialog = dialogView
        dialogView.isFocusable = true
        dialogView.isOutsideTouchable = true

        if (dialogView.isShowing) {
            return
        }

        // Kept invisible until the posted task has repositioned it, so the first position is never
        // seen.
        contentView.alpha = 0f

        // The content has not been measured yet, so measuredWidth is 0 here and the left edge
        // lands on the anchor's centre. The posted task repeats this after layout: an anchor at x
        // 100 with width 60 and a content width of 200 gives 30 + 100 - 100 = 30.
        val x = (anchorView.width / 2 + DisplayUtils.getViewLocation(anchorView).x) - contentView.measuredWidth / 2
        val y = DisplayUtils.getViewLocation(anchorView).y

        // The top edge goes 8dp below the anchor's bottom, shifted by posDelta.
        showAtLocation(
            dialogView, anchorView, Gravity.TOP or Gravity.START,
            x + posDelta.x,
            y + anchorView.height + DisplayUtils.dpToPx(anchorView.context, 8.0f) + posDelta.y
        )

        // SYS falls back to English here, so a system language setting never gets one of the fixed
        // widths below.
        var language = ContextUtils.Language.fromValue(SettingsStore.getLanguage())
        if (language == ContextUtils.Language.SYS) {
            language = ContextUtils.Language._EN
        }

        // Widen the content for some languages
        if (language == ContextUtils.Language._PT ||
            language == ContextUtils.Language._DE
        ) {
            val layoutContent = contentView.findViewById<LinearLayout>(R.id.layoutContent)
            val layoutContentLayoutParams = layoutContent.layoutParams
            // A fixed 180dp width replaces the layout's own width; the reposition below then
            // centres the popup on this new width.
            layoutContentLayoutParams.width = DisplayUtils.dpToPx(context, 180.0f)
            layoutContent.layoutParams = layoutContentLayoutParams
        } else if (language == ContextUtils.Language._ES ||
            language == ContextUtils.Language._FR ||
            language == ContextUtils.Language._IT ||
            language == ContextUtils.Language._JA ||
            language == ContextUtils.Language._TR
        ) {
            val layoutContent = contentView.findViewById<LinearLayout>(R.id.layoutContent)
            val layoutContentLayoutParams = layoutContent.layoutParams
            layoutContentLayoutParams.width = DisplayUtils.dpToPx(context, 210.0f)
            layoutContent.layoutParams = layoutContentLayoutParams
        }

        // Show again once laid out, using the measured width, then make it visible
        if (App.currentInstance != null) {
            BaseApplication.instance.mainHandler?.post(Runnable {
                val x2 = (anchorView.width / 2 + DisplayUtils.getViewLocation(anchorView).x) - contentView.measuredWidth / 2
                val y2 = DisplayUtils.getViewLocation(anchorView).y

                val y3 =
                    y2 + anchorView.height + DisplayUtils.dpToPx(
                        anchorView.context,
                        8.0f
                    ) + posDelta.y

                // PopupWindow.showAtLocation returns without moving a popup that is already
                // showing, so it is dismissed first and then shown again.
                dialogView.dismiss()

                showAtLocation(
                    dialogView, anchorView, Gravity.TOP or Gravity.START,
                    x2 + posDelta.x,
                    y3
                )

                contentView.alpha = 1f
                // The listener is attached only after the reshow, so the dismiss() call above does
                // not trigger it.
                dialogView.setOnDismissListener(listener)
            })

        }
    }

    /**
     * Shows the menu without the continue-scan entry, with no offset and no listener.
     */
    fun showDialogWithHideResumeScan(
        anchorView: View,
    ) {
        showDialog(anchorView, Point(0, 0), true, null)
    }

    fun showDialog(
        anchorView: View,
    ) {
        showDialog(anchorView, Point(0, 0), false, null)
    }

    /**
     * Skips showing when the anchor is not attached to a window (null token), and prints any
     * exception from showAtLocation instead of throwing it.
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

    companion object {

        /**
         * Dismisses the menu, then posts null to event91 so its observers receive the click.
         */
        @JvmStatic
        fun onScreenShotClicked(dialog: ProcessMoreBubbleDialog, view: View) {
            dialog.dialog?.dismiss()
            SharedEventHub.event91.postValue(null)
        }

        @JvmStatic
        fun onContinueScanClicked(dialog: ProcessMoreBubbleDialog, view: View) {
            dialog.dialog?.dismiss()
            SharedEventHub.event90.postValue(null)
        }
    }

}
