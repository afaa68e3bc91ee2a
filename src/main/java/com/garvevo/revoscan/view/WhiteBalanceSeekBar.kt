/*
 * A vertical drag-and-tap control that picks a colour temperature on a 51-step scale from -25 to
 * 25 and maps it linearly onto minTemperature..maxTemperature. Touches on light_touch_view go to
 * handleTouch, which turns vertical drags and short taps into new step values. Every change passes
 * through setProgressValue, which clamps it, notifies listener and moves both slider images. Two
 * layouts are swapped during a touch: layout_touched while a finger is down, layout_normal
 * otherwise. setWhiteBalanceValue is the reverse entry point, for a temperature set from code.
 */
package com.garvevo.revoscan.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.common.LogUtil
import app.display.DisplayUtils

import com.garvevo.revoscan.R

import kotlin.math.max
import kotlin.math.min

class WhiteBalanceSeekBar(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {
    /**
     * Ends of the temperature range. Changing them shifts the mapping in getRealValue and
     * setWhiteBalanceValue, but it neither moves the slider nor notifies the listener.
     */
    var minTemperature = 2800f
    var maxTemperature = 7500f

    /**
     * Step range; progress never leaves it because setProgressValue clamps every value it is
     * given.
     */
    private val minProgress = -25
    private val maxProgress = 25
    private var progress = 0

    /**
     * Gesture state captured on ACTION_DOWN and read by the later MOVE and UP events of the same
     * touch.
     */
    private var downY = 0f
    private var startProgress = 0
    private var downTime = 0L
    private var moveEventCount = 0
    var listener: WhiteBalanceListener? = null

    init {
        val mainView = LayoutInflater.from(context).inflate(R.layout.layout_white_balance_seekbar, null)
        addView(mainView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        findViewById<View>(R.id.light_touch_view)?.setOnTouchListener { _, event -> handleTouch(event) }
    }

    /**
     * Returns false while disabled, so the touch is not consumed. Otherwise it returns true, which
     * keeps the MOVE and UP events of the gesture coming here.
     */
    fun handleTouch(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                this.downY = event.y
                this.startProgress = this.progress
                downTime = System.currentTimeMillis()
                moveEventCount = 0
                LogUtil.info("=====================downY $downY")
                findViewById<FrameLayout>(R.id.layout_normal).visibility = INVISIBLE
                findViewById<FrameLayout>(R.id.layout_touched).visibility = VISIBLE
                findViewById<TextView>(R.id.tv_progress_touched).setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_25)
                )
            }

            MotionEvent.ACTION_MOVE -> {
                val moveY = event.y
                moveEventCount++
                val moveProgress = (-1.5f * (moveY - downY) / (findViewById<FrameLayout>(R.id.layout_touched).height) * maxProgress).toInt()
                setProgressValue(startProgress + moveProgress)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                findViewById<FrameLayout>(R.id.layout_normal).visibility = VISIBLE
                findViewById<FrameLayout>(R.id.layout_touched).visibility = INVISIBLE

                var layoutParams = findViewById<TextView>(R.id.tv_progress_touched).layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.setMarginStart(DisplayUtils.dpToPx(context, 42f))
                findViewById<TextView>(R.id.tv_progress_touched).layoutParams = layoutParams
                findViewById<TextView>(R.id.tv_progress_touched).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.sp_20))

                // A touch shorter than 300 ms with fewer than 4 move events counts as a tap. Any
                // moves it made were applied from startProgress, so the tap result below replaces
                // them.
                val isClick = System.currentTimeMillis() - downTime < 300 && moveEventCount < 4
                LogUtil.info("isClick: $isClick, time:${System.currentTimeMillis() - downTime}, moveEventCount:$moveEventCount")
                if (isClick) {
                    // A tap in the upper half of layout_touched steps up by one and a tap in the
                    // lower half steps down by one; setProgressValue clamps the result at the
                    // limits.
                    setProgressValue(if (downY < findViewById<FrameLayout>(R.id.layout_touched).height / 2) {
                        startProgress + 1
                    } else {
                        startProgress - 1
                    })
                }
            }
        }
        return true
    }

    private fun setProgressValue(progress: Int) {
        val newProgress = max(minProgress, min(progress, maxProgress))
        // An unchanged value returns early, including a clamped one already at a limit, so the
        // listener only hears real changes.
        if (newProgress == this.progress) {
            return
        }
        this.progress = newProgress
        val resultValue = getRealValue()
        LogUtil.info("====================progress $progress, ${this.progress}, $resultValue")
        val ratio = this.progress * 1.0f / maxProgress
        listener?.onWhiteBalanceValueChange(resultValue)
        val slideView = findViewById<ImageView>(R.id.ivSlider_touched)
        // The slider is offset from the centre by up to half the free track. With a 300 px track
        // and a 40 px slider, progress 25 gives a top margin of -(150 - 20) * 1 = -130 and -25
        // gives 130. Before layout both heights are 0, so the offset is 0.
        val diff = -((findViewById<FrameLayout>(R.id.layout_touched).height / 2 - slideView.height / 2) * ratio).toInt()
        var layoutParams = slideView.layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = diff
        slideView.layoutParams = layoutParams

        val normalSlideView = findViewById<ImageView>(R.id.ivSlider_normal)
        val normalDiff = -((findViewById<FrameLayout>(R.id.layout_normal).height / 2 - normalSlideView.height / 2) * ratio).toInt()
        layoutParams = findViewById<ImageView>(R.id.ivSlider_normal).layoutParams as FrameLayout.LayoutParams
        layoutParams.topMargin = normalDiff
        findViewById<ImageView>(R.id.ivSlider_normal).layoutParams = layoutParams
    }

    fun resetProgress() {
        setProgressValue(0)
    }

    /*
    * 返回pro映射后的真实温度值，通过线性映射
    * */
    fun getRealValue(): Float {
        // With the defaults each step is (7500 - 2800) / 50 = 94 around a centre of 5150: progress
        // 25 gives 7500, -25 gives 2800 and 0 gives 5150.
        return (maxTemperature - minTemperature) / (maxProgress - minProgress) * progress +
            (minTemperature + maxTemperature) / 2
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Only layout_normal is enabled or disabled and repainted. The touch view keeps its
        // listener, and handleTouch blocks it through isEnabled.
        findViewById<FrameLayout>(R.id.layout_normal).isEnabled = enabled
        if (enabled) {
            findViewById<FrameLayout>(R.id.layout_normal).setBackgroundResource(R.drawable.bg_white_balance_seekbar_normal)
        } else {
            findViewById<FrameLayout>(R.id.layout_normal).setBackgroundResource(R.drawable.bg_white_balance_seekbar_disable)
        }
    }

    fun setWhiteBalanceValue(value: Float) {
        val temperatureRange = maxTemperature - minTemperature
        // Reverse of getRealValue, truncated toward zero. For example, 6000 gives (6000 - 5150) /
        // 94 ≈ 9.04, so step 9. Values outside the range end up clamped to ±25.
        setProgressValue(((value - (minTemperature + maxTemperature) / 2) / (temperatureRange / (maxProgress - minProgress))).toInt())
    }

    /**
     * Callback given the mapped temperature after each change of step, whether the change came
     * from a touch, resetProgress or setWhiteBalanceValue.
     */
    fun interface WhiteBalanceListener {
        /*
        * 白平衡改变通知
        * */
        fun onWhiteBalanceValueChange(whiteBalanceValue: Float)
    }
}
