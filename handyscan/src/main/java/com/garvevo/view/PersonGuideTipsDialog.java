/*
 * A consent dialog with disagree and agree buttons, where agree stays disabled and grey until the
 * have-read checkbox is ticked. onCreate loads the layout, localizes every label, disables agree
 * and then wires the listeners, and the checkbox listener keeps agree's enabled state and colour
 * in step. Each button dismisses the dialog before notifying the optional caller callback, and
 * agreeing also saves person_guide_show as false. Tapping the guide text opens PersonGuideActivity
 * and leaves the dialog open.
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
import androidx.core.content.ContextCompat;

import com.garvevo.handyscan.PersonGuideActivity;
import com.garvevo.revoscan.R;
import com.garvevo.utils.LanguageUtils;
import com.garvevo.utils.SharedPreferenceUtil;

public class PersonGuideTipsDialog extends Dialog {
    /**
     * Constructing context, used for colour lookups and to start the guide activity.
     */
    private Context mContent;
    private TextView guide_tips_tv;
    private TextView guide_see_tv;
    private TextView guide_jump_tv;
    private CheckBox checkBox;

    private TextView no_show_tv;
    private TextView no_show_read_tv;

    public PersonGuideTipsDialog(@NonNull Context context) {
        super(context);
        mContent = context;
    }

    public PersonGuideTipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContent = context;
    }

    public PersonGuideTipsDialog(@NonNull Context context, int themeResId, boolean isUseModel) {
        super(context, themeResId);
        mContent = context;
    }

    protected PersonGuideTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContent = context;
    }

    //点击按钮回调
    private BtnClickCallBack btnClickCallBack;
    /**
     * The callback is read at click time, so it may be set before or after show(); if it is null,
     * the buttons only dismiss.
     */
    public void setCallBack(BtnClickCallBack btnClickCallBack){
        this.btnClickCallBack = btnClickCallBack;
    }

    /**
     * BtnNotAgree fires after the disagree button and BtnCancleClickLisener after the agree
     * button, each once the dialog is dismissed.
     */
    public interface BtnClickCallBack {
        void BtnNotAgree(); //不同意
        void BtnCancleClickLisener(); //同意
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_person_new_guide_tips);
        getWindow().setBackgroundDrawableResource(R.color.transparent); //设置背景为透明
        guide_tips_tv = findViewById(R.id.guide_tips_tv); //弹窗标题
        guide_see_tv = findViewById(R.id.guide_see_tv); //不同意
        guide_jump_tv = findViewById(R.id.guide_jump_tv); //同意
        no_show_tv = findViewById(R.id.no_show_tv);
        checkBox = findViewById(R.id.no_show); //已阅读

        no_show_tv.setText(LanguageUtils.getStringByLocalId(R.string.person_new_guide));
        //设置按钮文字
        guide_tips_tv.setText(LanguageUtils.getStringByLocalId(R.string.person_guide_dialog_tips));
        guide_see_tv.setText(LanguageUtils.getStringByLocalId(R.string.person_new_guide_not_agree));
        guide_jump_tv.setText(LanguageUtils.getStringByLocalId(R.string.person_new_guide_agree));
        // Starts disabled and grey to match the unticked checkbox; the checkbox listener updates
        // both from then on.
        guide_jump_tv.setEnabled(false);
        guide_jump_tv.setTextColor(ContextCompat.getColor(mContent, R.color.gray));

        no_show_read_tv = findViewById(R.id.no_show_read_tv);
        no_show_read_tv.setText(LanguageUtils.getStringByLocalId(R.string.person_new_guide_I_read));
        initLinsener(); //点击事件
    }

    private void initLinsener() {
        guide_see_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes first, so the callback runs with the dialog already closed, and
                // no preference is written on this path.
                dismiss();
                if (btnClickCallBack != null){
                    btnClickCallBack.BtnNotAgree(); //不同意
                }
            }
        });
        guide_jump_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved before dismissing, so the preference is set even when no callback is
                // registered.
                SharedPreferenceUtil.setStoreBoolean("person_guide_show", false);
                dismiss();
                if (btnClickCallBack != null){
                    btnClickCallBack.BtnCancleClickLisener(); //同意
                }
            }
        });
        checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The enabled state follows the box exactly, so unticking after ticking disables
                // agree again and turns it grey.
                guide_jump_tv.setEnabled(isChecked);
                if (isChecked){
                    guide_jump_tv.setTextColor( ContextCompat.getColor(mContent, R.color.WHITE));
                }else {
                    guide_jump_tv.setTextColor( ContextCompat.getColor(mContent, R.color.gray));
                }
            }
        });
        // Opens the guide on top of the dialog without dismissing it, so the dialog is still there
        // when the guide closes.
        no_show_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PersonGuideActivity.class);
                mContent.startActivity(intent);
            }
        });
    }
}
