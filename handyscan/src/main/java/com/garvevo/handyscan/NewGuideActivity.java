/*
 * Six-page guide, each page an HTML asset in a WebView inside a ViewFlipper, stepped with left and
 * right arrows. onCreate gives every WebView the same restrictive settings and loads the pages for
 * the current language. The left and right listeners then move the flipper and keep a "page/6"
 * counter in step with it; the back icon closes the screen.
 */
package com.garvevo.handyscan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garvevo.utils.LanguageUtils;

public class NewGuideActivity extends BaseActivity {
    private final String TAG = NewGuideActivity.class.getSimpleName();
    private ViewFlipper viewFlipper;
    private WebView webview1, webview2, webview3, webview4, webview5, webview6;
    private ImageView vflipper_left_iv, vflipper_right_iv;
    private TextView txtPageView;
    /**
     * One-based index of the shown page, always between 1 and 6. It is changed only by the arrow
     * listeners, which must stay in step with the flipper's own position.
     */
    private int count = 1;
    private ImageView backIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_guide);

        viewFlipper = findViewById(R.id.vf_view);
        // With auto-start off, pages change only when an arrow is tapped. An automatic flip would
        // leave count out of step.
        viewFlipper.setAutoStart(false);

        webview1 = findViewById(R.id.webview_1);
        webview2 = findViewById(R.id.webview_2);
        webview3 = findViewById(R.id.webview_3);
        webview4 = findViewById(R.id.webview_4);
        webview5 = findViewById(R.id.webview_5);
        webview6 = findViewById(R.id.webview_6);

        vflipper_left_iv = findViewById(R.id.vflipper_left_iv);
        vflipper_right_iv = findViewById(R.id.vflipper_right_iv);

        txtPageView = findViewById(R.id.txtPage);
        txtPageView.setText(count + "/" + 6);
        backIv = findViewById(R.id.back);

        TextView txtGuide=findViewById(R.id.txtGuide);
        txtGuide.setText(LanguageUtils.getStringByLocalId(R.string.text_new_guide));

        setWebView1();
        setWebView2();
        setWebView3();
        setWebView4();
        setWebView5();
        setWebView6();

        // Loads pages named after the language, e.g. "zh_CN" loads page1_zh_CN.html through
        // page6_zh_CN.html from the new_guide_web asset folder.
        setUrlForLang(LanguageUtils.getLangName());
        initLinsener();
    }

    private void setUrlForLang(String langName) {
        webview1.loadUrl("file:///android_asset/new_guide_web/page1_"+langName+".html");
        webview2.loadUrl("file:///android_asset/new_guide_web/page2_"+langName+".html");
        webview3.loadUrl("file:///android_asset/new_guide_web/page3_"+langName+".html");
        webview4.loadUrl("file:///android_asset/new_guide_web/page4_"+langName+".html");
        webview5.loadUrl("file:///android_asset/new_guide_web/page5_"+langName+".html");
        webview6.loadUrl("file:///android_asset/new_guide_web/page6_"+langName+".html");
    }

    private void initLinsener() {
        vflipper_left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animations are set before every flip because the two arrows slide pages in
                // opposite directions and share one flipper.
                viewFlipper.setInAnimation(NewGuideActivity.this, R.anim.vf_left_in_animation);
                viewFlipper.setOutAnimation(NewGuideActivity.this, R.anim.vf_right_out_animation);
                viewFlipper.showPrevious();//向左滑动
                count--;
                // Wraps from page 1 back to 6, matching ViewFlipper, which also wraps from its
                // first child to its last.
                if (count < 1) {
                    count = 6;
                }
                txtPageView.setText(count + "/" + 6);
            }
        });

        vflipper_right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewFlipper.setInAnimation(NewGuideActivity.this, R.anim.vf_right_in_animation);
                viewFlipper.setOutAnimation(NewGuideActivity.this, R.anim.vf_left_out_animation);
                viewFlipper.showNext();//向右滑动
                count++;
                // Wraps from page 6 to page 1, mirroring the flipper's own wrap from last child to
                // first.
                if (count > 6) {
                    count = 1;
                }
                txtPageView.setText(count + "/" + 6);
            }
        });

        backIv.setOnClickListener(v -> {
            finish();
        });
    }


    /**
     * Each setWebViewN hands its own WebView's settings to setWebSettingFlag, so all six pages
     * behave the same.
     */
    private void setWebView6() {
        WebSettings webSettings = webview6.getSettings();
        setWebSettingFlag(webSettings);
    }

    private void setWebView5() {
        WebSettings webSettings = webview5.getSettings();
        setWebSettingFlag(webSettings);
    }

    private void setWebView4() {
        WebSettings webSettings = webview4.getSettings();
        setWebSettingFlag(webSettings);
    }

    private void setWebView3() {
        WebSettings webSettings = webview3.getSettings();
        setWebSettingFlag(webSettings);
    }

    private void setWebView2() {
        WebSettings webSettings = webview2.getSettings();
        setWebSettingFlag(webSettings);
    }

    private void setWebView1() {
        WebSettings webSettings = webview1.getSettings();
        setWebSettingFlag(webSettings);
    }

    private void setWebSettingFlag(WebSettings webSettings) {
        webSettings.setJavaScriptEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        // A wide viewport together with overview mode scales each page to fit the screen width at
        // first load.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true); //设置出现缩放工具
        webSettings.setBuiltInZoomControls(true); //设置缩放
        // Pinch zoom works, but the on-screen zoom buttons stay hidden.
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
        // Fixed text and font sizes keep the page text from shifting with WebView defaults.
        webSettings.setTextZoom(100);
        webSettings.setMinimumFontSize(8);
        webSettings.setDefaultFontSize(16);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadsImagesAutomatically(true); //加载图片
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setNeedInitialFocus(true);
        webSettings.setGeolocationEnabled(false);

        // Network loads are left allowed, so a page may still fetch remote resources it
        // references.
        webSettings.setBlockNetworkLoads(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
