/*
 * A prompt offering to open the new-user guide, with view and skip buttons and a do-not-show-again
 * checkbox. onCreate loads the layout, clears the window background, fills the texts through
 * LanguageUtils and then wires the listeners onto the views found there. Both buttons set the
 * application's guide-shown flag before dismissing, and view also opens NewGuideActivity.
 */
package com.garvevo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garvevo.handyscan.MyApplication;
import com.garvevo.handyscan.NewGuideActivity;
import com.garvevo.revoscan.R;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.SharedPreferenceUtil;

public class NewGuideTipsDialog extends Dialog {
    /**
     * Constructing context, kept so the guide activity is started from it rather than from the
     * dialog's own context.
     */
    private Context mContent;
    private TextView guide_tips_tv;
    private TextView guide_see_tv;
    private TextView guide_jump_tv;
    private CheckBox checkBox;

    public NewGuideTipsDialog(@NonNull Context context) {
        super(context);
        mContent = context;
    }

    public NewGuideTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContent = context;
    }

    public NewGuideTipsDialog(@NonNull Context context, int themeResId, boolean isUseModel) {
        super(context, themeResId);
        mContent = context;
    }

    protected NewGuideTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContent = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_new_guide_tips);
        // Clears the window's default frame so only the layout's own background shows.
        getWindow().setBackgroundDrawableResource(R.color.transparent); //设置背景为透明
        guide_tips_tv = findViewById(R.id.guide_tips_tv); //弹窗标题
        guide_see_tv = findViewById(R.id.guide_see_tv); //查看
        guide_jump_tv = findViewById(R.id.guide_jump_tv); //跳过
        checkBox = findViewById(R.id.no_show); //不再显示

        checkBox.setText(LanguageUtils.getStringByLocalId(R.string.samsung_ele_noshow_tip));
        //设置按钮文字
        guide_tips_tv.setText(LanguageUtils.getStringByLocalId(R.string.new_guide_dialog_tips));
        guide_see_tv.setText(LanguageUtils.getStringByLocalId(R.string.view));
        guide_jump_tv.setText(LanguageUtils.getStringByLocalId(R.string.text_jump_out));
        // Must run after the findViewById calls, since the listeners attach to those fields.
        initLinsener(); //点击事件
    }

    private void initLinsener() {
        guide_see_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons set this flag, so viewing and skipping leave the same application
                // state apart from the activity launch.
                MyApplication.getContext().setNewGuideShowFlag(true);
                dismiss();
                Intent intent = new Intent(getContext(), NewGuideActivity.class);
                // The intent is built with the dialog's context but started from the constructing
                // one.
                mContent.startActivity(intent);
            }
        });
        guide_jump_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getContext().setNewGuideShowFlag(true);
                dismiss();
            }
        });
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stored inverted: checking the box saves newGuide_show as false and unchecking
                // saves true; only changes are written, not the initial unchecked state.
                SharedPreferenceUtil.setStoreBoolean("newGuide_show", !isChecked);
            }
        });
    }
}
