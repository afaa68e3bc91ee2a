/*
 * Settings screen where the user picks network or USB connection mode and opens the bug-report or
 * about screens. The mode is stored through SharedPreferenceUtil rather than kept in the activity.
 * onCreate wires the click handlers, sizes the radio icons, registers the radio-group listener and
 * only then checks the stored mode. Because of that order, restoring the saved choice fires the
 * listener, which writes the same value back and logs it.
 */
package com.garvevo.handyscan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.garvevo.handyscan.AboutActivity;
import com.garvevo.handyscan.BaseActivity;
import com.garvevo.handyscan.R;
import com.garvevo.handyscan.ReportBugsActivity;
import com.garvevo.handyscan.databinding.ActivityDeviceSettingsBinding;
import com.garvevo.utils.Logger;
import com.garvevo.utils.SharedPreferenceUtil;
import com.garvevo.utils.Utils;

public class DeviceSettingsActivity extends BaseActivity {
    ActivityDeviceSettingsBinding binding;
    /**
     * Needs no extras; any Context can launch the screen this way.
     */
    public static void startDeviceSettingsActivity(Context context) {
        Intent intent = new Intent(context,DeviceSettingsActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding=ActivityDeviceSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.setSettings(v -> setting());
        binding.setAbout(v -> about());
        // The back button on the layout behaves like the system back key.
        binding.setBackup(v -> onBackPressed());
        Drawable drawable_wifi = ContextCompat.getDrawable(this, R.drawable.wifi_btn);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon gets an
        // explicit 20dp by 20dp square before it is attached.
        drawable_wifi.setBounds(0, 0, Utils.dpToPx(this, 20), Utils.dpToPx(this, 20));
        binding.modeNet.setCompoundDrawables(drawable_wifi, null, null, null);
        Drawable drawable_usb= ContextCompat.getDrawable(this, R.drawable.usb_btn);
        drawable_usb.setBounds(0, 0, Utils.dpToPx(this, 20), Utils.dpToPx(this, 20));
        binding.modeUSB.setCompoundDrawables(drawable_usb, null, null, null);

        // Only the two mode buttons change the preference; any other checked id falls through the
        // switch and stores nothing.
        binding.connectMode.setOnCheckedChangeListener((radioGroup, i) -> {
                    switch (i) {
                        case R.id.modeNet:
                            SharedPreferenceUtil.setNetMode(true);
                            Logger.i("HU", "onCreate isNetMode ..." + SharedPreferenceUtil.isNetMode());
                            break;
                        case R.id.modeUSB:
                            SharedPreferenceUtil.setNetMode(false);
                            Logger.i("HU", "onCreate isNetMode ..." + SharedPreferenceUtil.isNetMode());
                            break;
                    }
                }
        );
        boolean isNetMode=SharedPreferenceUtil.isNetMode();
        // Restoring the selection here triggers the listener above. With no stored net mode the
        // USB button is checked.
        binding.connectMode.check(isNetMode?R.id.modeNet:R.id.modeUSB);
    }
    /**
     * Opens ReportBugsActivity, not a settings page; it is bound to the layout's settings handler.
     */
    public void setting() {
        Intent intent=new Intent(this, ReportBugsActivity.class);
        startActivity(intent);
    }
    public void about(){
        Intent intent=new Intent(this, AboutActivity.class);
        startActivity(intent);
    }

}
