/*
 * Dialog with Wi-Fi connection tips and two text buttons. onCreate inflates the layout and wires
 * the buttons; each click dismisses the dialog and then notifies the optional callback. The "see"
 * button also opens the Wi-Fi settings through WifiUtils using the context given to the
 * constructor.
 */
package com.garvevo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvevo.revoscan.R;
import com.garvevo.utils.WifiUtils;

public class WifiConnectTipsDialog extends Dialog {

    /**
     * The context passed to every constructor; the settings jump uses it after the dialog is
     * dismissed.
     */
    private Context mContent;
    private TextView wifi_connect_tips_tv, wifi_connect_name_tv, wifi_connect_pass_tv,wifi_see_tv, wifi_jump_tv;
    private BtnClickCallBack btnClickCallBack;
    private CheckBox checkBox;



    public WifiConnectTipsDialog(Context context) {
        super(context);
        this.mContent = context;
    }

    public WifiConnectTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContent = context;
    }

    public WifiConnectTipsDialog(Context context, int themeResId,boolean wifi) {
        super(context, themeResId);
        this.mContent = context;
    }

    protected WifiConnectTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContent = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wifi_connect_tips);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        wifi_connect_tips_tv = findViewById(R.id.wifi_connect_tips_tv);
        wifi_connect_name_tv = findViewById(R.id.wifi_connect_name_tv);
        wifi_connect_pass_tv = findViewById(R.id.wifi_connect_pass_tv);
        wifi_see_tv = findViewById(R.id.wifi_see_tv);
        wifi_jump_tv = findViewById(R.id.wifi_jump_tv);

        initLinsener();
    }

    /**
     * Listeners need the views found in onCreate, so this runs only after they are looked up.
     */
    private void initLinsener() {
        wifi_see_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first, so the callback and the settings jump run with the dialog
                // already closed.
                dismiss();
                // The callback is read at click time, so it may be set any time before a click;
                // with none set the buttons still dismiss.
                if (btnClickCallBack != null) {
                    btnClickCallBack.wifiSetTvCallBack();
                }
                WifiUtils.getmInstance().jumpSetting(mContent);
            }
        });

        wifi_jump_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (btnClickCallBack != null) {
                    btnClickCallBack.wifiJumpOutCallBack();
                }
            }
        });
    }

    /**
     * Replaces any earlier callback; passing null turns the notifications off.
     */
    public void setBtnClickCallBack(BtnClickCallBack btnClickCallBack) {
        this.btnClickCallBack = btnClickCallBack;
    }

    public interface BtnClickCallBack {
        void wifiSetTvCallBack(); //按钮回调1

        void wifiJumpOutCallBack(); //按钮回调2

    }
}
