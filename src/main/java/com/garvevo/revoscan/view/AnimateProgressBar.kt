/*
 * Shows a progress fill over a looping image strip. The constructor inflates the layout and places
 * three images one image width apart, starting one width to the left. It then starts an endless
 * eight-second linear animator, and an update listener receives the bar, the images and those
 * offsets on every frame. The animator is cancelled on detach. Setting progress resizes the fill
 * view directly from the background's current width.
 */
package com.garvevo.revoscan.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.garvevo.revoscan.R
import app.display.DisplayUtils
import overlay.AnimateUpdateListener

class AnimateProgressBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Holds views found by id so repeated lookups skip the tree search; only views that were found
     * are stored.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
    /**
     * Treated as a percentage of the background width, with no clamping, so values above 100 make
     * the fill wider than the background.
     */
    var progress: Int = 0
        set(progress) {
            // The width is read at the moment of assignment, so setting progress before layout,
            // when the width is 0, gives a zero-width fill.
            val width: Int = this.getCachedView<View>(R.id.viewBg)!!.width
            val view: RoundFrameLayout =
                this.getCachedView<RoundFrameLayout>(R.id.viewProgress)!!
            val layoutParams: FrameLayout.LayoutParams =
                view.layoutParams as FrameLayout.LayoutParams
            // For example, progress 25 on a 400-pixel background gives a fill 100 pixels wide.
            layoutParams.width = ((progress / 100.0f) * width).toInt()
            view.setLayoutParams(layoutParams)
            field = progress
        }

    init {
        removeAllViews()
        addView(
            LayoutInflater.from(getContext()).inflate(R.layout.layout_animate_progress_bar, null),
            FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            )
        )
        // The three images sit one image width apart and scroll in a loop.
        val width: Int =
            DisplayUtils.dpToPx(this.getContext(), 348.0f)
        // The first image starts a full width off to the left, the second at 0 and the third at
        // one width, so together they cover three widths.
        val startOffset: Int = -width
        val imageView: ImageView? =
            this.getCachedView<ImageView>(R.id.ivAnimate_1)
        val layoutParams: FrameLayout.LayoutParams =
            imageView!!.layoutParams as FrameLayout.LayoutParams
        layoutParams.marginStart = startOffset
        imageView.setLayoutParams(layoutParams)
        val imageView2: ImageView =
            this.getCachedView<ImageView>(R.id.ivAnimate_2)!!
        val layoutParams2: FrameLayout.LayoutParams =
            imageView2.layoutParams as FrameLayout.LayoutParams
        layoutParams2.marginStart = 0
        imageView2.setLayoutParams(layoutParams2)
        val imageView3: ImageView =
            this.getCachedView<ImageView>(R.id.ivAnimate_3)!!
        val layoutParams3: FrameLayout.LayoutParams =
            imageView3.layoutParams as FrameLayout.LayoutParams
        layoutParams3.marginStart = width
        imageView3.setLayoutParams(layoutParams3)
        val images: MutableList<ImageView> = mutableListOf(
            this.getCachedView<ImageView>(R.id.ivAnimate_1)!!,
            this.getCachedView<ImageView>(R.id.ivAnimate_2)!!,
            this.getCachedView<ImageView>(R.id.ivAnimate_3)!!
        )
        // The animator is started during construction, so it runs as soon as the view exists, not
        // when it is attached.
        animator.apply {
            setDuration(8000L)
            setInterpolator(LinearInterpolator())
            addUpdateListener(
                AnimateUpdateListener(
                    this@AnimateProgressBar,
                    images,
                    width,
                    startOffset,
                    width
                )
            )
            // A repeat count of -1 is ValueAnimator.INFINITE, so the animation loops until it is
            // cancelled.
            setRepeatCount(-1)
            start()
        }
    }

    /**
     * On a cache miss it searches with findViewById and stores the result only when found; an
     * absent id is searched again on every call.
     */
    fun <T : View> getCachedView(id: Int): T? {
        val map: MutableMap<Int, View> = this.viewCache
        var t: T? = map[Integer.valueOf(id)] as? T
        if (t == null) {
            t = findViewById<T>(id)
            if (t != null) {
                map.put(Integer.valueOf(id), t)
            }
        }
        return t
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling here stops the endless animator, which would otherwise keep calling its
        // update listener after the view leaves the window.
        this.animator.cancel()
    }
}
