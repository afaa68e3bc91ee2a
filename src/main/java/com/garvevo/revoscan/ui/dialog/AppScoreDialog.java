/*
 * A rating prompt with three buttons, whose click listeners are built in initView. Each action
 * first closes the dialog with cancel. One action opens the app's store listing, one opens the
 * feedback screen through FeedbackActivity's companion, and one only closes the dialog.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ui.activity.FeedbackActivity;

import base.BaseDialog;

import app.display.ContextUtils;

public final class AppScoreDialog extends BaseDialog {

    public AppScoreDialog(Context context) {
        super(context, R.style.CommonDialog);
        ContextUtils.applyLanguage(context);
    }

    // Entry points used by the click listener classes.
    public static void dispatchCancel(AppScoreDialog dialog, View view) {
        clickCancel(dialog, view);
    }

    public static void dispatchRateApp(AppScoreDialog dialog, View view) {
        rateApp(dialog, view);
    }

    public static void dispatchFeedback(AppScoreDialog dialog, View view) {
        openFeedback(dialog, view);
    }

    private static void clickCancel(AppScoreDialog this$0, View view) {
        this$0.cancel();
    }

    /**
     * One VIEW intent is tried against a market: URI for this app's package. If no activity
     * resolves it, the same intent is pointed at the Play web page instead. If that also fails to
     * resolve, the method returns without starting anything and without telling the user.
     */
    private static void rateApp(AppScoreDialog this$0, View view) {
        this$0.cancel();

        Context context = this$0.getContext();
        String packageName = context.getPackageName();

        // Try the store app first, then fall back to the web page
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                return;
            }
        }

        context.startActivity(intent);
    }

    private static void openFeedback(AppScoreDialog this$0, View view) {
        this$0.cancel();

        FeedbackActivity.Companion companion = FeedbackActivity.Companion;
        Context context = this$0.getContext();
        companion.startActivity(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_score;
    }

    @Override
    public void initView() {

        // All three views must exist in dialog_app_score, because findViewById returns null for a
        // missing id and the setOnClickListener calls below would then throw.
        LinearLayout btnSatisfied = findViewById(R.id.btnSatisfied);
        LinearLayout btnUnsatisfied = findViewById(R.id.btnUnsatisfied);
        LinearLayout btnCancel = findViewById(R.id.btnCancel);

        btnSatisfied.setOnClickListener(new DialogClickRouter(this, 0));
        btnUnsatisfied.setOnClickListener(new DialogActionClickRouter(this, 0));
        btnCancel.setOnClickListener(new DialogClickDispatcherA(this, 0));
    }

}
