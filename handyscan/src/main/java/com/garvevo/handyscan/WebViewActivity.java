/*
 * Opens a screen that shows one local HTML page from the app's assets in a WebView, chosen by a
 * page id and the current language. Other screens start it through startWebView, which puts the
 * title and the id into the Intent that onCreate reads back.
 */
package com.garvevo.handyscan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garvevo.handyscan.databinding.ActivityWebviewBinding;
import com.garvevo.utils.LanguageUtils;

/**
 * Shows one of the home tab's pages ("1" services, "2" support, "3" best practice, "4" guide),
 * shipped as local pages in the app's assets (web/page<id>_<lang>.html).
 */
public class WebViewActivity extends BaseActivity {
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_ID = "id";

    private ActivityWebviewBinding binding;

    public static void startWebView(Context context, String title, String id) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityWebviewBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        // The toolbar's back button goes through onBackPressed, so it steps back through the page
        // history before leaving, while close ends the screen at once.
        binding.setOnClickBack(v -> onBackPressed());
        binding.setOnClickClose(v -> finish());
        // For id "2" this loads web/page2_<lang>.html under the assets root, where <lang> is what
        // LanguageUtils.getLangName returns, so each page needs a file for every supported
        // language.
        binding.webView.loadUrl("file:///android_asset/web/page" + getIntent().getStringExtra(EXTRA_ID)
                + "_" + LanguageUtils.getLangName() + ".html");
    }

    /** Back goes back within the pages first. */
    @Override
    public void onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
