/*
 * Shows a small anchored popup menu with five model actions (move, share, continue scan, rename,
 * delete) and forwards each tap to the listener passed to the constructor. showDialog inflates the
 * layout, measures it to learn its natural size, and picks a spot below, above, right of or left
 * of the anchor. It then shows exactly one of four pointer markers, aimed at the anchor's center.
 * The content starts fully transparent and is made opaque by a main-thread post 100 ms after
 * showing. Each row tap first dismisses the popup through the shared `dialog` field and then calls
 * its listener, and every dismissal posts false to the shared popup-showing event.
 */
package com.garvevo.revoscan.ui.dialog

import android.os.Handler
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
import app.livedata.SharedEventHub

class ModelItemMoreDialog(
    val onClickMove: View.OnClickListener,
    val onClickShare: View.OnClickListener,
    val onClickContinueScan: View.OnClickListener,
    val onClickRename: View.OnClickListener,
    val onClickDelete: View.OnClickListener
) {

    /**
     * System UI flags applied to the popup's content view after it is shown, keeping the
     * navigation bar hidden and the layout stable while the popup is up.
     */
    private val FULL_SCREEN_FLAG = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    /**
     * Set by each showDialog call so the companion dispatchers can dismiss the current popup; null
     * until the first call, in which case their dismiss is skipped.
     */
    private var dialog: PopupWindow? = null

    fun showDialog(anchorView: View) {
        val context = anchorView.context
        val contentView: View = LayoutInflater.from(context).inflate(R.layout.dialog_model_item_more, null)

        val tvMove: TextView = contentView.findViewById(R.id.tvMove)
        val tvShare: TextView = contentView.findViewById(R.id.tvShare)
        val tvResume: TextView = contentView.findViewById(R.id.tvResume)
        val tvRename: TextView = contentView.findViewById(R.id.tvRename)
        val tvDelete: TextView = contentView.findViewById(R.id.tvDelete)

        tvMove.text = ContextUtils.getString(R.string.Move)
        tvShare.text = ContextUtils.getString(R.string.Share)
        tvResume.text = ContextUtils.getString(R.string.Resume)
        tvRename.text = ContextUtils.getString(R.string.Rename)
        tvDelete.text = ContextUtils.getString(R.string.Delete)

        // Each row routes through a companion dispatcher, which dismisses the popup before calling
        // the matching constructor listener.
        contentView.findViewById<View>(R.id.layoutModelMove).setOnClickListener { dispatchMoveClick(this, it) }
        contentView.findViewById<View>(R.id.layoutModelShare).setOnClickListener { dispatchShareClick(this, it) }
        contentView.findViewById<View>(R.id.layoutModelContinueScan).setOnClickListener { dispatchContinueScanClick(this, it) }
        contentView.findViewById<View>(R.id.layoutModelRename).setOnClickListener { dispatchRenameClick(this, it) }
        contentView.findViewById<View>(R.id.layoutModelDelete).setOnClickListener { dispatchDeleteClick(this, it) }

        // All four pointer markers start hidden, and the placement branch below makes exactly one
        // visible.
        val topMarker: View = contentView.findViewById(R.id.topSharp)
        val bottomMarker: View = contentView.findViewById(R.id.bottomSharp)
        val leftMarker: View = contentView.findViewById(R.id.leftSharp)
        val rightMarker: View = contentView.findViewById(R.id.rightSharp)
        topMarker.visibility = View.GONE
        bottomMarker.visibility = View.GONE
        leftMarker.visibility = View.GONE
        rightMarker.visibility = View.GONE

        // Measuring with UNSPECIFIED specs gives the popup's natural size before it is shown,
        // which placement needs; measuredWidth and measuredHeight are in pixels despite the "Dp"
        // names.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val miniPopupWidthDp = contentView.measuredWidth
        val miniPopupHeightDp = contentView.measuredHeight

        // Hidden until the popup has been positioned
        contentView.alpha = 0f

        dialog = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val popupWindow = dialog
        popupWindow!!.isFocusable = true
        popupWindow.isOutsideTouchable = true
        // Dismissing the popup, whether from a row tap or from an outside touch, posts false to
        // the popup-showing event.
        popupWindow.setOnDismissListener { postNotBusy() }
        if (!popupWindow.isShowing) {
            val markerSize = DisplayUtils.dpToPx(context, 24f)
            val commonPaddingDp = DisplayUtils.dpToPx(context, 12f)
            val commonOffset = DisplayUtils.dpToPx(context, 37f)
            val betweenPadding = DisplayUtils.dpToPx(context, 8f)
            val transitionPadding = DisplayUtils.dpToPx(context, 6f)
            // Screen bounds come from the tracked top activity rather than from the anchor's
            // context.
            val screenXSize = DisplayUtils.getRealScreenSize(ActivityTracker.instance.topActivity).x
            val screenYSize = DisplayUtils.getRealScreenSize(ActivityTracker.instance.topActivity).y
            // itemViewX and centerY give the anchor's center: its location from
            // DisplayUtils.getViewLocation plus half its width or height.
            val itemViewX = DisplayUtils.getViewLocation(anchorView).x + anchorView.width / 2
            val centerY = DisplayUtils.getViewLocation(anchorView).y + anchorView.height / 2
            // The lowest y the popup would reach if placed below the anchor, padding included; if
            // that is still inside the screen height, the below placement wins.
            val bottomYSpace = centerY + betweenPadding + miniPopupHeightDp + commonPaddingDp + transitionPadding
            var dialogLeftX: Int
            var dialogTopY: Int
            // Try below the anchor, then above, then to its right, else to its left
            if (bottomYSpace < screenYSize) {
                // The popup starts commonOffset left of the anchor's center and is pulled left
                // when it would overrun the right edge. With 72 px markers, 111 px offset, 18 px
                // padding, a 400 px popup and a 1080 px screen, center x 1000 gives 889, then 662,
                // and a marker margin of 1000 - 662 - 36 = 302.
                dialogLeftX = itemViewX - commonOffset
                if (dialogLeftX + miniPopupWidthDp + transitionPadding >= screenXSize) {
                    dialogLeftX = screenXSize - miniPopupWidthDp - transitionPadding
                }
                topMarker.visibility = View.VISIBLE
                val lp: LinearLayout.LayoutParams = topMarker.layoutParams as LinearLayout.LayoutParams
                // Shifts the top marker so its middle lines up with the anchor's center x.
                lp.marginStart = itemViewX - dialogLeftX - markerSize / 2
                topMarker.layoutParams = lp
                dialogTopY = centerY + betweenPadding
            } else {
                // The highest y the popup would start at if placed above the anchor; a positive
                // value means it fits under the top of the screen.
                val topYSpace = centerY - betweenPadding - (miniPopupHeightDp + commonPaddingDp) - transitionPadding
                if (topYSpace > 0) {
                    dialogLeftX = itemViewX - commonOffset
                    if (dialogLeftX + miniPopupWidthDp + transitionPadding >= screenXSize) {
                        dialogLeftX = screenXSize - miniPopupWidthDp - transitionPadding
                    }
                    dialogTopY = centerY - (miniPopupHeightDp + commonPaddingDp) - betweenPadding
                    bottomMarker.visibility = View.VISIBLE
                    val lp: LinearLayout.LayoutParams = bottomMarker.layoutParams as LinearLayout.LayoutParams
                    lp.marginStart = itemViewX - dialogLeftX - markerSize / 2
                    bottomMarker.layoutParams = lp
                } else {
                    // Neither vertical side fits, so it tests whether the popup fits to the right
                    // of the anchor's right edge.
                    val rightXSpace = itemViewX + anchorView.width / 2 + commonPaddingDp + miniPopupWidthDp + transitionPadding
                    if (rightXSpace < screenXSize) {
                        dialogLeftX = itemViewX + anchorView.width / 2
                        // For the side placements, the popup is centered vertically on the screen,
                        // and the marker's top margin moves it to the anchor's center y.
                        dialogTopY = (screenYSize - miniPopupHeightDp) / 2
                        leftMarker.visibility = View.VISIBLE
                        val lp: LinearLayout.LayoutParams = leftMarker.layoutParams as LinearLayout.LayoutParams
                        lp.topMargin = centerY - dialogTopY - markerSize / 2
                        leftMarker.layoutParams = lp
                    } else {
                        // The fallback puts the popup's right edge commonPaddingDp left of the
                        // anchor's left edge, with no further bounds check.
                        dialogLeftX = itemViewX - anchorView.width / 2 - miniPopupWidthDp - commonPaddingDp
                        dialogTopY = (screenYSize - miniPopupHeightDp) / 2
                        rightMarker.visibility = View.VISIBLE
                        val lp: LinearLayout.LayoutParams = rightMarker.layoutParams as LinearLayout.LayoutParams
                        lp.topMargin = centerY - dialogTopY - markerSize / 2
                        rightMarker.layoutParams = lp
                    }
                }
            }
            // START or TOP gravity makes dialogLeftX and dialogTopY the popup's top-left corner.
            popupWindow.showAtLocation(anchorView, Gravity.START or Gravity.TOP, dialogLeftX, dialogTopY)
            popupWindow.contentView.systemUiVisibility = FULL_SCREEN_FLAG
            popupWindow.isFocusable = true
            popupWindow.update()
            // The alpha restore is posted only when both App.instance and the main handler exist.
            // Otherwise the content stays at alpha 0.
            if (App.instance != null) {
                val mainHandler: Handler? = BaseApplication.instance.mainHandler
                if (mainHandler != null) {
                    mainHandler.postDelayed({ restoreAlpha(contentView) }, 100)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun dispatchMoveClick(dialog: ModelItemMoreDialog, view: View) {
            dialog.dialog?.dismiss()
            dialog.onClickMove.onClick(view)
        }

        @JvmStatic
        fun dispatchShareClick(dialog: ModelItemMoreDialog, view: View) {
            dialog.dialog?.dismiss()
            dialog.onClickShare.onClick(view)
        }

        @JvmStatic
        fun dispatchContinueScanClick(dialog: ModelItemMoreDialog, view: View) {
            dialog.dialog?.dismiss()
            dialog.onClickContinueScan.onClick(view)
        }

        @JvmStatic
        fun dispatchRenameClick(dialog: ModelItemMoreDialog, view: View) {
            dialog.dialog?.dismiss()
            dialog.onClickRename.onClick(view)
        }

        @JvmStatic
        fun dispatchDeleteClick(dialog: ModelItemMoreDialog, view: View) {
            dialog.dialog?.dismiss()
            dialog.onClickDelete.onClick(view)
        }

        @JvmStatic
        fun postNotBusy() {
            SharedEventHub.getPopupShowingEvent().postValue(false)
        }

        @JvmStatic
        fun restoreAlpha(contentView: View) {
            contentView.alpha = 1f
        }
    }
}
