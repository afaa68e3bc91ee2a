/*
 * Converts between dp and pixels using the screen density. It also shows a localized message in a
 * custom layout as a long toast near the top of the screen, keeping at most one such toast at a
 * time in the static mToast.
 */
package com.garvevo.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevo.revoscan.R;

public class DensityUtil {
    static Toast mToast;
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: density 2.75 and
        // 10 dp give 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static void showToast(Context context, int messageId) {
        // Cancels the previous toast first, so a new message replaces it instead of waiting behind
        // it.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null);
        mToast = new Toast(context);
        TextView textView = view.findViewById(R.id.tvToast);
        mToast.setView(view);
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dip2px(context, 100));
        mToast.setDuration(Toast.LENGTH_LONG);
        textView.setText(LanguageUtils.getStringByLocal(context, messageId));
        mToast.show();
    }

    public static void hiddenToast(){
        if(mToast != null){
            mToast.cancel();
        }
        mToast = null;
    }
}
