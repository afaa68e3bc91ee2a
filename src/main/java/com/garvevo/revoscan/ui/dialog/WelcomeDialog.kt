/*
 * Welcome dialog that lets the positive action go ahead only after the policy checkbox is ticked.
 * initView wires the checkbox, the privacy link and both buttons to the companion handlers and
 * sets the frame's width percentage. Ticking the box stores the state in isCheckedAgreePolicy and
 * recolors the positive label. Positive clicks are ignored until the box is ticked, while negative
 * clicks always cancel. The setters store the callbacks that run after the dialog is cancelled.
 */
package com.garvevo.revoscan.ui.dialog

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseDialog
import app.display.ContextUtils
import app.display.DisplayUtils
import com.garvevo.revoscan.R
import com.garvevo.revoscan.ui.activity.TutorialActivity

class WelcomeDialog(context: Context): BaseDialog(context, R.style.CommonDialog) {

    init {
        ContextUtils.applyLocale(context)
    }

    private var positiveListener: View.OnClickListener? = null
    private var negtiveListener: View.OnClickListener? = null
    /**
     * Starts false, so the positive button does nothing until the checkbox is ticked.
     */
    private var isCheckedAgreePolicy = false;

    override fun getLayoutId(): Int {
        return R.layout.dialog_welcome
    }

    override fun initView() {
        findViewById<CheckBox>(R.id.cbAgreePolicy).setOnCheckedChangeListener { buttonView, isChecked -> onAgreeChanged(this, buttonView, isChecked) }
        findViewById<TextView>(R.id.tvPrivacyPolicy).setOnClickListener { showPrivacyPolicy(this, it) }
        findViewById<LinearLayout>(R.id.layoutNegtive).setOnClickListener { onNegativeClick(this, it) }
        findViewById<LinearLayout>(R.id.layoutPositive).setOnClickListener { onPositiveClick(this, it) }
        val lp = (findViewById<LinearLayout>(R.id.dialogFrame).layoutParams as ConstraintLayout.LayoutParams)
        // Frame width as a fraction of the constraint parent: 80% in portrait, 40% in landscape.
        lp.matchConstraintPercentWidth = if(DisplayUtils.isPortrait(context)) 0.8f else 0.4f
    }

    /**
     * Returns this so calls can chain, e.g.
     * WelcomeDialog(ctx).setPositiveButton(a).setNegtiveButton(b); the safe call tolerates a
     * missing view.
     */
    fun setPositiveButton(positiveListener: View.OnClickListener?): WelcomeDialog {
        this.positiveListener = positiveListener;
        findViewById<LinearLayout>(R.id.layoutPositive)?.visibility = View.VISIBLE
        return this
    }

    fun setNegtiveButton(negtiveListener: View.OnClickListener?): WelcomeDialog {
        this.negtiveListener = negtiveListener;
        findViewById<LinearLayout>(R.id.layoutNegtive)?.visibility = View.VISIBLE
        return this
    }

    companion object {
        @JvmStatic
        fun onAgreeChanged(dialog: WelcomeDialog, buttonView: CompoundButton, isChecked: Boolean) {
            dialog.isCheckedAgreePolicy = isChecked
            // The red label shows the positive button is active; grey means clicks on it are
            // ignored.
            dialog.findViewById<TextView>(R.id.tvPositive).setTextColor(dialog.context.getColor(
                if (isChecked) R.color.color_red else R.color.color666))
        }

        @JvmStatic
        fun showPrivacyPolicy(dialog: WelcomeDialog, view: View) {
            // Opens the privacy policy through TutorialActivity, titled with the PrivatePolicy
            // string.
            TutorialActivity.startWebView(dialog.context, "3",ContextUtils.getString(R.string.PrivatePolicy))
        }

        @JvmStatic
        fun onNegativeClick(dialog: WelcomeDialog, view: View) {
            // The dialog is cancelled before the callback runs, so the callback sees it already
            // closed.
            dialog.cancel()
            dialog.negtiveListener?.onClick(view)
        }

        @JvmStatic
        fun onPositiveClick(dialog: WelcomeDialog, view: View) {
            // While unticked, this returns without cancelling or calling the listener.
            if(!dialog.isCheckedAgreePolicy) return
            dialog.cancel()
            dialog.positiveListener?.onClick(view)
        }
    }
}
