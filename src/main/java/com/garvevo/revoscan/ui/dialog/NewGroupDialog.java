/*
 * Bottom dialog for entering a group name. It opens prefilled with oldName, with the cursor at its
 * end and the keyboard raised. Confirm trims the text and rejects, with a toast, a name that is
 * empty or equal to any existing group name in ProjectGroupManager.groups. Otherwise it hides the
 * keyboard, closes the dialog and passes the trimmed name to callback. Cancel hides the keyboard
 * and closes without calling back.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ProjectGroupInfo;

import base.BaseBottomDialog;
import app.common.LogUtil;
import app.core.ProjectGroupManager;
import app.display.ContextUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import java.util.Iterator;

public final class NewGroupDialog extends BaseBottomDialog {

    private final Function1<String, Unit> callback;
    private final String oldName;

    /**
     * Requests focus first, then asks for the soft keyboard with SHOW_FORCED. A null
     * InputMethodManager skips only the keyboard step.
     */
    final void focusNameInput() {
        ((EditText) findViewById(R.id.etName)).requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput((EditText) findViewById(R.id.etName), InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Posts focusNameInput to the main handler instead of calling it directly, so it runs after
     * the current message, once initView has returned. Nothing happens when the app instance or
     * its handler is missing.
     */
    private final void enterInputMode() {
        if (App.currentInstance != null) {
            Handler handler = BaseApplication.instance.mainHandler;
            if (handler != null) {
                handler.post(() -> focusNameInput());
            }
        }

    }

    /**
     * If etName is not found, a null window token is passed to hideSoftInputFromWindow.
     */
    private final void exitInputMode() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View nameInput = (EditText) findViewById(R.id.etName);
            IBinder windowToken;
            if (nameInput != null) {
                windowToken = nameInput.getWindowToken();
            } else {
                windowToken = null;
            }

            imm.hideSoftInputFromWindow(windowToken, 0);
        }

    }

    static void onConfirmClick(NewGroupDialog this$0, View v) {
        Editable nameText = ((EditText) this$0.findViewById(R.id.etName)).getText();
        // Surrounding whitespace is removed, so "  Parts A " becomes "Parts A". This trimmed value
        // is both compared and passed to the callback.
        String name = StringsKt.trim((CharSequence) nameText.toString()).toString();
        if (TextUtils.isEmpty(name)) {
            App app = App.currentInstance;
            if (app != null) {
                app.showToast(app.getString(R.string.NameCannotEmpty));
            }

        } else {
            ProjectGroupManager groupManager = ProjectGroupManager.INSTANCE;
            // check whether a group with this name already exists
            boolean checkResult = false;
            if (!TextUtils.isEmpty(name)) {
                // The match is exact and case-sensitive through TextUtils.equals, and the first
                // hit stops the scan. An unchanged oldName that already names a group is rejected
                // too.
                Iterator iterator = groupManager.groups.iterator();
                while (iterator.hasNext()) {
                    if (TextUtils.equals(((ProjectGroupInfo) iterator.next()).getGroupName(), name)) {
                        checkResult = true;
                        break;
                    }
                }
            } else {
                LogUtil.error("\u53c2\u6570\u9519\u8bef");
            }
            if (checkResult) {
                App app = App.currentInstance;
                if (app != null) {
                    String tip = this$0.getContext().getString(R.string.NameAlready);
                    app.showToast(tip);
                }

            } else {
                // The keyboard is hidden while etName is still in the dialog's window. The
                // callback runs last, after the dialog is closed.
                this$0.exitInputMode();
                this$0.cancel();
                this$0.callback.invoke(name);
            }
        }
    }

    static void onCancelClick(NewGroupDialog this$0, View v) {
        this$0.exitInputMode();
        this$0.cancel();
    }

    /**
     * Clears the field only; it does not change the dialog's focus or keyboard state.
     */
    static void clearName(NewGroupDialog this$0, View v) {
        ((EditText) this$0.findViewById(R.id.etName)).setText("");
    }


    public final Function1<String, Unit> getCallback() {
        return callback;
    }

    /**
     * oldName must be non-null, because initView calls oldName.length().
     */
    public NewGroupDialog(Context context, String oldName, Function1<? super String, Unit> callback) {
        super(context, R.style.CommonDialog);
        this.oldName = oldName;
        this.callback = (Function1<String, Unit>) callback;
        ContextUtils.attachLocale(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_new_group;
    }

    public final String getOldName() {
        return this.oldName;
    }

    /**
     * The cursor is placed after the prefilled name, for example at position 5 for "Parts".
     */
    @Override
    public void initView() {
        ((LinearLayout) this.findViewById(R.id.layoutPositive)).setOnClickListener(v -> onConfirmClick(this, v));
        ((LinearLayout) this.findViewById(R.id.layoutNegtive)).setOnClickListener(v -> onCancelClick(this, v));
        ((ImageView) this.findViewById(R.id.ivClearText)).setOnClickListener(v -> clearName(this, v));
        ((EditText) this.findViewById(R.id.etName)).setText(oldName);
        ((EditText) this.findViewById(R.id.etName)).setSelection(oldName.length());
        enterInputMode();
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
