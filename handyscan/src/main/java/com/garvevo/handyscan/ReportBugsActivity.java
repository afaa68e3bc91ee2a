/*
 * Builds a bug report from a title, a description and a reply address, and hands it as a new
 * message to a mail app the user picks from a chooser.
 */
package com.garvevo.handyscan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garvevo.handyscan.databinding.ActivityReportBugsBinding;
import com.garvevo.utils.LanguageUtils;

/**
 * Report bugs: title, reply address and description go into a mail written with the user's mail
 * app.
 */
public class ReportBugsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityReportBugsBinding binding = ActivityReportBugsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.back.setOnClickListener(v -> finish());
        binding.buttonSubmit.setOnClickListener(v -> {
            // A bare mailto: URI sets no recipient. The typed address goes into the body after the
            // description and a blank line, not into an address field.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, binding.editTextTitle.getText().toString());
            intent.putExtra(Intent.EXTRA_TEXT, binding.editTextProblemDescription.getText().toString()
                    + "\n\n" + binding.editTextEmail.getText().toString());
            startActivity(Intent.createChooser(intent, LanguageUtils.getStringByLocal(this, R.string.report_bugs)));
            // The form finishes right after the chooser opens, so backing out of the chooser does
            // not return to it.
            finish();
        });
    }
}
