package com.garvevo.revoscan.ui.dialog

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.garvevo.common.BaseApplication
import com.garvevo.module.camerasdk.CameraSdkProcessor
import com.garvevo.module.camerasdk.MaxMinRange
import com.garvevo.module.camerasdk.ParmType
import com.garvevo.module.camerasdk.WorkParm
import com.garvevo.module.camerasdk.WorkType
import com.garvevo.module.scanmanange.ScanManageSdkProcessor
import com.garvevo.revoscan.App
import com.garvevo.revoscan.R
import com.garvevo.revoscan.bean.DepthRangeBean
import com.garvevo.revoscan.comm.AccuracyMode
import com.garvevo.revoscan.comm.CommonConfig
import com.garvevo.revoscan.comm.ScanMode
import com.garvevo.revoscan.comm.ScanObject
import com.garvevo.revoscan.comm.ScanSurfaceType
import com.garvevo.revoscan.view.BlurBGImageView
import com.garvevo.revoscan.view.RangeSeekBar
import app.common.LogUtil
import app.common.SettingsStore
import app.core.ScanParamRepository
import app.core.ThrottledTaskQueue
import app.display.ContextUtils
import app.display.DisplayUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.livedata.SharedEventHub

class DepthRangeDialog {

    private var dialog: PopupWindow? = null

    private var maxValue = 0f
    private var minValue = 0f

    private var blurImage: BlurBGImageView? = null
    private var layoutParent: View? = null
    private var rangeSeekBar: RangeSeekBar? = null
    /**
     * Drag updates pass through this queue. The value at release bypasses it, so the final range
     * is always applied.
     */
    private val repeatDelayTaskManager = ThrottledTaskQueue(300)

    private var startTime = 0L
    private val FULL_SCREEN_FLAG: Int = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    fun showDialog(anchorView: View, bgView: View) {

        val context = anchorView.context

        ContextUtils.initContext(anchorView.context)

        val layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_depth_range, null)

        layoutView.findViewById<View>(R.id.btnCancel).apply {
            setOnClickListener {
                onCancelClick(it)
            }
        }

        layoutParent = layoutView.findViewById(R.id.layoutParent)

        layoutView.findViewById<TextView>(R.id.tvAdjustScanningDistance).apply {
            setText(ContextUtils.getString(R.string.AdjustScanningDistance))
        }

        rangeSeekBar = layoutView.findViewById(R.id.rangeProgressBar)
        rangeSeekBar?.apply {
            // These limits and positions remain if no scan parameters match the current settings.
            this.minValue = 150
            this.maxValue = 800
            updateStartSlider(200, false)
            updateEndSlider(500)
            listener = object : RangeSeekBar.RangeProgressListener {
                override fun onRangeProgressChange(minProgress: Int, maxProgress: Int) {
                    repeatDelayTaskManager.submit {
                        setDepthRange(minProgress, maxProgress)
                    }
                }

                // Applies the final range at once, whether or not a queued drag update is still
                // pending.
                override fun onRangeProgressEnd(minProgress: Int, maxProgress: Int) {
                    setDepthRange(minProgress, maxProgress)
                }
            }
        }

        val mainHandler = if (App.currentInstance != null) BaseApplication.instance.mainHandler else null
        // Runs on a later main-thread pass, after the popup is shown. Until then the defaults
        // above are displayed.
        mainHandler?.post {
            applyScanParams()
        }

        layoutView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )

        val popupWidth = layoutView.measuredWidth

        blurImage = layoutView.findViewById(R.id.blurImage)

        layoutView.alpha = 0f
        // The width is fixed to the measured width because the x position below centres the popup
        // using that same value.
        dialog = PopupWindow(layoutView, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            isFocusable = true
            isOutsideTouchable = true
            setOnDismissListener {
                postFalseFlag()
            }
        }
        if (!dialog?.isShowing!!) {
            val location = DisplayUtils.getViewLocation(anchorView)
            // Centres the popup under the anchor, 8 dp below its bottom. Example: anchor x 100 and
            // width 60 with popup width 300 give x = 100 - 150 + 30 = -20.
            val x = location.x - popupWidth / 2 + anchorView.width / 2
            val y = location.y + anchorView.height + DisplayUtils.dpToPx(context, 8f)
            dialog?.showAtLocation(anchorView, Gravity.START or Gravity.TOP, x, y)

            dialog?.contentView?.systemUiVisibility = FULL_SCREEN_FLAG

            dialog?.isFocusable = true
            dialog?.update()

            val mainHandler = if (App.currentInstance != null) BaseApplication.instance.mainHandler else null
            mainHandler?.postDelayed({
                restoreAlpha(layoutView)
            }, 100)
        }

        startTime = System.currentTimeMillis()
    }

    // Loads the range limits for the current scan settings; a range the user already chose takes precedence
    fun applyScanParams() {
        val sn = SharedEventHub.currentSerial.value
        val accuracyMode = AccuracyMode.getEnum(SettingsStore.getAccuracyMode())
        val workType = ScanSurfaceType.getEnum(SettingsStore.getSurfaceType())
        val scanType = ScanMode.getEnum(SettingsStore.getScanMode())
        val scanObject = ScanObject.getEnum(SettingsStore.getScanObject())
        val filter = ScanParamRepository.ScanParamRepositoryHolder.INSTANCE.getScanParamWithSn(sn, accuracyMode, workType, scanType, scanObject)
        if (filter != null) {
            LogUtil.info("==================$filter")
            rangeSeekBar?.apply {
                this.minValue = filter.zminRange
                this.maxValue = filter.zmaxRange
                // A saved range is used only when filled is true. A null start or end inside it
                // falls back to the filter's zmin or zmax.
                if (CommonConfig.curDepthRangeInfo?.filled == true){
                    updateStartSlider(CommonConfig.curDepthRangeInfo?.startValue ?: filter.zmin, false)
                    updateEndSlider(CommonConfig.curDepthRangeInfo?.endValue ?: filter.zmax)
                    LogUtil.info("near==================${CommonConfig.curDepthRangeInfo?.startValue}, ${filter.zmin}")
                }else{
                    LogUtil.info("near==================${CommonConfig.curDepthRangeInfo?.startValue}, ${filter.zmin}")
                    updateStartSlider(filter.zmin, false)
                    updateEndSlider(filter.zmax)
                }
            }

        }


    }

    private fun setDepthRange(minProgress: Int, maxProgress: Int){
        // Stored with filled = true, so the next applyScanParams restores this range instead of
        // the filter defaults.
        CommonConfig.curDepthRangeInfo = DepthRangeBean(minProgress, maxProgress, true)
        val workParm = WorkParm()
        val maxMinRange = MaxMinRange()
        maxMinRange.min = minProgress.toFloat()
        maxMinRange.max = maxProgress.toFloat()
        workParm.maxMinRange = maxMinRange
        LogUtil.info("==================${workParm.maxMinRange.min}, ${workParm.maxMinRange.max}")
        // Both SDK calls run in one coroutine, in this order, off the main thread. They are not
        // cancelled when the dialog closes.
        GlobalScope.launch {
            ScanManageSdkProcessor.setMarkDepthRange(minProgress.toDouble(), maxProgress.toDouble())
            CameraSdkProcessor.setWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_DEPTH_RANGE, workParm)
        }
    }

    fun onCancelClick(view: View) {
        dialog?.dismiss()
    }

    /**
     * Every way of closing the popup posts false to dismissPop.
     */
    private fun postFalseFlag() {
        SharedEventHub.dismissPop().postValue(false)
    }

    private fun restoreAlpha(view: View?) {
        view?.alpha = 1f
    }


}
