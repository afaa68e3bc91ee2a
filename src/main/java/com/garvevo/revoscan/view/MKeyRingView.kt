/*
 * Builds a full-screen, translucent black overlay with a ring indicator at its centre, three
 * labelled buttons around the ring and a hint line beneath it. The children are added once in
 * init. onMeasure then recomputes each child's size and margins from the overlay's own size, so
 * the arrangement follows the screen. The ring highlights one direction chosen by arcIndex, using
 * the same indices as getLabel: 0 points left at the depth button, 1 points up at the laser
 * button, and any other value points right at the fullscreen button.
 */
package com.garvevo.revoscan.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.display.ContextUtils
import com.garvevo.revoscan.R
import com.garvevo.revoscan.ui.activity.DialogClickListener
import com.garvevo.revoscan.ui.activity.MKeyRingClickListener
import com.garvevo.revoscan.ui.activity.ScanViewClickListener

class MKeyRingView(context: Context) : FrameLayout(context, null, 0) {
    val ringView = KeyRingIndicatorView(context)
    val laserButton = createButton()
    val depthButton = createButton()
    val fullscreenButton = createButton()
    private val hintView = TextView(context)

    init {
        // An alpha of 0xD9 makes the black backdrop about 85% opaque, so the screen behind stays
        // faintly visible.
        setBackgroundColor(0xD9000000.toInt())

        laserButton.text = getLabel(DEFAULT_FLAG + 1)
        depthButton.text = getLabel(DEFAULT_FLAG)
        fullscreenButton.text = getLabel(DEFAULT_FLAG + 2)

        laserButton.setOnClickListener(MKeyRingClickListener(DEFAULT_FLAG + 1))
        depthButton.setOnClickListener(ScanViewClickListener(DEFAULT_FLAG + 6))
        fullscreenButton.setOnClickListener(DialogClickListener(DEFAULT_FLAG + 4))

        hintView.text = ContextUtils.getString(R.string.MKeyOperationHint)
        hintView.setTextColor(Color.WHITE)
        // TextView.textSize is in scaled pixels, so the hint is 15sp and the buttons are 16sp.
        hintView.textSize = DEFAULT_FLAG + 15f
        hintView.gravity = Gravity.CENTER

        // Only the ring gets explicit params here; the other children get FrameLayout defaults,
        // which onMeasure replaces with fixed sizes and margins.
        addView(ringView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(laserButton)
        addView(depthButton)
        addView(fullscreenButton)
        addView(hintView)
    }

    /**
     * Converts dp to pixels with the current display density and truncates toward zero; every size
     * in this view goes through it so the layout scales across densities.
     */
    private fun dpToPx(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    private fun createButton(): TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = DEFAULT_FLAG + 16f
        gravity = Gravity.CENTER
        setBackgroundColor(0xFF555555.toInt())
        // Padding is 6dp on the sides and zero vertically, because onMeasure fixes the height.
        setPadding(dpToPx(6f), DEFAULT_FLAG, dpToPx(6f), DEFAULT_FLAG)
    }

    // Laser button sits above the ring, depth on its left, fullscreen on its right, hint below.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        val centerX = width / 2
        val centerY = height / 2
        // For a 1080x720 px overlay at density 2, ringSize is 192 and the side buttons are
        // min(440, 302)=302 wide and 104 tall. Laser lands at left 389, top 360-96-80-104=80;
        // depth at left 540-96-80-302=62, top 308; fullscreen at left 716; the hint's top is at
        // 536.
        val ringSize = dpToPx(96f)
        // Side buttons take 28% of the width, capped at 220dp on wide screens.
        val sideButtonWidth = minOf(dpToPx(220f), (width * 0.28f).toInt())
        val sideButtonHeight = dpToPx(52f)

        (laserButton.layoutParams as LayoutParams).apply {
            this.width = sideButtonWidth
            this.height = sideButtonHeight
            leftMargin = centerX - sideButtonWidth / 2
            topMargin = centerY - ringSize / 2 - dpToPx(40f) - sideButtonHeight
        }.also { laserButton.layoutParams = it }

        (depthButton.layoutParams as LayoutParams).apply {
            this.width = sideButtonWidth
            this.height = sideButtonHeight
            leftMargin = centerX - ringSize / 2 - dpToPx(40f) - sideButtonWidth
            topMargin = centerY - sideButtonHeight / 2
        }.also { depthButton.layoutParams = it }

        // Fullscreen reuses the depth button's top, so both side buttons share one row centred
        // vertically on the ring.
        val depthTop = (depthButton.layoutParams as LayoutParams).topMargin
        (fullscreenButton.layoutParams as LayoutParams).apply {
            this.width = sideButtonWidth
            this.height = sideButtonHeight
            leftMargin = centerX + ringSize / 2 + dpToPx(40f)
            topMargin = depthTop
        }.also { fullscreenButton.layoutParams = it }

        (ringView.layoutParams as LayoutParams).apply {
            this.width = ringSize
            this.height = ringSize
            leftMargin = centerX - ringSize / 2
            topMargin = centerY - ringSize / 2
        }.also { ringView.layoutParams = it }

        (hintView.layoutParams as LayoutParams).apply {
            this.width = LayoutParams.MATCH_PARENT
            this.height = dpToPx(24f)
            leftMargin = 0
            topMargin = centerY + ringSize / 2 + dpToPx(40f)
        }.also { hintView.layoutParams = it }

        // Margins are written before super.onMeasure, so FrameLayout measures the children with
        // the new sizes; each 40dp gap separates a button or the hint from the ring's edge.
        setMeasuredDimension(width, height)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Draws a grey circle, a blue 60 degree arc, a dark centre disc and a centred M, all sized
     * from the view's width.
     */
    inner class KeyRingIndicatorView(context: Context) : View(context) {
        /**
         * Selects the arc direction; onDraw reads it each time it runs.
         */
        var arcIndex = DEFAULT_FLAG
        private val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(10f).toFloat()
            color = 0xFF555555.toInt()
        }
        private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(10f).toFloat()
            color = 0xFF168FF0.toInt()
        }
        private val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF333333.toInt()
        }
        private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0xFF168FF0.toInt()
            textSize = dpToPx(26f).toFloat()
            textAlign = Paint.Align.CENTER
            isFakeBoldText = true
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            // The 8dp inset keeps the 10dp stroke, which extends 5dp outside the path, inside the
            // view. For example, a 192px ring at density 2 gets radius 80 and an outer edge at 90,
            // short of 96.
            val radius = (width / 2f) - dpToPx(8f)
            val cx = width / 2f
            val cy = height / 2f
            val rect = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
            canvas.drawCircle(cx, cy, radius, ringPaint)

            // A 60 degree arc centred on the selected direction
            val startAngle = when (arcIndex) {
                // Canvas angles start at 3 o'clock and grow clockwise, so 180 points left and 270
                // points up; the default 0 points right.
                DEFAULT_FLAG -> 180f
                DEFAULT_FLAG + 1 -> 270f
                else -> DEFAULT_FLAG.toFloat()
            }
            val arcPath = Path()
            // Starting 30 degrees before the centre angle and sweeping 60 centres the arc;
            // forceMoveTo begins a new contour, so no line joins it to the path origin.
            arcPath.arcTo(rect, startAngle - 30f, 60f, true)
            canvas.drawPath(arcPath, arcPaint)
            canvas.drawCircle(cx, cy, dpToPx(24f).toFloat(), centerPaint)
            // Ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down until the glyphs' vertical middle sits at cy.
            val baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText("M", cx, baseline, textPaint)
        }
    }

    companion object {
        /**
         * Zero, so DEFAULT_FLAG + n is simply n throughout.
         */
        const val DEFAULT_FLAG = 0

        /**
         * Maps 1 to the laser text and 2 to fullscreen; every other index, including 0, gives
         * depth exposure. The string is fetched on each call.
         */
        fun getLabel(index: Int): String {
            return when (index) {
                DEFAULT_FLAG + 1 -> ContextUtils.getString(R.string.MKeyLaserBrightness)
                DEFAULT_FLAG + 2 -> ContextUtils.getString(R.string.MKeyFullscreen)
                else -> ContextUtils.getString(R.string.MKeyDepthExposure)
            }
        }
    }
}
