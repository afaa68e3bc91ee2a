/*
 * A text view that forces each compound drawable to a square size read from XML, falling back to
 * 25 dp. The size is read once in the constructor and applied to the drawables on every measure
 * pass.
 */
package com.garvevo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.garvevo.handyscan.R;
import com.garvevo.utils.Utils;

//按xml里设置的尺寸显示图片的TextView
public class DrawableTextView extends AppCompatTextView {
    /**
     * Icon edge length in pixels; the height simply mirrors it, so drawables are drawn square.
     */
    private float mImg_width;
    private float mImg_height;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) { //这个方法默认执行
        this(context, attrs, 0);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute at index 0 of the DrawableRadioButton styleable supplies the size; without
        // it the default is 25 dp converted to pixels by Utils.dpToPx.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DrawableRadioButton);
        this.mImg_width = ta.getDimension(0, Utils.dpToPx(getContext(),25.0F)); //xml里设置的icon宽
        this.mImg_height = this.mImg_width;
        ta.recycle(); //回收内存
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Bounds are applied after the normal measure to the drawables the view already holds;
        // setCompoundDrawables, unlike the intrinsic-bounds variant, keeps the bounds set here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawableLeft = getCompoundDrawables()[0];
        Drawable drawableTop = getCompoundDrawables()[1];
        Drawable drawableRight = getCompoundDrawables()[2];
        Drawable drawableBottom = getCompoundDrawables()[3];
        if (drawableLeft != null) {
            // The int casts drop any fractional part of the stored size.
            drawableLeft.setBounds(0, 0, (int) this.mImg_width, (int) mImg_height);
            setCompoundDrawables(drawableLeft, null, null, null);
        }
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, (int) this.mImg_width, (int) mImg_height);
            setCompoundDrawables(null, null, drawableRight, null);
            Log.d("Raido", "drawableRight");
        }

        if (drawableTop != null) {
            drawableTop.setBounds(0, 0, (int) this.mImg_width, (int) mImg_height);
            setCompoundDrawables(null, drawableTop, null, null);
            Log.d("Raido", "drawableRighttt");
        }

        if (drawableBottom != null) {
            drawableBottom.setBounds(0, 0, (int) this.mImg_width, (int) mImg_height);
            setCompoundDrawables(null, null, null, drawableBottom);
            Log.d("Raido", "drawableRightbb");
        }
    }
}
