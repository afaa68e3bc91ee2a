package overlay

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Scrolls AnimateProgressBar's images: each starts one image width after the previous, moves
 * right by the animated fraction of distance, and wraps to the front once it passes the last slot.
 */
class AnimateUpdateListener(
    private val view: View,
    private val images: List<ImageView>,
    private val imageWidth: Int,
    private val startOffset: Int,
    private val distance: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val shift = ((animation.animatedValue as Float) * distance).toInt()
        val span = imageWidth * images.size
        images.forEachIndexed { i, image ->
            var start = startOffset + i * imageWidth + shift
            if (start >= startOffset + span) start -= span
            val layoutParams = image.layoutParams as FrameLayout.LayoutParams
            layoutParams.marginStart = start
            image.layoutParams = layoutParams
        }
        view.invalidate()
    }
}
