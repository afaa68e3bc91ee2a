/*
 * Screen for picking the start countdown from a LanguageView. Tapping an option reads a number
 * from the tapped view's tag and saves it as the countdown. It then posts the value on RxBus with
 * code 101 and closes.
 */
package com.garvevo.handyscan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garvevo.handyscan.databinding.ActivitySettingTimeBinding;
import com.garvevo.utils.RxBus;
import com.garvevo.utils.SharedPreferenceUtil;
import com.garvevo.view.LanguageView;

public class SettingTimeActivity extends BaseActivity {
    ActivitySettingTimeBinding binding;
    /**
     * Starts this screen from any Context.
     */
    public static void startSettingTimeActivity(Context context) {
        Intent intent = new Intent(context, SettingTimeActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySettingTimeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Each countdown option is a view whose tag holds its number, and all options share this
        // one click listener.
        LanguageView languageView = findViewById(R.id.languageView);
        languageView.setTimeView(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The tag must parse as an integer; a non-numeric tag makes Integer.valueOf throw
                // NumberFormatException.
                int i = Integer.valueOf(v.getTag().toString());
                SharedPreferenceUtil.setCountDown(i);
                // Posts the new value as a string under code 101, so listeners on RxBus see the
                // change without reading preferences.
                RxBus.getInstance().postWithCode(101, ""+i);
                finish();
            }
        });

        // The layout's back control is bound through the data binding variable and behaves like
        // the system back key.
        binding.setBackup(v -> {
            onBackPressed();
        });
    }
}
