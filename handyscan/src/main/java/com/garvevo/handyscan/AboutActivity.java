/*
 * Shows the about screen: a localized heading, the app name followed by its installed version, a
 * back control that finishes the screen, and a button that opens ReportBugsActivity.
 */
package com.garvevo.handyscan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.garvevo.handyscan.databinding.ActivityAboutBinding;
import com.garvevo.utils.LanguageUtils;

/**
 * About: the app's name and version, and a way to report bugs.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAboutBinding binding = ActivityAboutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.about.setText(LanguageUtils.getStringByLocal(this, R.string.about));
        binding.txtAbout.setText(getString(R.string.app_name) + " " + versionName());
        binding.back.setOnClickListener(v -> finish());
        binding.buttonReportBugs.setText(LanguageUtils.getStringByLocal(this, R.string.report_bugs));
        binding.buttonReportBugs.setOnClickListener(v -> startActivity(new Intent(this, ReportBugsActivity.class)));
    }

    /**
     * Reads versionName for this app's own package. A null version or a failed lookup both give an
     * empty string, so the label then shows only the app name and a trailing space.
     */
    private String versionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
