/*
 * Shows a popup above an anchor view where the user turns hole filling on or off and picks a
 * fill-hole ratio, saving both to SettingsStore under "isFillHole" and "fillHoleRatio". showDialog
 * inflates the layout, wires the listeners, loads the stored values into the switch and the
 * BubbleProgressBar, then measures the view and places the popup. The slider is enabled only while
 * the switch is on. Each call builds a new view and PopupWindow.
 */
package com.garvevo.revoscan.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.garvevo.common.BaseApplication
import app.display.ContextUtils
import app.display.DisplayUtils
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import app.common.SettingsStore
import com.garvevo.revoscan.view.BubbleProgressBar

class ProcessSettingDialog {

    /**
     * Holds the popup from the latest showDialog call; tapping the root view dismisses it.
     */
    var dialog: PopupWindow? = null
    var seekbarExposure: BubbleProgressBar? = null
    var switchView: Switch? = null
    var tvFillHole: TextView? = null
    var tvRatio: TextView? = null
    var ivResetRatio: ImageView? = null

    /**
     * 最小可设置数量
     */
    val minValue = 1

    /**
     * 最大可设置数量
     */
    val maxValue = 100

    fun showDialog(anchorView: View) {
        val mContext = anchorView.context
        val view = LayoutInflater.from(mContext).inflate(R.layout.popup_process_settings, null)

        view.findViewById<View>(R.id.rootView).setOnClickListener {
            dialog?.dismiss()
        }
        tvFillHole = view.findViewById(R.id.tv_fill_hole)
        tvFillHole?.text = ContextUtils.getString(R.string.fill_holes)

        switchView = view.findViewById(R.id.switch_fill_hole)
        // Toggling saves the new state right away and enables or disables the slider to match.
        switchView?.setOnCheckedChangeListener { _, isChecked ->
            seekbarExposure?.isEnabled = isChecked
            SettingsStore.setBoolean("isFillHole", isChecked)
        }

        tvRatio = view.findViewById(R.id.tv_ratio)
        ivResetRatio = view.findViewById(R.id.iv_reset_ratio)
        ivResetRatio?.setOnClickListener {
            // the ratio can only be reset while hole filling is enabled
            if (SettingsStore.getBoolean("isFillHole")) {
                // Puts both the stored value and the slider back to 30, the same default used when
                // the ratio is read below.
                SettingsStore.setInt("fillHoleRatio", 30)
                seekbarExposure?.setProgressValue(30)
            }
        }

        seekbarExposure = view.findViewById(R.id.seekbar)
        seekbarExposure?.setListener(object : BubbleProgressBar.OnProgressChangeListener {
            override fun onProgressChange(progress: Int) {
                // do nothing
            }

            // The ratio is saved only when a drag ends, so values passed through mid-drag are
            // never stored.
            override fun onProgressChangeEnd(progress: Int) {
                SettingsStore.setInt("fillHoleRatio", progress)
            }
        })

        tvRatio?.text = ContextUtils.getString(R.string.ratio) + "(%)"

        val isEnableFillHole = SettingsStore.getBoolean("isFillHole")
        // Falls back to 30 when no ratio has been stored.
        val curRatio = SettingsStore.getInt(30, "fillHoleRatio")

        switchView?.isChecked = isEnableFillHole
        seekbarExposure?.isEnabled = isEnableFillHole

        seekbarExposure?.setMinValue(minValue)
        seekbarExposure?.setMaxValue(maxValue)
        seekbarExposure?.setProgressValue(curRatio)

        // Throws ClassCastException if the anchor's context is not an AppCompatActivity.
        val activity = mContext as AppCompatActivity

        // hidden until the popup has been placed
        view.alpha = 0f
        // Measuring with UNSPECIFIED gives the view's natural width, which sets the popup width so
        // it can be centred.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val popWith = view.measuredWidth
        dialog = PopupWindow(view, popWith, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog!!.isFocusable = true
        dialog!!.isOutsideTouchable = true

        if (!dialog!!.isShowing) {
            // For example, an anchor at x=200 with width 100 has its centre at 250, so a 300-wide
            // popup starts at x=100.
            val location = DisplayUtils.getViewLocation(anchorView).x + anchorView.width / 2
            // With BOTTOM gravity, this distance from the anchor's top to the screen bottom, plus
            // 8dp, puts the popup just above the anchor.
            val parentLocation = DisplayUtils.getScreenSize(mContext).y - DisplayUtils.getViewLocation(anchorView).y
            dialog!!.showAtLocation(anchorView, Gravity.BOTTOM or Gravity.START, location - popWith / 2, parentLocation + DisplayUtils.dp2px(mContext, 8f))

            if (App.instance != null) {
                // Shows the view 100 ms after placement.
                BaseApplication.getInstance().handler?.postDelayed({ view.alpha = 1f }, 100)
            }

        }
    }

}
