/*
 * Shows a confirmation dialog on the dialog_confirm layout, with an optional title, message, close
 * icon and up to two buttons. Each setter stores its value in a field and, through a nullable
 * findViewById, also updates the view if it already exists. initView later replays those fields
 * onto the views, so settings made before inflation still take effect. Clicks on the buttons and
 * on the close icon go through companion functions, which cancel the dialog before calling the
 * stored listener. The dialog frame's width is a share of its constraint parent that depends on
 * screen orientation.
 */
package com.garvevo.revoscan.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import base.BaseDialog
import app.display.ContextUtils
import app.display.DisplayUtils
import com.garvevo.revoscan.R

class ConfirmDialog(context: Context) : BaseDialog(context, R.style.CommonDialog) {
    private var title: String? = null
    private var msg: String? = null
    private var negtiveBtnText: String? = null
    private var positiveBtnText: String? = null
    private var negtiveListener: View.OnClickListener? = null
    private var positiveListener: View.OnClickListener? = null
    /**
     * False by default, so the close icon stays hidden unless setCloseVisiable(true) is called.
     */
    private var closeBtnVisiable: Boolean = false
    private var messageLeftAlign: Boolean = false

    init {
        ContextUtils.init(context)
    }

    override fun getLayoutId(): Int = R.layout.dialog_confirm

    override fun initView() {
        // Listeners are attached even to layouts that are hidden below; a GONE layout simply
        // receives no clicks.
        findViewById<LinearLayout>(R.id.layoutNegtive).setOnClickListener { onNegativeClick(this, it) }
        findViewById<LinearLayout>(R.id.layoutPositive).setOnClickListener { onPositiveClick(this, it) }
        // isEmpty hides the view for both null and "", but the text is assigned only when the
        // title is non-null.
        findViewById<TextView>(R.id.tvTitle).visibility =
            if (!TextUtils.isEmpty(title)) View.VISIBLE else View.GONE
        if (title != null) {
            findViewById<TextView>(R.id.tvTitle).text = title
        }
        findViewById<TextView>(R.id.tvMsg).visibility =
            if (!TextUtils.isEmpty(msg)) View.VISIBLE else View.GONE
        if (msg != null) {
            findViewById<TextView>(R.id.tvMsg).text = msg
        }

        val leftAlign = this.messageLeftAlign
        findViewById<TextView>(R.id.tvMsg)?.gravity = if (leftAlign) {
            Gravity.CENTER_VERTICAL or Gravity.START
        } else {
            Gravity.CENTER
        }

        // A button appears only if its text was set; its listener may be null, and then the click
        // only cancels the dialog.
        if (negtiveBtnText != null) {
            findViewById<LinearLayout>(R.id.layoutNegtive).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNegtive).text = negtiveBtnText
        } else {
            findViewById<LinearLayout>(R.id.layoutNegtive).visibility = View.GONE
        }
        if (positiveBtnText != null) {
            findViewById<LinearLayout>(R.id.layoutPositive).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPositive).text = positiveBtnText
        } else {
            findViewById<LinearLayout>(R.id.layoutPositive).visibility = View.GONE
        }

        findViewById<ImageView>(R.id.ivClose).visibility =
            if (closeBtnVisiable) View.VISIBLE else View.GONE
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { onCloseClick(this, it) }

        // The cast requires dialogFrame's parent to be a ConstraintLayout. The frame takes 0.8 of
        // the parent width in portrait and 0.45 in landscape.
        val params = findViewById<FrameLayout>(R.id.dialogFrame).layoutParams as ConstraintLayout.LayoutParams
        params.matchConstraintPercentWidth =  if (DisplayUtils.isPortrait(context)) 0.8f else 0.45f
    }

    fun setCloseVisiable(visiable: Boolean): ConfirmDialog {
        // The safe call covers a layout that is not inflated yet; the stored field lets initView
        // apply the setting later.
        findViewById<ImageView>(R.id.ivClose)?.visibility =
            if (visiable) View.VISIBLE else View.GONE
        closeBtnVisiable = visiable
        return this
    }

    fun setMessage(msg: String): ConfirmDialog {
        this.msg = msg
        findViewById<TextView>(R.id.tvMsg)?.apply {
            visibility = if (!TextUtils.isEmpty(msg)) View.VISIBLE else View.GONE
            text = msg
        }
        return this
    }

    /**
     * Returns Unit, unlike the other setters, so it cannot be chained.
     */
    fun setMessageLeftAlign(leftAlign: Boolean) {
        this.messageLeftAlign = leftAlign
        findViewById<TextView>(R.id.tvMsg)?.gravity = if (leftAlign) {
            Gravity.CENTER_VERTICAL or Gravity.START
        } else {
            Gravity.CENTER
        }
    }

    /**
     * Always makes the negative layout visible; no setter hides it again.
     */
    fun setNegtiveButton(btnText: String, negtiveListener: View.OnClickListener?): ConfirmDialog {
        this.negtiveBtnText = btnText
        this.negtiveListener = negtiveListener
        findViewById<LinearLayout>(R.id.layoutNegtive)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvNegtive)?.text = btnText
        return this
    }

    fun setPositiveButton(btnText: String, positiveListener: View.OnClickListener?): ConfirmDialog {
        this.positiveBtnText = btnText
        this.positiveListener = positiveListener
        findViewById<LinearLayout>(R.id.layoutPositive)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvPositive)?.text = btnText
        return this
    }

    fun setTitle(title: String): ConfirmDialog {
        this.title = title
        findViewById<TextView>(R.id.tvTitle)?.apply {
            visibility = if (!TextUtils.isEmpty(title)) View.VISIBLE else View.GONE
            text = title
        }
        return this
    }

    /**
     * cancel() runs before the stored listener, so the listener fires after dismissal has been
     * requested. Any OnCancelListener set on the dialog is triggered by every button, not only by
     * the close icon.
     */
    companion object {
        @JvmStatic
        fun onNegativeClick(dialog: ConfirmDialog, view: View) {
            dialog.cancel()
            dialog.negtiveListener?.onClick(view)
        }

        @JvmStatic
        fun onPositiveClick(dialog: ConfirmDialog, view: View) {
            dialog.cancel()
            dialog.positiveListener?.onClick(view)
        }

        /**
         * The close icon calls no listener; it only cancels the dialog.
         */
        @JvmStatic
        fun onCloseClick(dialog: ConfirmDialog, view: View) {
            dialog.cancel()
        }
    }
}
