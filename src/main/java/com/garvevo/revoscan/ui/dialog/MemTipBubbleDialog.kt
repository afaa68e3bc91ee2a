/*
 * Shows a tip bubble holding a message next to an anchor view. When show2top is true, the bubble's
 * top edge is placed 8dp below the anchor's bottom; when it is false, its bottom edge is placed
 * 8dp above the anchor's top. The window is first shown transparent, and then on a later
 * main-thread message it is dismissed and shown again at coordinates read anew. Only after that is
 * it made visible and given the caller's dismiss listener. Each show goes through a helper that
 * skips anchors with no window token and prints exceptions.
 */
package com.garvevo.revoscan.ui.dialog

import android.annotation.SuppressLint
import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.display.ContextUtils
import app.display.DisplayUtils
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R

class MemTipBubbleDialog {
    var tvTip: TextView? = null
    /**
     * Holds the latest popup so callers can reach or dismiss it.
     */
    var dialog: PopupWindow? = null

    /**
     * posDelta shifts both coordinates in pixels and is added after the anchor-based position is
     * worked out.
     */
    fun showDialog(anchorView: View, msg: String, show2top: Boolean, posDelta: Point = Point(0, 0), listener: PopupWindow.OnDismissListener? = null) {
        val context = anchorView.context
        ContextUtils.getOrientation(anchorView.context)
        @SuppressLint("InflateParams") val view: View = LayoutInflater.from(context).inflate(R.layout.dialog_mem_tip_bubble, null)
        tvTip = view.findViewById(R.id.tvTip)
        if (tvTip != null) {
            tvTip!!.text = msg
        }
        val window = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog = window
        window.isFocusable = true
        window.isOutsideTouchable = true
        if (!window.isShowing) {
            view.alpha = 0f
            if (show2top) {
                val x = DisplayUtils.getViewLocation(anchorView).x + anchorView.width / 2 + posDelta.x
                // e.g. anchor y 300, height 100 and density 3 (8dp=24) give y=424, so the bubble's
                // top sits 24 px below the anchor.
                val y = DisplayUtils.getViewLocation(anchorView).y + anchorView.height + DisplayUtils.dpToPx(anchorView.context, 8.0f) + posDelta.y
                showAtLocation(window, anchorView, Gravity.START or Gravity.TOP, x, y)
                if (App.currentInstance == null) {
                    return
                }
                val mainHandler = BaseApplication.instance.mainHandler ?: return
                // The posted block reads the anchor location again when it runs and shows the
                // window a second time at that spot.
                mainHandler.post {

                    // set new position
                    val x1 = DisplayUtils.getViewLocation(anchorView).x + anchorView.width / 2 + posDelta.x
                    val y1 = DisplayUtils.getViewLocation(anchorView).y + anchorView.height + DisplayUtils.dpToPx(anchorView.context, 8.0f) + posDelta.y
                    // Dismissing before the listener is attached keeps this reshow from firing the
                    // caller's listener.
                    window.dismiss()
                    showAtLocation(window, anchorView, Gravity.START or Gravity.TOP, x1, y1)
                    view.alpha = 1f
                    window.setOnDismissListener(listener)
                }
            } else {
                val x = DisplayUtils.getViewLocation(anchorView).x + anchorView.width / 2 + posDelta.x
                // With BOTTOM gravity, y counts up from the screen's bottom; e.g. screen height
                // 2000, anchor y 1500 and 8dp=24 give 524, which puts the bubble's bottom 24 px
                // above the anchor's top.
                val y = DisplayUtils.getScreenSize(anchorView.context).y - DisplayUtils.getViewLocation(anchorView).y + DisplayUtils.dpToPx(anchorView.context, 8.0f) + posDelta.y
                showAtLocation(window, anchorView, Gravity.START or Gravity.BOTTOM, x, y)
                if (App.currentInstance == null) {
                    return
                }
                val mainHandler = BaseApplication.instance.mainHandler ?: return
                mainHandler.post {

                    // set new position
                    val x12 = DisplayUtils.getViewLocation(anchorView).x + anchorView.width / 2 + posDelta.x
                    val y12 = DisplayUtils.getScreenSize(anchorView.context).y - DisplayUtils.getViewLocation(anchorView).y + DisplayUtils.dpToPx(anchorView.context, 8.0f) + posDelta.y
                    window.dismiss()
                    showAtLocation(window, anchorView, Gravity.START or Gravity.BOTTOM, x12, y12)
                    view.alpha = 1f
                    window.setOnDismissListener(listener)
                }
            }
        }
    }

    private fun showAtLocation(window: PopupWindow, anchor: View, gravity: Int, xIn: Int, yIn: Int) {
        try {
            // An anchor with no window token is not attached to a window, so nothing is shown.
            if (anchor.windowToken == null) {
                return
            }
            window.showAtLocation(anchor, gravity, xIn, yIn)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as the main overload, with a zero position offset.
     */
    fun showDialog(anchorView: View, msg: String, show2top: Boolean, listener: PopupWindow.OnDismissListener? = null) {
        showDialog(anchorView, msg, show2top, Point(0, 0), listener)
    }
}
