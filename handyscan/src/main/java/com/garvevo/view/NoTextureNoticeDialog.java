/*
 * A one-button notice that shows a localized message on a transparent window and closes when the
 * confirm label is tapped. onCreate loads the layout, looks up both labels, sets their texts
 * through LanguageUtils and then attaches the click handler.
 */
package com.garvevo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garvevo.revoscan.R;
import com.garvevo.utils.LanguageUtils;

public class NoTextureNoticeDialog extends Dialog {
    private Context mContent;
    private TextView guide_tips_tv;
    private TextView guide_see_tv;

    public NoTextureNoticeDialog(@NonNull Context context) {
        super(context);
        mContent = context;
    }

    public NoTextureNoticeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContent = context;
    }

    public NoTextureNoticeDialog(@NonNull Context context, int themeResId, boolean isUseModel) {
        super(context, themeResId);
        mContent = context;
    }

    protected NoTextureNoticeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContent = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_not_texture_notice);
        // Clears the window's default frame so only the layout's own background shows.
        getWindow().setBackgroundDrawableResource(R.color.transparent); //设置背景为透明
        guide_tips_tv = findViewById(R.id.guide_tips_tv); //弹窗标题
        guide_see_tv = findViewById(R.id.guide_see_tv); //确认

        //设置按钮文字
        guide_tips_tv.setText(LanguageUtils.getStringByLocalId(R.string.not_texture_notice_txt));
        guide_see_tv.setText(LanguageUtils.getStringByLocalId(R.string.confirm));
        // Runs after the lookups, so guide_see_tv is already bound when its listener is set.
        initLinsener(); //点击事件
    }

    private void initLinsener() {
        guide_see_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog; no result or callback reaches the caller.
                dismiss();
            }
        });
    }
}
