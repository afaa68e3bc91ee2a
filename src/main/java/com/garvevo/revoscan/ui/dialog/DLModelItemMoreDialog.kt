/*
 * Shows a small popup menu with share, rename and delete entries beside a tapped view, with one of
 * four pointer views aimed at that view's center. showDialog inflates and measures the layout,
 * then picks a side in this order: below the anchor, above it, to its right, else to its left, by
 * checking the measured size against the screen size. The popup is shown at alpha 0 and made
 * opaque 100 ms later. Each entry dismisses the popup and then runs the matching constructor
 * listener, and every dismissal posts false to SharedEventHub.dismissPop().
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
import app.livedata.SharedEventHub

class DLModelItemMoreDialog(
    val onClickShare: View.OnClickListener,
    val onClickRename: View.OnClickListener,
    val onClickDelete: View.OnClickListener
) {

    private var dialog: PopupWindow? = null


    /**
     * Applied to the popup's content view after showing, so the navigation bar stays hidden in
     * sticky immersive mode while the popup is up.
     */
    private val FULL_SCREEN_FLAG: Int = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY


    fun showDialog(anchorView: View) {
        val context = anchorView.context
        ContextUtils.initContext(anchorView.context)
        val layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_dl_model_item_more, null)


        val tvShare = layoutView.findViewById<TextView>(R.id.tvShare)
        tvShare.setText(ContextUtils.getString(R.string.Share))

        val tvRename = layoutView.findViewById<TextView>(R.id.tvRename)
        tvRename.setText(ContextUtils.getString(R.string.Rename))

        val tvDelete = layoutView.findViewById<TextView>(R.id.tvDelete)
        tvDelete.setText(ContextUtils.getString(R.string.Delete))



        layoutView.findViewById<View>(R.id.layoutModelShare).setOnClickListener {
          onShareClick(it)
        }
        layoutView.findViewById<View>(R.id.layoutModelRename).setOnClickListener {
            onRenameClick(it)
        }
        layoutView.findViewById<View>(R.id.layoutModelDelete).setOnClickListener {
            onDeleteClick(it)
        }

        val topSharp = layoutView.findViewById<View>(R.id.topSharp)
        val bottomSharp = layoutView.findViewById<View>(R.id.bottomSharp)
        val leftSharp = layoutView.findViewById<View>(R.id.leftSharp)
        val rightSharp = layoutView.findViewById<View>(R.id.rightSharp)

        // All four pointers start hidden; the placement branch below makes exactly one of them
        // visible and moves it toward the anchor.
        topSharp.visibility = View.GONE
        bottomSharp.visibility = View.GONE
        leftSharp.visibility = View.GONE
        rightSharp.visibility = View.GONE

        // Measuring with UNSPECIFIED specs yields the layout's natural size, which the placement
        // math needs before the popup exists.
        layoutView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val popupWidth = layoutView.measuredWidth
        val popupHeight = layoutView.measuredHeight

        // The popup is placed while fully transparent; restoreAlpha sets it back to 1 after 100
        // ms, and only if App.currentInstance is non-null.
        layoutView.alpha = 0f
        dialog = PopupWindow(layoutView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isFocusable = true
            isOutsideTouchable = true
            setOnDismissListener {
                postFalseFlag()
            }
        }
        if (!dialog?.isShowing!!) {
            val sharpSize = DisplayUtils.dpToPx(context, 24f)

            val sharpOffset = DisplayUtils.dpToPx(context, 12f)

            val dialogOffset = DisplayUtils.dpToPx(context, 37f)

            val betweenViewDp = DisplayUtils.dpToPx(context, 8f)

            val offsetDp = DisplayUtils.dpToPx(context, 6f)
            // Screen bounds for the fit checks come from the top activity, not from the anchor's
            // context.
            val screenWidth = DisplayUtils.getRealScreenSize(ActivityTracker.instance.getTopActivity()).x
            val screenHeight = DisplayUtils.getRealScreenSize(ActivityTracker.instance.getTopActivity()).y
            val anchorCenterX = DisplayUtils.getViewLocation(anchorView).x + anchorView.width / 2
            var dialogX = anchorCenterX

            val anchorCenterY = DisplayUtils.getViewLocation(anchorView).y + anchorView.height / 2
            var dialogY = anchorCenterY + betweenViewDp

            // Place the popup below the anchor if it fits, else above, else to its right, else to its left
            if (dialogY + popupHeight + sharpOffset + offsetDp < screenHeight) {
                // Shifts the popup left by 37dp from the anchor center, then pulls it back so its
                // right edge stays 6dp inside the screen. At density 3 with a 1080px screen, a
                // 400px popup and anchorCenterX 1000: 1000-111=889, 889+400+18 ≥ 1080, so dialogX
                // becomes 1080-400-18=662.
                dialogX -= dialogOffset

                if (dialogX + popupWidth + offsetDp >= screenWidth){
                    dialogX = screenWidth - popupWidth - offsetDp
                }

                topSharp.visibility = View.VISIBLE

                var params =
                    topSharp.layoutParams as LinearLayout.LayoutParams
                // Centers the 24dp pointer under the anchor's center; with the numbers above,
                // 1000-662-36 gives a start margin of 302px.
                params.marginStart = anchorCenterX - dialogX - sharpSize / 2
                topSharp.layoutParams = params

            } else {
                if (anchorCenterY - betweenViewDp - (popupHeight + sharpOffset) - offsetDp > 0){
                    dialogX -= dialogOffset

                    if (dialogX + popupWidth + offsetDp >= screenWidth){
                        dialogX = screenWidth - popupWidth - offsetDp
                    }

                    // Places the popup so its bottom edge ends sharpOffset plus 8dp above the
                    // anchor center.
                    dialogY = anchorCenterY - (popupHeight + sharpOffset) - betweenViewDp


                    bottomSharp.visibility = View.VISIBLE

                    val params =
                        bottomSharp.layoutParams as LinearLayout.LayoutParams
                    params.marginStart = anchorCenterX - dialogX - sharpSize / 2
                    bottomSharp.layoutParams = params

                }else{
                    // Right of the anchor when popup and pointer fit before the right screen edge;
                    // otherwise the left branch is taken without any fit check.
                    if (anchorCenterX + anchorView.width / 2 + sharpOffset + popupWidth + offsetDp < screenWidth){
                        dialogX = anchorCenterX + anchorView.width / 2

                        // Side placements center the popup vertically on the screen, so the
                        // pointer's top margin, not the popup, tracks the anchor: with a 2400px
                        // screen, a 600px popup and anchorCenterY 1500, dialogY is 900 and the
                        // margin is 1500-900-36=564.
                        dialogY = (screenHeight - popupHeight) / 2

                        leftSharp.visibility = View.VISIBLE

                        val params =
                            leftSharp.layoutParams as LinearLayout.LayoutParams
                        params.topMargin = anchorCenterY - dialogY - sharpSize/2
                        leftSharp.layoutParams = params
                    }else{
                        dialogX = anchorCenterX - anchorView.width / 2 - popupWidth - sharpOffset

                        dialogY = (screenHeight - popupHeight) / 2

                        rightSharp.visibility = View.VISIBLE

                        val params =
                            rightSharp.layoutParams as LinearLayout.LayoutParams
                        params.topMargin = anchorCenterY  - dialogY - sharpSize / 2
                        rightSharp.layoutParams = params
                    }

                }

            }
            // Coordinates are absolute pixels under START|TOP gravity, matching the screen-based
            // values computed above.
            dialog?.showAtLocation(anchorView, Gravity.START or Gravity.TOP, dialogX, dialogY)
            dialog?.contentView?.systemUiVisibility = FULL_SCREEN_FLAG

            dialog?.isFocusable = true
            dialog?.update()

            val mainHandler = if (App.currentInstance != null) BaseApplication.instance.mainHandler else null
            mainHandler?.postDelayed({
                restoreAlpha(layoutView)
            }, 100)
        }


    }

    /**
     * Dismissing first runs the dismiss listener, and so posts false, before the caller's listener
     * is invoked.
     */
    private fun onShareClick(view: View){
        dialog?.dismiss()
        onClickShare.onClick(view)
    }
    private fun onRenameClick(view: View){
        dialog?.dismiss()
        onClickRename.onClick(view)
    }
    private fun onDeleteClick(view: View){
        dialog?.dismiss()
        onClickDelete.onClick(view)
    }

    companion object {
        @JvmStatic
        fun onShareClick(dialog: DLModelItemMoreDialog, view: View) = dialog.onShareClick(view)

        @JvmStatic
        fun onRenameClick(dialog: DLModelItemMoreDialog, view: View) = dialog.onRenameClick(view)

        @JvmStatic
        fun onDeleteClick(dialog: DLModelItemMoreDialog, view: View) = dialog.onDeleteClick(view)

        @JvmStatic
        fun postFalseFlag() {
            SharedEventHub.dismissPop().postValue(false)
        }

        @JvmStatic
        fun restoreAlpha(view: View?) {
            view?.alpha = 1f
        }
    }
}
