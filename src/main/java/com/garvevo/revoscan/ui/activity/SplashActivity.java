/*
 * Shows a splash layout, then after a one-second delay on the shared work handler either opens
 * ScanActivity directly or, when consent is required and its dialog enabled, checks the stored
 * agreePrivacyPolicy flag first. Until that flag is set, a welcome dialog decides: one button
 * stores the flag and proceeds, the other finishes the activity.
 */
package com.garvevo.revoscan.ui.activity;

import android.content.Intent;
import android.view.View;

import com.garvevo.common.BaseApplication;
import com.garvevo.common.base.activity.BaseActivity;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ui.dialog.DialogUtil;

import app.common.SettingsStore;
import lib.support.core.util.ResUtils;

public final class SplashActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initSomething() {
        checkAgreePrivacyPolicy();
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    private void checkAgreePrivacyPolicy() {
        // The privacy-policy dialog is only shown when both checks pass
        if(!ResUtils.isConsentRequired() || !ResUtils.isConsentDialogEnabled()){
            // If either instance is missing, nothing is scheduled and the splash stays on screen.
            if (App.instance == null || BaseApplication.instance.workHandler == null){
                return;
            }
            BaseApplication.instance.workHandler.postDelayed(() -> {
                gotoScanPage();
            }, 1000);
        }else {
            if (App.instance == null || BaseApplication.instance.workHandler == null){
                return;
            }
            BaseApplication.instance.workHandler.postDelayed(() -> runDelayedTask(this), 1000);
        }
    }

    public static void runDelayedTask(SplashActivity activity) {
        if (!SettingsStore.getBoolean("agreePrivacyPolicy")){
            DialogUtil.INSTANCE.showWelcomeDialog(activity,
                    (View v) -> handleViewClick(activity, v),
                    ( View v ) -> {
                        activity.finish();
                    });
        }else {
            activity.gotoScanPage();
        }
    }

    public static void handleViewClick(SplashActivity activity, View v) {
        // Stored before navigating, so later launches pass the check in runDelayedTask and skip
        // the dialog.
        SettingsStore.setBoolean("agreePrivacyPolicy", true);
        activity.gotoScanPage();
    }

    @Override
    public void onBackPressed() {

    }


    final void gotoScanPage(){
        startActivity(new Intent(this,ScanActivity.class));
        // Finishing removes the splash from the back stack, so backing out of the scan page does
        // not return here.
        finish();
    }
}
