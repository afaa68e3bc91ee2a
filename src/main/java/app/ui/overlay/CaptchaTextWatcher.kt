/*
 * Mirrors a captcha text field into four digit boxes. Each text change reports progress to the
 * view's listener, and reports the finished code once the text reaches full length. After each
 * change, the boxes, their underlines and a moving cursor are redrawn from the digit0 field.
 */
package app.ui.overlay

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout
import app.display.DisplayUtils
import com.garvevo.revoscan.R
import com.garvevo.revoscan.view.CaptchaView

internal class CaptchaTextWatcher(
    private val view: CaptchaView
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    /**
     * Progress is reported on every change. Completion fires only when the length equals
     * captchaLength exactly, so longer input never reports completion.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // 1. 更新进度
        view.onInputCaptchaListener?.onInputProgress(s.toString())

        // 2. 检查完成
        if (s.toString().length == view.captchaLength) {
            view.onInputCaptchaListener?.onInputCaptcha(s.toString())
        }
    }

    override fun afterTextChanged(s: Editable?) {
        // The boxes are rebuilt from digit0's text, not from the edited argument s.
        val str = view.digit0?.text.toString()
        val len = str.length

        // digit1: 第1位
        if (len > 0) {
            view.digit1?.text = str.substring(0, 1)
            view.line1?.setBackgroundColor(view.resources.getColor(R.color.white))
        } else {
            view.digit1?.text = ""
            view.line1?.setBackgroundColor(view.resources.getColor(R.color.color999))
        }

        // digit2: 第2位
        if (str.length > 1) {
            view.digit2?.text = str.substring(1, 2)
            view.line2?.setBackgroundColor(view.resources.getColor(R.color.white))
        } else {
            view.digit2?.text = ""
            view.line2?.setBackgroundColor(view.resources.getColor(R.color.color999))
        }

        // digit3: 第3位
        if (str.length > 2) {
            view.digit3?.text = str.substring(2, 3)
            view.line3?.setBackgroundColor(view.resources.getColor(R.color.white))
        } else {
            view.digit3?.text = ""
            view.line3?.setBackgroundColor(view.resources.getColor(R.color.color999))
        }

        // digit4: 第4位
        if (str.length > 3) {
            view.digit4?.text = str.substring(3, 4)
            view.line4?.setBackgroundColor(view.resources.getColor(R.color.white))
        } else {
            view.digit4?.text = ""
            view.line4?.setBackgroundColor(view.resources.getColor(R.color.color999))
        }

        // 3. 更新光标位置
        val currentLength = str.length
        view.cursorView?.let { cursor ->
            val lp = cursor.layoutParams as RelativeLayout.LayoutParams
            // The cursor sits 28dp from the left plus 60dp per entered character, so two
            // characters put it at 148dp before conversion to pixels.
            lp.leftMargin = DisplayUtils.dpToPx(cursor.context, 28f) +
                    DisplayUtils.dpToPx(cursor.context, 60f) * currentLength
            cursor.layoutParams = lp
        }

        // 4. 光标可见性
        view.cursorView?.visibility = if (currentLength >= view.captchaLength) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }
}
