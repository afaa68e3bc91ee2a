/*
 * Full-screen dialog that shows one of three selectors (pitch angle, speed or turns), chosen by
 * type and preset to initialValue, and reports the chosen integer through callback. initView
 * builds the title and adds the one matching selector view, storing it in the field for that type;
 * the other two selector fields stay null. Tapping the save button or the area around the panel
 * cancels the dialog. Then, if a callback is set, it reads the selector named by type and passes
 * its value on.
 */
package app.ui.handlers;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.BaseDialog;
import app.display.ContextUtils;
import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.widget.PitchAngleSelectView;
import com.garvevo.revoscan.ble.widget.SpeedSelectView;
import com.garvevo.revoscan.ble.widget.TurnsSelectView;

public final class BottomSelectDialog extends BaseDialog {
    /**
     * May be null; closing the dialog then reports nothing.
     */
    public OnValueSelectedListener callback;
    public int initialValue;
    public PitchAngleSelectView pitchAngleView;
    public SpeedSelectView speedView;
    /**
     * Static, so every instance shares it; initView reads it as the panel's start margin in
     * pixels, so it must be set before that runs.
     */
    public static int marginStart = 0;
    public SelectType type;
    public TurnsSelectView turnsView;

    @Override // app.dialog.BaseDialog
    public final int getDialogWidth() {
        // -1 is the platform's MATCH_PARENT value; getDialogHeight returns the same.
        return -1;
    }

    @Override // app.dialog.BaseDialog
    public final int getLayoutId() {
        return R.layout.dialog_bottom_select;
    }

    @Override // app.dialog.BaseDialog
    public final int getDialogHeight() {
        return -1;
    }

    /**
     * Ordinal order matters: initView and the confirm listeners compare type.ordinal() with 0, 1
     * and 2, so reordering these constants changes which selector a type shows.
     */
    public enum SelectType {
        TYPE_PITCH_ANGLE,
        TYPE_SPEED,
        TYPE_TURNS
    }

    /**
     * Its empty onClick still makes the panel clickable, so taps on the panel are consumed there
     * and do not reach the root's confirm listener.
     */
    public static final class ConsumeClickListener implements View.OnClickListener {
        @Override // android.view.View.OnClickListener
        public final void onClick(View view) {
        }
    }

    public BottomSelectDialog(Context context, SelectType selectType, int i, OnValueSelectedListener onValueSelectedListener) {
        super(context, R.style.CommonDialog);
        this.type = selectType;
        this.initialValue = i;
        this.callback = onValueSelectedListener;
    }

    @Override // app.dialog.BaseDialog
    public final void initWindow() {
        super.initWindow();
        // #99000000 is black at alpha 0x99 (153 of 255, about 60% opaque), which dims whatever
        // lies behind the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99000000")));
    }

    // Closes the dialog and reports the value of the current selector
    public class SelectionConfirmListener implements View.OnClickListener {
        SelectionConfirmListener() {
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // The dialog is cancelled even when no callback is set or the selector is missing.
            BottomSelectDialog.this.cancel();
            if (BottomSelectDialog.this.callback != null) {
                // Ordinal 0 is pitch angle, 1 is speed and 2 is turns; when the matching selector
                // field is null, nothing is reported.
                int i = BottomSelectDialog.this.type.ordinal();
                if (i == 0) {
                    if (BottomSelectDialog.this.pitchAngleView == null) {
                        return;
                    }
                    // The cast narrows the angle to int, truncating toward zero when it is
                    // fractional; for example, 12.7 gives 12.
                    BottomSelectDialog.this.callback.onValueSelected((int) BottomSelectDialog.this.pitchAngleView.getAngle());
                } else if (i == 1) {
                    if (BottomSelectDialog.this.speedView == null) {
                        return;
                    }
                    BottomSelectDialog.this.callback.onValueSelected(BottomSelectDialog.this.speedView.getSpeed());
                } else if (i != 2 || BottomSelectDialog.this.turnsView == null) {
                } else {
                    BottomSelectDialog.this.callback.onValueSelected(BottomSelectDialog.this.turnsView.getTurns());
                }
            }
        }
    }

    @Override // app.dialog.BaseDialog
    public final void initView() {
        View findViewById = findViewById(R.id.layoutRoot);
        View findViewById2 = findViewById(R.id.layoutDialog);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layoutContent);
        TextView textView = (TextView) findViewById(R.id.tvTitle);
        TextView textView2 = (TextView) findViewById(R.id.btnSave);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findViewById2.getLayoutParams();
        // Applies the shared static marginStart; setting the params again makes the view use the
        // changed margin.
        layoutParams.setMarginStart(marginStart);
        findViewById2.setLayoutParams(layoutParams);
        // A tap on the root outside the panel confirms the selection, just like the save button,
        // rather than discarding it.
        findViewById.setOnClickListener(new SelectionConfirmListener());
        findViewById2.setOnClickListener(new ConsumeClickListener());
        // Same steps as SelectionConfirmListener: cancel first, then report the value of the
        // selector that matches type.
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                BottomSelectDialog.this.cancel();
                if (BottomSelectDialog.this.callback != null) {
                    int i = BottomSelectDialog.this.type.ordinal();
                    if (i == 0) {
                        if (BottomSelectDialog.this.pitchAngleView == null) {
                            return;
                        }
                        BottomSelectDialog.this.callback.onValueSelected((int) BottomSelectDialog.this.pitchAngleView.getAngle());
                    } else if (i == 1) {
                        if (BottomSelectDialog.this.speedView == null) {
                            return;
                        }
                        BottomSelectDialog.this.callback.onValueSelected(BottomSelectDialog.this.speedView.getSpeed());
                    } else if (i != 2 || BottomSelectDialog.this.turnsView == null) {
                    } else {
                        BottomSelectDialog.this.callback.onValueSelected(BottomSelectDialog.this.turnsView.getTurns());
                    }
                }
            }
        });
        // One selector is created here; its field is set before the preset is posted, because the
        // posted runnable reads that field.
        int i = this.type.ordinal();
        if (i == 0) {
            textView.setText(ContextUtils.getString(R.string.Angle));
            PitchAngleSelectView pitchAngleSelectView = new PitchAngleSelectView(getContext());
            this.pitchAngleView = pitchAngleSelectView;
            // -2 is WRAP_CONTENT, so the selector keeps its own measured size inside the content
            // area.
            relativeLayout.addView(pitchAngleSelectView, new RelativeLayout.LayoutParams(-2, -2));
            // The preset runs 30 ms later on the application's main handler, after initView has
            // returned, rather than being applied at once.
            BaseApplication.instance.mainHandler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    BottomSelectDialog.this.pitchAngleView.setAngle(BottomSelectDialog.this.initialValue);
                }
            }, 30L);
        } else if (i == 1) {
            textView.setText(ContextUtils.getString(R.string.Speed));
            SpeedSelectView speedSelectView = new SpeedSelectView(getContext());
            this.speedView = speedSelectView;
            relativeLayout.addView(speedSelectView, new RelativeLayout.LayoutParams(-2, -2));
            BaseApplication.instance.mainHandler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    BottomSelectDialog.this.speedView.setSpeed(BottomSelectDialog.this.initialValue);
                }
            }, 30L);
        } else if (i != 2) {
        } else {
            textView.setText(ContextUtils.getString(R.string.Turns));
            TurnsSelectView turnsSelectView = new TurnsSelectView(getContext());
            this.turnsView = turnsSelectView;
            relativeLayout.addView(turnsSelectView, new RelativeLayout.LayoutParams(-2, -2));
            BaseApplication.instance.mainHandler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    BottomSelectDialog.this.turnsView.setTurns(BottomSelectDialog.this.initialValue);
                }
            }, 30L);
        }
    }

    /**
     * Receives the selected value as an int; for pitch angle this is the truncated angle.
     */
    public interface OnValueSelectedListener {
        void onValueSelected(int i);
    }
}
