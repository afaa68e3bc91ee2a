/*
 * Opens a Copy/Delete popup menu beside an action row's more button. onClick throttles the view,
 * turns its tag into an item index and calls showActionMoreDialog. That method casts the adapter's
 * listener to NordeVikActionRefresher and builds insert and delete listeners from that callback
 * and the index. It then measures the content, shows the popup below or above the button with the
 * arrow aimed at it, and posts a runnable for the content 100 ms later.
 */
package com.garvevo.revoscan.ble.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import nordevik.ui.NordeVikActionRefresher
import nordevik.ui.NordeVikDeleteActionListener
import nordevik.ui.NordeVikInsertActionListener
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.ble.bean.NordeVikActionInfo
import throttle.ClickThrottle
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.MenuActions
import app.ui.handlers.ResetOnDismissListener
import app.ui.handlers.TemplateClickListener
import app.ui.handlers.ViewEnableRunnable
import app.common.ActivityTracker
import app.display.DisplayUtils
import app.display.ContextUtils

class NordeVikActionMoreClickListener(
    private val adapter: NordeVikAdvanceActionAdapter,
    private val holder: NordeVikAdvanceActionAdapter.ActionViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        // 防止重复点击
        ClickThrottle.throttle(view, 500L)

        // The tag under the view's own id must be an Int index, or the cast throws. Values outside
        // items end the click without a popup.
        val tag = view.getTag(view.id) as Int

        // 增加数组约束
        if (tag < 0 || tag >= adapter.items.size) {
            return
        }

        adapter.listener.run {
            showActionMoreDialog(holder.btnMore, adapter.items[tag] as NordeVikActionInfo, tag)
        }
    }

    private fun showActionMoreDialog(targetView: View, bean: NordeVikActionInfo, index: Int) {
        // Precondition: the adapter's listener must implement NordeVikActionRefresher, or this
        // cast throws before any popup is built. Both listeners below get the same row index, and
        // the insert listener also gets the item itself.
        val callback = adapter.listener as NordeVikActionRefresher

        //显示一个弹窗
        val actions = MenuActions(
            NordeVikInsertActionListener(callback, index, bean),
            NordeVikDeleteActionListener(callback, index)
        )

        val context = targetView.context
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_template_action_item_more, null)

        // 设置按钮文字
        val tvCopy = contentView.findViewById<TextView>(R.id.tvCopy)
        tvCopy.text = ContextUtils.getString(R.string.Copy)

        val tvDelete = contentView.findViewById<TextView>(R.id.tvDelete)
        tvDelete.text = ContextUtils.getString(R.string.Delete)

        // 2. 设置按钮点击监听
        contentView.findViewById<View>(R.id.layoutCopy).setOnClickListener(
            TemplateClickListener(actions, 0)
        )

        contentView.findViewById<View>(R.id.layoutDelete).setOnClickListener(
            ActivityClickListener(actions, 1)
        )

        //3.处理箭头方向动态切换
        val ivTopSharp = contentView.findViewById<View>(R.id.topSharp)
        val ivBottomSharp = contentView.findViewById<View>(R.id.bottomSharp)

        //4.测量弹窗尺寸
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        )

        val popupWidth = contentView.measuredWidth
        val popupHeight = contentView.measuredHeight


        // 初始化弹窗透明度为0（默认透明）
        contentView.alpha = 0f
        // 5.创建弹窗并配置属性
        val popup = PopupWindow(contentView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isFocusable = true
            isOutsideTouchable = true
            setOnDismissListener(ResetOnDismissListener())
        }
        actions.popup = popup
        // 6.计算弹窗位置（基于 targetView 的位置）
        if (!popup.isShowing) {
            val insetFirst = DisplayUtils.dpToPx(context, 12f)     // 12dp
            val insetsAnd = DisplayUtils.dpToPx(context, 48f)
            val insets = DisplayUtils.dpToPx(context, 8f)
            // The popup is anchored on the button's horizontal centre, shifted left by the popup
            // width and back right by 48 dp. At 3 px per dp, button x 900, width 120 and a 360 px
            // popup give 960 - 360 + 144 = 744. Since 744 + 360 reaches 1080, it is clamped to
            // 720.
            var offsetX = targetView.width / 2 + DisplayUtils.getViewLocation(targetView).x - popupWidth + insetsAnd
            var offsetY = targetView.height / 2 + DisplayUtils.getViewLocation(targetView).y + insets // 默认弹窗显示在 targetView 下方
            val screenSize = DisplayUtils.getRealScreenSize(ActivityTracker.instance.topActivity) // 获取屏幕尺寸

            val screenWidth = screenSize.x   // 屏幕宽度
            val screenHeight = screenSize.y // 屏幕高度

            // 7.调整弹窗位置防止超出边界
            // 防止超出右侧屏幕边界
            if (offsetX + popupWidth >= screenWidth) {
                offsetX = screenWidth - popupWidth
            }

            //展示布局计算
            if (offsetY + popupHeight < screenHeight) {// 下方放得下
                ivTopSharp.visibility = View.VISIBLE
                var topParams = ivTopSharp.layoutParams as LinearLayout.LayoutParams

                // The inset is negative, so the arrow sits 15 dp to the right of the button's left
                // edge, relative to the popup: 900 - 720 + 45 = 225 px in the clamped example.
                val insets2 = DisplayUtils.dpToPx(context, -15f)

                val sharpLeft = DisplayUtils.getViewLocation(targetView).x -  offsetX - insets2

                topParams.setMarginStart(sharpLeft)
                ivTopSharp.layoutParams = topParams

            } else {// 弹窗显示在上方，展示下方的尖角
                // Above the button, the popup's bottom ends 12 dp plus 8 dp above the button's
                // vertical centre.
                offsetY = targetView.height / 2 + DisplayUtils.getViewLocation(targetView).y - (popupHeight + insetFirst) - insets
                ivBottomSharp.visibility = View.VISIBLE
                val bottomParams = ivBottomSharp.layoutParams as LinearLayout.LayoutParams

                val insets2 = DisplayUtils.dpToPx(context, -15f)

                val sharpLeft = DisplayUtils.getViewLocation(targetView).x -  offsetX - insets2

                bottomParams.setMarginStart(sharpLeft)
                ivBottomSharp.layoutParams = bottomParams


            }
            // 显示弹窗
            popup.showAtLocation(targetView, Gravity.TOP or Gravity.START, offsetX, offsetY)
            // 8.隐藏系统导航栏
            popup.contentView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION )
            // The UI flags above are set after showing, once the content is attached. update()
            // then pushes the current focusable state to the shown window.
            popup.isFocusable = true
            popup.update()

            // The content was left at alpha 0. ViewEnableRunnable gets it after 100 ms, and only
            // when App.currentInstance and mainHandler are both non-null.
            App.currentInstance?.let {
                //9.延迟处理弹窗内容
                BaseApplication.instance.mainHandler?.postDelayed(ViewEnableRunnable(contentView, 0), 100)
            }
        }
    }
}
