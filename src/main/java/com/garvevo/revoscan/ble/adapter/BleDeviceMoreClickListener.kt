/*
 * Opens a small popup menu beside a BLE device row's more icon. onClick turns the clicked view's
 * tag into an item index, checks BleManager's connected devices for the same MAC, and hands the
 * result to showDeviceMoreDialog. That method inflates the menu, hides Disconnect for an
 * unconnected device, measures the content, and shows the popup below the icon, or above it when
 * it won't fit, with the arrow aimed at the icon.
 */
package com.garvevo.revoscan.ble.adapter

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import ble.manager.BleManager
import com.garvevo.common.BaseApplication
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.ble.bean.BleDeviceInfo
import com.garvevo.revoscan.ble.fragment.BleDeviceFragment
import com.garvevo.revoscan.ble.fragment.LiveDataPostAltClickListener
import com.garvevo.revoscan.ble.fragment.LiveDataPostClickListener
import app.ui.handlers.ActivityClickListener
import app.ui.handlers.DialogActions
import app.ui.handlers.PopupActionListener
import app.ui.handlers.PopupDismissListener
import app.ui.handlers.ViewAlphaRunnable
import app.common.ActivityTracker
import app.display.DisplayUtils
import app.display.ContextUtils

class BleDeviceMoreClickListener(
    private val adapter: BleDeviceAdapter,
    private val holder: BleDeviceAdapter.DeviceViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {

        // The index comes from a tag stored under the view's own id. The cast throws if that tag
        // is absent or not an Int, and out-of-range values end the click without a popup.
        val tag = view.getTag(view.id) as Int
        // 增加数组约束
        if (tag < 0 || tag >= adapter.items.size){
            return
        }
        adapter.listener.run {
            val info = adapter.items[tag] as BleDeviceInfo
            var isConnect = false
            // Devices are matched by MAC with TextUtils.equals, and null entries are skipped. Once
            // isConnect is set it stays true, and an empty list leaves it false.
            for (item in BleManager.getInstance().connectedDevices) {
                // 有数据的时候要判断是否就是当前item设备
                item?.let {
                    if (TextUtils.equals(it.bleDeviceInfo.mac, info.mac)) {
                        isConnect = true
                        return@let
                    }
                }
            }
            showDeviceMoreDialog(holder.moreIcon, info, isConnect, tag)
        }
    }

    private fun showDeviceMoreDialog(targetView: View, bean: BleDeviceInfo, isConnect: Boolean, index:Int) {

        //显示一个弹窗
        val mac = bean.mac
        val listener = LiveDataPostClickListener(mac)
        val listener2 = LiveDataPostAltClickListener(mac)
        val actions = DialogActions(listener, listener2)

        val context = targetView.context
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_ble_item_more, null)

        // 设置按钮文字
        val tvRemove = contentView.findViewById<TextView>(R.id.tvBleUnpair)
        tvRemove.text = ContextUtils.getString(R.string.Unpair)

        val tvDisconnect = contentView.findViewById<TextView>(R.id.tvBleDisconnect)
        tvDisconnect.text = ContextUtils.getString(R.string.Disconnect)

        // 2. 设置按钮点击监听
        contentView.findViewById<View>(R.id.layoutBleUnpair).setOnClickListener(
            ActivityClickListener(actions, 0)
        )

        val layoutDisconnect = contentView.findViewById<View>(R.id.layoutBleDisconnect)
        // GONE removes the row's space before the measure below, so an unconnected device gets a
        // shorter popup and a smaller popupHeight.
        layoutDisconnect.visibility = if (isConnect) View.VISIBLE else View.GONE
        layoutDisconnect.setOnClickListener(
            PopupActionListener(actions, 0)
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
            setOnDismissListener(PopupDismissListener(0))
        }
        actions.popup = popup
        // 6.计算弹窗位置（基于 targetView 的位置）
        if (!popup.isShowing) {
            val insetFirst = DisplayUtils.dpToPx(context, 12f)      // 12dp
            val insetsAnd = DisplayUtils.dpToPx(context, 25f)
            val insets = DisplayUtils.dpToPx(context, 8f)
            // Example at 3 px per dp: icon x 1000, a popup 300 wide and a screen 1080 wide give
            // 1000 - 75 = 925. Since 925 + 300 reaches 1080, the clamp below moves it to 780.
            var offsetX = DisplayUtils.getViewLocation(targetView).x - insetsAnd
            var offsetY = targetView.height / 2 + DisplayUtils.getViewLocation(targetView).y + insets // 默认弹窗显示在 targetView 下方
            val screenSize = DisplayUtils.getRealScreenSize(ActivityTracker.instance.topActivity) // 获取屏幕尺寸

            val screenWidth = screenSize.x   // 屏幕宽度
            val screenHeight = screenSize.y // 屏幕高度

            // 防止超出右侧屏幕边界
            if (offsetX + popupWidth >= screenWidth) {
                offsetX = screenWidth - popupWidth
            }

            // Example: icon y 2000 and height 90 give 45 + 2000 + 24 = 2069. With a 400 px popup,
            // 2469 is not below a 2400 px screen, so the popup goes above.
            if (offsetY + popupHeight < screenHeight) {// 下方放得下
                ivTopSharp.visibility = View.VISIBLE
                var topParams = ivTopSharp.layoutParams as LinearLayout.LayoutParams

                val insets2 = DisplayUtils.dpToPx(context, 6f)
                // The margin is measured from the popup's left edge, so a clamped popup still
                // points at the icon: 1000 - 780 - 18 = 202 px.
                val sharpLeft = DisplayUtils.getViewLocation(targetView).x -  offsetX - insets2

                topParams.setMarginStart(sharpLeft)

                ivTopSharp.layoutParams = topParams

            } else {// 弹窗显示在上方，展示下方的尖角
                // This leaves 12 dp + 8 dp between the popup's bottom and the icon's centre: 45 +
                // 2000 - 436 - 24 = 1585, so the bottom sits at 1985.
                offsetY = targetView.height / 2 + DisplayUtils.getViewLocation(targetView).y - (popupHeight + insetFirst) - insets
                ivBottomSharp.visibility = View.VISIBLE

                var bottomParams = ivBottomSharp.layoutParams as LinearLayout.LayoutParams

                val insets2 = DisplayUtils.dpToPx(context, 6f)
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
            // The UI flags above are set after showAtLocation has attached the content. update()
            // then applies the popup's current state, focusability included, to the shown window.
            popup.isFocusable = true
            popup.update()

            // The content was left at alpha 0. ViewAlphaRunnable is posted 100 ms after showing,
            // and only when App.currentInstance and mainHandler are both non-null.
            App.currentInstance?.let {
                //9.延迟处理弹窗内容
                BaseApplication.instance.mainHandler?.postDelayed(
                    ViewAlphaRunnable(contentView, 0), 100)
            }
        }
    }

}
