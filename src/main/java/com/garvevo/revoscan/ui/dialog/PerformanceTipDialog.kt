/*
 * Shows a tip dialog with a single positive button, sized to 80% of the available width in
 * portrait and 45% in landscape. setPositiveButton stores the listener, and dispatchPositiveClick
 * cancels the dialog before calling it.
 */
package com.garvevo.revoscan.ui.dialog

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseDialog
import com.garvevo.revoscan.R
import app.display.ContextUtils
import app.display.DisplayUtils

class PerformanceTipDialog(context: Context) : BaseDialog(
    (context), R.style.CommonDialog
) {

    private var positiveListener: View.OnClickListener? = null

    init {
        ContextUtils.init(context)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_perfomance_tip
    }

    override fun initView() {
        // The positive row gets a DialogClickDispatcherA built with this dialog and 8.
        findViewById<LinearLayout>(R.id.layoutPositive).setOnClickListener(DialogClickDispatcherA(this, 8))

        val lp: ConstraintLayout.LayoutParams =
            findViewById<FrameLayout>(R.id.dialogFrame).layoutParams as ConstraintLayout.LayoutParams
        lp.matchConstraintPercentWidth = if (DisplayUtils.isPortrait(context)) 0.8f else 0.45f
    }

    /**
     * Returns this so calls can be chained; passing null leaves the button only cancelling the
     * dialog.
     */
    fun setPositiveButton(positiveListener: View.OnClickListener?): PerformanceTipDialog {
        this.positiveListener = positiveListener
        return this
    }

    companion object {
        @JvmStatic
        fun dispatchPositiveClick(dialog: PerformanceTipDialog, v: View?) {
            dialog.cancel()
            dialog.positiveListener?.onClick(v)
        }
    }
}
