/*
 * A bottom-anchored action sheet with share, rename and delete labels that spans the screen width
 * and closes on a touch of its root view. The themed constructor builds and attaches the view
 * binding, and onCreate then pins the window to the bottom edge and widens it to the display
 * width.
 */
package com.garvevo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvevo.handyscan.databinding.DialogBottomfullBinding;
import com.garvevo.revoscan.R;
import com.garvevo.utils.LanguageUtils;

public class BottomFullDialog extends Dialog {
    /**
     * Inflated only by the themed constructor, so callers reach the labels through it only when
     * the dialog was built with a theme.
     */
    public DialogBottomfullBinding binding;

    public BottomFullDialog(@NonNull Context context) {
        super(context);
    }

    public BottomFullDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        binding = DialogBottomfullBinding.inflate(getLayoutInflater());
        binding.shareTv.setText(LanguageUtils.getStringByLocal(context, R.string.share));
        binding.reNameTv.setText(R.string.project_rename);
        binding.deleteTv.setText(R.string.delete);

        // Called before the content view is set just below, as Android requires window features to
        // be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch that no child consumes reaches this listener and dismisses the dialog; returning
        // true consumes the event.
        binding.getRoot().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                dismiss();
                return true;
            }
        });

        super.setContentView(binding.getRoot());
    }

    protected BottomFullDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.BOTTOM);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Only the width is changed, so the height stays at the theme's value and the sheet spans
        // the screen horizontally.
        params.width = display.getWidth();
        getWindow().setAttributes(params);
    }
}
