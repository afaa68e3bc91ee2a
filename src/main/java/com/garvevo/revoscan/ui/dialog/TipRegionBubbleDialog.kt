/*
 * Shows a full-screen popup that puts a tappable overlay over a given view and a tip bubble near
 * it. showDialog inflates the layout and sizes the overlay to the region's width, height and
 * screen top. It first shows the popup fully transparent, then posts a step to the main handler
 * that centers the bubble using measured widths, re-shows the popup at the same offset and makes
 * it opaque. The overlay and the cancel button both dismiss the popup held in dialog, so they only
 * act after showDialog has run.
 */
package com.garvevo.revoscan.ui.dialog

import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.common.LogUtil
import app.display.ContextUtils
import app.display.DisplayUtils
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.view.BubbleSharpView

class TipRegionBubbleDialog {

    /**
     * Holds the most recently shown popup; it stays null until showDialog runs, and both dismiss
     * paths do nothing while it is null.
     */
    private var dialog: PopupWindow? = null

    private var clickView:View? = null
    private var layoutBubble: View? = null
    private var tvTip: TextView? = null
    private var topSharp: BubbleSharpView?=null
    private var bottomSharp: BubbleSharpView? = null

    fun showDialog(
        anchorView:View,
        msg:String,
        posDelta: Point = Point(0,0),
        onlyClickRegion: View,
        listener: PopupWindow.OnDismissListener?=null,){
        val context = onlyClickRegion.context
        ContextUtils.applyLocale(anchorView.context)

        val  contentView = LayoutInflater.from(context)
            .inflate(R.layout.dialog_tip_bubble_click_region, null)
        // The cancel button and the overlay at clickView both close the same popup.
        contentView.findViewById<View>(R.id.btnCancel).setOnClickListener { dismissOnRegionClick() }
        tvTip = contentView.findViewById<TextView>(R.id.tvTip)
        tvTip?.text = msg
        layoutBubble = contentView.findViewById<View>(R.id.layoutBubble)

        clickView = contentView.findViewById(R.id.clickView)
        clickView?.setOnClickListener { dismissDialog() }
        val loc = IntArray(2)
        // Only the vertical screen coordinate is used below; the overlay's horizontal start is a
        // fixed 16dp margin instead of loc[0].
        onlyClickRegion.getLocationOnScreen(loc)
        // The overlay copies the region's size and screen top, e.g. a 200x48 region at y=600 gives
        // a 200x48 overlay with topMargin 600 and marginStart 16dp.
        clickView?.let {
            val lp  = it.layoutParams as FrameLayout.LayoutParams
            lp.width=onlyClickRegion.width
            lp.height=onlyClickRegion.height
            lp.marginStart = DisplayUtils.dpToPx(context , 16f)
            lp.topMargin= loc[1]
            it.layoutParams=lp
        }

        topSharp= contentView.findViewById(R.id.topSharp)
        bottomSharp= contentView.findViewById(R.id.bottomSharp)
        topSharp?.visibility = View.VISIBLE
        val window = PopupWindow(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog = window
        // The window was just created, so this branch runs on every call.
        if (!window.isShowing) {
            contentView.alpha = 0f//透明度0~1 完全透明--完全不透明
            // Horizontal offset centers the content on the region: region x=100, width=200,
            // measured width 80 gives 100+100-40=160.
            val x = DisplayUtils.getViewLocation(onlyClickRegion).x + onlyClickRegion.width / 2 - contentView.measuredWidth / 2
            // With BOTTOM gravity, y is measured up from the screen bottom: screen height 2000,
            // region y 600, 8dp=24px gives 2000-600+24=1424.
            val y =
                DisplayUtils.getScreenSize(onlyClickRegion.context).y - DisplayUtils.getViewLocation(onlyClickRegion).y + DisplayUtils.dpToPx(onlyClickRegion.context, 8f)
            window.showAtLocation(
                onlyClickRegion,
                Gravity.START or Gravity.BOTTOM,
                x + posDelta.x,
                y + posDelta.y
            )
            // Once laid out, center the bubble over the region and show the popup again
            App.currentInstance?.mainHandler?.post {
                layoutBubble?.let { layoutBubble->
                    val form=IntArray(2)
                    anchorView.getLocationOnScreen(form)
                    val lp = layoutBubble.layoutParams as FrameLayout.LayoutParams
                    LogUtil.info("=================${onlyClickRegion.width}, ${layoutBubble.width}")
                    // The overlay starts at 16dp, so adding 16dp keeps the bubble centered on it:
                    // region width 200, bubble width 120, 16dp=48px gives 100-60+48=88.
                    lp.marginStart = onlyClickRegion.width / 2 - layoutBubble.width / 2 + DisplayUtils.dpToPx(context , 16f)
                    lp.topMargin = posDelta.y
                    layoutBubble.layoutParams = lp
                }


                val opItem= DisplayUtils.getViewLocation(onlyClickRegion)
                val x = opItem.x + onlyClickRegion.width / 2 - contentView.measuredWidth / 2
                val y =
                    DisplayUtils.getScreenSize(onlyClickRegion.context).y - DisplayUtils.getViewLocation(onlyClickRegion).y + DisplayUtils.dpToPx(onlyClickRegion.context, 8f)
                window.let {
                    // Dismissing and showing again makes the popup pick up the new bubble margins,
                    // and alpha returns to 1 only after this re-show.
                    it.dismiss()
                    it.showAtLocation(
                        onlyClickRegion,
                        Gravity.START or Gravity.BOTTOM,
                        x + posDelta.x,
                        y + posDelta.y
                    )
                    contentView.alpha = 1f//透明度0~1 完全透明--完全不透明
                    // The caller's listener is attached after the internal dismiss, so the re-show
                    // never fires it.
                    it.setOnDismissListener(listener)

                }
            }
        }
    }

    private fun dismissDialog() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    private fun dismissOnRegionClick() {
        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    companion object {
        /**
         * The view argument is not read; both wrappers only forward to the instance methods.
         */
        @JvmStatic
        fun dismissDialog(dialog: TipRegionBubbleDialog, view: View) {
            dialog.dismissDialog()
        }

        @JvmStatic
        fun dismissOnRegionClick(dialog: TipRegionBubbleDialog, view: View) {
            dialog.dismissOnRegionClick()
        }
    }
}
