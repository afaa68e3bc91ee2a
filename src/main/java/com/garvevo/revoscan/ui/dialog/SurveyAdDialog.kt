/*
 * Shows a survey advertisement dialog that takes 80% of the parent width in portrait and 45% in
 * landscape. The cancel button closes it. The go button opens a fixed survey address through an
 * ACTION_VIEW intent and then cancels the dialog. The constructor applies the app language to the
 * context.
 */
package com.garvevo.revoscan.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseDialog
import com.garvevo.revoscan.R
import app.display.ContextUtils
import app.display.DisplayUtils

class SurveyAdDialog(context: Context) : BaseDialog(context, R.style.CommonDialog) {

    private val AD_URL = "https://survey.example/ad"

    init {
        ContextUtils.applyLanguage(context)
    }

    override fun initView() {
        findViewById<ImageView>(R.id.btnCancel).setOnClickListener { onCancelClicked(this, it) }

        findViewById<TextView>(R.id.btnGo).setOnClickListener { onGoClicked(this, it) }

        // The percentage only takes effect when the frame's width is a match-constraint dimension
        // inside its ConstraintLayout.
        val dialogFrame = findViewById<FrameLayout>(R.id.dialogFrame)
        (dialogFrame.layoutParams as ConstraintLayout.LayoutParams).matchConstraintPercentWidth =
            if (DisplayUtils.isPortrait(context)) 0.8f else 0.45f
    }

    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }

    override fun getLayoutId() = R.layout.dialog_survey_ad

    companion object {
        @JvmStatic
        fun onCancelClicked(dialog: SurveyAdDialog, view: View) {
            dialog.cancel()
        }

        @JvmStatic
        fun onGoClicked(dialog: SurveyAdDialog, view: View) {
            // The URL is opened first and the dialog cancelled afterwards, so cancel handling runs
            // after startActivity returns.
            dialog.openUrl(dialog.AD_URL)
            dialog.cancel()
        }
    }
}
