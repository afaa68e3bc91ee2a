/*
 * Builds its layout in code: a title TextView above a WebView that takes all the remaining height
 * (height 0 with weight 1), loading the page for the given type from the app's assets.
 */
package com.garvevo.revoscan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows one of the app's pages under the title given: type "1" tutorial, "2" terms of use,
 * "3" privacy policy, "4" tutorial videos, "5" user guide. Each page is the asset web/TYPE.html.
 */
public final class TutorialActivity extends AppCompatActivity {

    /**
     * No new-task flag is added, so the context should be an Activity.
     */
    public static void startWebView(Context context, String type, String title) {
        Intent intent = new Intent(context, TutorialActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout contentView = new LinearLayout(this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        TextView tvTitle = new TextView(this);
        tvTitle.setText(getIntent().getStringExtra("title"));
        contentView.addView(tvTitle);
        WebView webView = new WebView(this);
        // With no type extra the path becomes web/null.html; an unknown type points at a file that
        // does not exist.
        webView.loadUrl("file:///android_asset/web/" + getIntent().getStringExtra("type") + ".html");
        contentView.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(contentView);
    }
}
