/*
 * Describes the text tip of a guide page. It keeps the message, the label, an external click
 * listener, the position code, the anchor view and extra padding given by GuideManager.show. When
 * its layout is inflated, it fills in the message and wires the Next button. The button closes the
 * guide through manager.guides, calls the external listener and sets the top activity to sensor
 * landscape. offsetMargin moves the tip sideways according to position and then adds the padding
 * to all four offset edges.
 */
package app.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ActivityTracker;
import app.display.ContextUtils;

import com.app.hubert.guide.core.Controller;
import com.garvevo.revoscan.R;

import guidemodel.TipInfo;

/**
 * 用户引导步骤封装类
 */
public final class GuideStep extends TipInfo {

    public final GuideManager manager;
    public final String message;
    public final String label;
    public final View.OnClickListener clickListener;
    /**
     * Always true; the constructor takes no value for it.
     */
    public final boolean enabled;
    public final int position;
    public final View anchor;
    public final Rect padding;

    public GuideStep(GuideManager manager,
                     int layoutId,
                     int gravity,
                     String message,
                     String label,
                     View.OnClickListener clickListener,
                     int position,
                     View anchor,
                     Rect padding) {
        super(layoutId, gravity);
        this.manager = manager;
        this.message = message;
        this.label = label;
        this.clickListener = clickListener;
        this.enabled = true;
        this.position = position;
        this.anchor = anchor;
        this.padding = padding;
    }

    @Override
    public final void onLayoutInflated(View view) {
        // 设置提示内容
        TextView msg = view.findViewById(R.id.tvGuideMsg);
        msg.setText(message);

        // 构建点击事件
        ConstraintLayout llNo = view.findViewById(R.id.layoutGuideMsg);
        TextView tvNo = view.findViewById(R.id.btnNext);

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 移除引导
                Controller controller = manager.guides.get(label);
                if (controller != null) {
                    controller.remove();
                    manager.guides.remove(label);
                }
                // 回调外部点击事件
                if (clickListener != null) {
                    // The caller's listener runs after the guide is removed and receives the Next
                    // button as its view.
                    clickListener.onClick(v);
                }
                Activity topActivity = ActivityTracker.INSTANCE.getTopActivity();
                if(topActivity != null){//null这里则不做操作
                    // Uses sensor landscape here, while OrientationUnlockTask sets user landscape
                    // when a guide starts.
                    topActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            }
        });

        tvNo.setText(ContextUtils.getString(R.string.Next));
    }

    @Override
    public final void offsetMargin(Offset offset, View view) {
        // For positions 2 and 4, the message box is measured with no size limits. Its left edge is
        // moved by half the anchor width minus half the box width, which centres it over the
        // anchor. With a 200 px anchor and a 120 px box, that is +100 - 60 = +40.
        if (position == 2 || position == 4) {
            ConstraintLayout llNo = view.findViewById(R.id.layoutGuideMsg);
            llNo.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            offset.left = offset.left + (this.anchor.getWidth() / 2 - llNo.getMeasuredWidth() / 2);
        } else if (position == 5 || position == 6) {
            ConstraintLayout llNo = view.findViewById(R.id.layoutGuideMsg);
            llNo.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            offset.left = offset.left + (-llNo.getMeasuredWidth() / 2);
        }
        // Padding is added for every position, so padding must not be null here.
        offset.left = offset.left + padding.left;
        offset.top = offset.top + padding.top;
        offset.right = offset.right + padding.right;
        offset.bottom = offset.bottom + padding.bottom;
    }
}
