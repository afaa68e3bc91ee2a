/*
 * Shows the language screen: the back button closes it, and the layout's LanguageView has
 * setLanguage called once on creation.
 */
package com.garvevo.handyscan;

import android.os.Bundle;

import com.garvevo.view.LanguageView;

public class LanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        findViewById(R.id.back).setOnClickListener(view -> finish());

        ((LanguageView)findViewById(R.id.languageView)).setLanguage();
    }
}
