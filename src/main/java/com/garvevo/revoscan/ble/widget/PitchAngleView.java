/*
 * Shows a table image that rotates to a given angle; the view is disabled from the start. rotateTo
 * animates the rotation from the last stored angle to the new one over 100 ms. The pivot is the
 * image's bottom centre. The new angle is stored as soon as the animation starts.
 */
package com.garvevo.revoscan.ble.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvevo.revoscan.R;

public class PitchAngleView extends FrameLayout {
    public ImageView tableImage;
    public float angle;

    public interface AngleListener {
    }

    public PitchAngleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setEnabled(false);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_pitch_angle, null);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tableImage = view.findViewById(R.id.ivTable);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        rotateTo(angle);
    }

    public final void rotateTo(float newAngle) {
        // An unchanged angle starts no animation.
        if (angle == newAngle) {
            return;
        }
        tableImage.getLayoutParams();
        // The pivot is read from the current size, so before layout it is (0, 0).
        tableImage.setPivotX(tableImage.getWidth() / 2f);
        tableImage.setPivotY(tableImage.getHeight());
        ObjectAnimator animator = ObjectAnimator.ofFloat(tableImage, "rotation", angle, newAngle);
        animator.setDuration(100);
        animator.start();
        // Because the target is stored right away, getAngle reports it even mid-animation, and a
        // quick second call animates from this target rather than from the angle on screen.
        angle = newAngle;
    }

    public void setOnAngleChangeListener(AngleListener listener) {

    }
}
