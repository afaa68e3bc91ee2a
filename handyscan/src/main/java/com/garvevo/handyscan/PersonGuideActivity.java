/*
 * Shows the privacy policy from a bundled HTML asset in one WebView, with settings identical to
 * NewGuideActivity's. Chinese (zh_CN) gets its own page and every other language falls back to
 * English; the back icon closes the screen.
 */
package com.garvevo.handyscan;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.utils.LanguageUtils;

public class PersonGuideActivity extends BaseActivity {
    private final String TAG = NewGuideActivity.class.getSimpleName();
    private WebView webview1;
    private ImageView backIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_guide);

        webview1 = findViewById(R.id.webview_person_guide);
        backIv = findViewById(R.id.back);

        TextView txtGuide = findViewById(R.id.txtGuide);
        txtGuide.setText(LanguageUtils.getStringByLocalId(R.string.person_new_guide));

        setWebView();

        setUrlForLang(LanguageUtils.getLangName());
        initLinsener();
    }

    private void setUrlForLang(String langName) {
        // Only "zh_CN" is matched exactly. Any other value, such as "zh_TW" or "ja_JP", loads
        // privacy_en_US.html.
        if (langName.equals("zh_CN")) {
            webview1.loadUrl("file:///android_asset/privacy_policy/privacy_" + langName + ".html");
        } else {
            webview1.loadUrl("file:///android_asset/privacy_policy/privacy_en_US.html");
        }
    }

    private void initLinsener() {
        // Back icon ends the activity and returns to the previous screen.
        backIv.setOnClickListener(v -> {
            finish();
        });
    }

    private void setWebView() {
        WebSettings webSettings = webview1.getSettings();
        setWebSettingFlag(webSettings);
    }

    /**
     * Separate copy of NewGuideActivity.setWebSettingFlag with identical values. A change made to
     * one must be repeated here for the two screens to match.
     */
    private void setWebSettingFlag(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true); //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true); //设置缩放
        webSettings.setDisplayZoomControls(false);

        webSettings.setAllowFileAccess(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);

        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setStandardFontFamily("sans-serif");
        webSettings.setFixedFontFamily("monospace");
        webSettings.setSansSerifFontFamily("sans-serif");
        webSettings.setSerifFontFamily("sans-serif");
        webSettings.setCursiveFontFamily("cursive");
        webSettings.setFantasyFontFamily("fantasy");
        webSettings.setTextZoom(100);
        webSettings.setMinimumFontSize(8);
        webSettings.setDefaultFontSize(16);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadsImagesAutomatically(true); //加载图片
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setNeedInitialFocus(true);
        webSettings.setGeolocationEnabled(false);

        webSettings.setBlockNetworkLoads(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
