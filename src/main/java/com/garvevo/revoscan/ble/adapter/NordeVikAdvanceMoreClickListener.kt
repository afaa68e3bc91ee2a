/*
 * Opens a Rename/Delete popup menu beside an advance row's more button. Row tags are one above the
 * list index, so onClick subtracts one to pick the item but passes the original tag on as index.
 * showAdvanceMoreDialog casts the adapter's listener to NordeVikAdvanceAdapterListener and builds
 * the name and insert listeners. It then measures the content, shows the popup below or above the
 * button with the arrow aimed at it, and posts a delayed runnable for the content.
 */
package com.garvevo.revoscan.ble.adapter

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import nordevik.ui.NordeVikAdvanceAdapterListener
import nordevik.NordeVikAdvanceInsertListener
import nordevik.ui.NordeVikNameClickListener
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo
import app.ui.handlers.ClickDispatcher
import app.ui.handlers.DelayedActionRunnable
import app.ui.handlers.DialogActions
import app.ui.handlers.DialogDismissListener
import app.ui.handlers.TemplateClickListener
import app.common.ActivityTracker
import app.display.DisplayUtils
import app.display.ContextUtils

class NordeVikAdvanceMoreClickListener(
    private val adapter: NordeVikAdvanceAdapter,
    private val holder: NordeVikAdvanceAdapter.AdvanceViewHolder
) : View.OnClickListener {

    override fun onClick(view: View) {
        val position = view.getTag(view.id) as Int
        // Example: tag 1 selects items[0], while 1 is still passed on as index. Tag 0 gives -1 and
        // ends the click, as does any tag above items.size.
        val pos = position - 1 // 列表下标比标签小 1

        // 增加数组约束
        if (pos < 0 || pos >= adapter.items.size) {
            return
        }
        adapter.listener.run {
            showAdvanceMoreDialog(holder.moreButton, adapter.items[pos] as NordeVikAdvanceInfo, position)
        }
    }

    private fun showAdvanceMoreDialog(targetView: View, bean: NordeVikAdvanceInfo,index :Int) {
        //显示一个弹窗
        val callback = adapter.listener as NordeVikAdvanceAdapterListener

        // Precondition: the adapter's listener must implement NordeVikAdvanceAdapterListener, or
        // the cast above throws. The insert listener receives the tag value, which is one more
        // than the item's index in items.
        val actions = DialogActions(
            NordeVikNameClickListener(callback, bean),
            NordeVikAdvanceInsertListener(callback, index, bean)
        )

        val context = targetView.context
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_template_item_more, null)

        // 设置按钮文字
        val tvRename = contentView.findViewById<TextView>(R.id.tvRename)
        tvRename.text = ContextUtils.getString(R.string.Rename)

        val tvDelete = contentView.findViewById<TextView>(R.id.tvDelete)
        tvDelete.text = ContextUtils.getString(R.string.Delete)

        // 2. 设置按钮点击监听
        contentView.findViewById<View>(R.id.layoutRename).setOnClickListener(
            ClickDispatcher(actions, 0)
        )

        contentView.findViewById<View>(R.id.layoutDelete).setOnClickListener(
            TemplateClickListener(actions, 1)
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
            setOnDismissListener(DialogDismissListener(0))
        }
        actions.popup = popup
        // 6.计算弹窗位置（基于 targetView 的位置）
        if (!popup.isShowing) {
            val insetFirst = DisplayUtils.dpToPx(context, 12f)     // 12dp
            val insetsAnd = DisplayUtils.dpToPx(context, 54f)     // 54dp
            val insets = DisplayUtils.dpToPx(context, 8f)
            // The popup's right edge sits 54 dp to the right of the button's x. At 3 px per dp,
            // button x 950 and a 360 px popup give 950 - 360 + 162 = 752. Since 752 + 360 reaches
            // a 1080 screen, the clamp gives 720.
            var offsetX =  DisplayUtils.getViewLocation(targetView).x  - (popupWidth) +
                    insetsAnd

            var offsetY = targetView.height / 2 + DisplayUtils.getViewLocation(targetView).y + insets // 默认弹窗显示在 targetView 下方
            val screenSize = DisplayUtils.getRealScreenSize(ActivityTracker.instance.topActivity) // 获取屏幕尺寸

            val screenWidth = screenSize.x   // 屏幕宽度
            val screenHeight = screenSize.y // 屏幕高度

            // 防止超出右侧屏幕边界
            if (offsetX + popupWidth >= screenWidth) {
                offsetX = screenWidth - popupWidth
            }


            // The popup stays below only when its bottom is strictly above the real screen height;
            // otherwise the else branch flips it above.
            if (offsetY + popupHeight < screenHeight) {// 下方放得下
                ivTopSharp.visibility = View.VISIBLE
                var topParams = ivTopSharp.layoutParams as LinearLayout.LayoutParams

                val insets2 = DisplayUtils.dpToPx(context, 4f)

                // The arrow margin is relative to the popup's left edge, 4 dp left of the button's
                // x: 950 - 720 - 12 = 218 px in the clamped example.
                val sharpLeft = DisplayUtils.getViewLocation(targetView).x -  offsetX - insets2

                topParams.setMarginStart(sharpLeft)

                ivTopSharp.layoutParams = topParams

            } else {// 弹窗显示在上方，展示下方的尖角
                // Example: button y 2000, height 90 and a 400 px popup at 3 px per dp give 45 +
                // 2000 - 436 - 24 = 1585, so the popup ends 60 px above the button's centre.
                offsetY = targetView.height / 2 + DisplayUtils.getViewLocation(targetView).y - (popupHeight + insetFirst) - insets
                ivBottomSharp.visibility = View.VISIBLE

                val bottomParams = ivBottomSharp.layoutParams as LinearLayout.LayoutParams

                val insets2 = DisplayUtils.dpToPx(context, 4f)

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
            // then pushes focusability and the rest of the popup's state to the shown window.
            popup.isFocusable = true
            popup.update()

            // The content was left at alpha 0. DelayedActionRunnable is posted 100 ms later, and
            // only when App.currentInstance and mainHandler are both non-null.
            App.currentInstance?.let {
                //9.延迟处理弹窗内容
                BaseApplication.instance.mainHandler?.postDelayed(
                    DelayedActionRunnable(
                        contentView,
                        0
                    ), 100
                )
            }
        }
    }

}
