/*
 * Shows a small bubble below an anchor view with continue-scan, use-frame-scan and screenshot
 * actions; each one dismisses the bubble and posts to its matching `SharedEventHub` event. Entries
 * are hidden for the RANGE3 camera model or when the caller asks to hide resume. The bubble is
 * first shown transparent, is widened for some languages, and is then dismissed and re-shown from
 * a posted runnable so it can be centred on its measured width. The caller's dismiss listener is
 * attached only after that re-show.
 */
package com.garvevo.revoscan.ui.dialog

import android.graphics.Point
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import app.common.SettingsStore
import device.DeviceModels
import app.display.ContextUtils
import app.display.DeviceModel
import app.display.DisplayUtils
import app.livedata.SharedEventHub

class FrameProcessMoreBubbleDialog {
    /**
     * Holds the most recent popup; the click handlers dismiss it through this field.
     */
    var dialog: PopupWindow? = null

    fun showDialog(
        anchorView: View,
        posDelta: Point = Point(0, 0),
        hideResumeScan: Boolean,
        dismissListener: PopupWindow.OnDismissListener? = null
    ) {
        val context = anchorView.context
        ContextUtils.applyLanguage(anchorView.context)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_frame_process_more_bubble, null)

        val continueScan = dialogView.findViewById<View>(R.id.btnContinueScan)
        continueScan.setOnClickListener {
            dialog?.dismiss()
            SharedEventHub.continueScanEvent.postValue(null)
        }

        // The connected camera's model decides the entries: RANGE3 hides both scan entries, while
        // `hideResumeScan` hides only continue-scan.
        val isRange3 = DeviceModels.getDeviceModel(SettingsStore.getConnectedCameraId()) == DeviceModel.RANGE3

        if (hideResumeScan || isRange3) {
            dialogView.findViewById<View>(R.id.btnContinueScan).setVisibility(View.GONE)
            dialogView.findViewById<View>(R.id.line).setVisibility(View.GONE)
        }

        val useFrameScan = dialogView.findViewById<View>(R.id.btnUseFrameScan)
        useFrameScan.setOnClickListener {
            dialog?.dismiss()
            SharedEventHub.useFrameScanEvent.postValue(null)
        }

        if (isRange3) {
            dialogView.findViewById<View>(R.id.btnUseFrameScan).setVisibility(View.GONE)
            dialogView.findViewById<View>(R.id.line2).setVisibility(View.GONE)
        }

        val screenShot = dialogView.findViewById<View>(R.id.btnScreenShot)
        screenShot.setOnClickListener {
            dialog?.dismiss()
            SharedEventHub.screenShotEvent.postValue(null)
        }

        val popupWindow = PopupWindow(dialogView, -2, -2)
        dialog = popupWindow
        popupWindow.setFocusable(true)
        popupWindow.setOutsideTouchable(true)
        // The window was created on the line above, so this branch always runs.
        if (!popupWindow.isShowing()) {
            dialogView.setAlpha(0.0f)
            val viewLocation = DisplayUtils.getViewLocation(anchorView)
            val anchorCenterX = viewLocation.x + (anchorView.getWidth() / 2)
            // The view has not been measured yet, so on this first pass the measured width is 0
            // and the left edge sits at the anchor centre. For example, anchor x 100 and width 200
            // give popupX 200 plus `posDelta.x`.
            val centeredX = anchorCenterX - (dialogView.getMeasuredWidth() / 2)
            val offsetX = posDelta.x
            val popupX = centeredX + offsetX
            val anchorY = DisplayUtils.getViewLocation(anchorView).y
            val gap = DisplayUtils.dpToPx(anchorView.getContext(), 8.0f)
            // The top edge goes 8 dp below the anchor's bottom edge, shifted by `posDelta.y`.
            val belowAnchorY = anchorView.getHeight() + anchorY + gap
            val offsetY = posDelta.y
            showAtLocation(popupWindow, anchorView, 8388659, popupX, belowAnchorY + offsetY)
            var currentLanguage = ContextUtils.Language.fromValue(SettingsStore.getLanguage())
            // The system-language setting counts as English, which keeps the layout's own width.
            if (currentLanguage == ContextUtils.Language.SYS) {
                currentLanguage = ContextUtils.Language._EN
            }
            if (currentLanguage == ContextUtils.Language._PT || currentLanguage == ContextUtils.Language._DE) {
                val layoutContent = dialogView.findViewById<LinearLayout>(R.id.layoutContent)
                val layoutParams = layoutContent.getLayoutParams()
                // The width is changed after the first show, so the measurement used by the posted
                // re-placement already includes it.
                layoutParams.width = DisplayUtils.dpToPx(context, 180.0f)
                layoutContent.setLayoutParams(layoutParams)
            } else if (currentLanguage == ContextUtils.Language._ES ||
                currentLanguage == ContextUtils.Language._FR ||
                currentLanguage == ContextUtils.Language._IT ||
                currentLanguage == ContextUtils.Language._JA ||
                currentLanguage == ContextUtils.Language._TR
            ) {
                val layoutContent = dialogView.findViewById<LinearLayout>(R.id.layoutContent)
                val layoutParams = layoutContent.getLayoutParams()
                layoutParams.width = DisplayUtils.dpToPx(context, 210.0f)
                layoutContent.setLayoutParams(layoutParams)
            }

            if (App.currentInstance != null) {
                val mainHandler: Handler? = BaseApplication.instance.mainHandler
                if (mainHandler != null) {
                    // Re-place the popup once it has been laid out and its real width is known
                    mainHandler.post(
                        Runnable {
                            val viewLocation = DisplayUtils.getViewLocation(anchorView)
                            val anchorCenterX = viewLocation.x + (anchorView.getWidth() / 2)
                            // Now that the view has been measured, the popup is centred on the
                            // anchor. With a 160 px width and an anchor centre of 200, popupX
                            // becomes 120 plus `posDelta.x`.
                            val centeredX = anchorCenterX - (dialogView.getMeasuredWidth() / 2)
                            val offsetX = posDelta.x
                            val popupX = centeredX + offsetX
                            val anchorY = DisplayUtils.getViewLocation(anchorView).y
                            val gap = DisplayUtils.dpToPx(anchorView.getContext(), 8.0f)
                            val belowAnchorY = anchorView.getHeight() + anchorY + gap
                            val offsetY = posDelta.y
                            val popupY = belowAnchorY + offsetY
                            // Dismissing and showing again applies the new coordinates. No dismiss
                            // listener is set yet, so this internal dismiss does not reach the
                            // caller.
                            popupWindow.dismiss()
                            showAtLocation(popupWindow, anchorView, 8388659, popupX, popupY)
                            dialogView.setAlpha(1.0f)
                            // Attached only after the re-show, so the caller hears only later
                            // dismissals.
                            popupWindow.setOnDismissListener(dismissListener)
                        }
                    )
                }
            }
        }
    }

    private fun showAtLocation(popupWindow: PopupWindow, anchorView: View, gravity: Int, x: Int, y: Int) {
        try {
            // Returns without showing when the anchor is not attached to a window. Any exception
            // thrown while showing is caught and printed, so a failed show leaves the popup hidden
            // instead of crashing.
            if (anchorView.getWindowToken() == null) {
                return
            }
            popupWindow.showAtLocation(anchorView, gravity, x, y)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the bubble with no offset and no dismiss listener, keeping the continue-scan entry
     * unless the camera model hides it.
     */
    fun showDialog(anchorView: View) {
        showDialog(anchorView, Point(0, 0), false, null)
    }

    /**
     * Same as the plain overload but always hides continue-scan and its divider.
     */
    fun showDialogWithHideResumeScan(anchorView: View) {
        showDialog(anchorView, Point(0, 0), true, null)
    }
}
