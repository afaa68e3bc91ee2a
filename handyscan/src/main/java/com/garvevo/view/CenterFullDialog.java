/*
 * A centred dialog that fills the whole display, hides its title and shows three message texts
 * resolved through LanguageUtils. All view setup happens in onCreate, so the public binding is
 * null until the dialog is first created, normally by show().
 */
package com.garvevo.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.garvevo.handyscan.databinding.DialogCenterFullBinding;
import com.garvevo.revoscan.R;
import com.garvevo.utils.LanguageUtils;

public class CenterFullDialog extends Dialog {
    private boolean isUseModel = false;
    private Context mContent;

    public void setUseModel(boolean useModel) {
        isUseModel = useModel;
    }

    public DialogCenterFullBinding binding;

    public CenterFullDialog(@NonNull Context context) {
        super(context);
        mContent = context;
    }

    public CenterFullDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContent = context;
    }

    public CenterFullDialog(@NonNull Context context, int themeResId, boolean isUseModel) {
        super(context, themeResId);
        this.isUseModel = isUseModel;
        mContent = context;
    }

    protected CenterFullDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContent = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in a constructor, so callers must wait until after show()
        // before touching binding.
        binding = DialogCenterFullBinding.inflate(getLayoutInflater());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // INVISIBLE rather than GONE, so the hidden title still takes its space in the layout.
        binding.titleTv.setVisibility(View.INVISIBLE);
        // Text is looked up by resource id through LanguageUtils instead of the context's own
        // resources.
        binding.contentPreTv.setText(LanguageUtils.getStringByLocalId(R.string.not_find_device_content_pre));
        binding.content.setText(LanguageUtils.getStringByLocalId(R.string.not_find_device_content_usb));
        binding.contentTwo.setText(LanguageUtils.getStringByLocalId(R.string.not_find_device_content_net));
        setContentView(binding.getRoot());

        getWindow().setGravity(Gravity.CENTER);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // Width and height both match the display size, so the window covers the screen and the
        // layout is centred within it.
        params.width = display.getWidth();
        params.height = display.getHeight();
        getWindow().setAttributes(params);
    }
}
