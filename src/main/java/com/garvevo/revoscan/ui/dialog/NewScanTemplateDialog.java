/*
 * Bottom dialog that collects a scan template name. It is prefilled from oldName with the cursor
 * at the end, and the keyboard is raised once the main handler runs the posted focus task. Confirm
 * passes the trimmed text to callback only after it passes both checks; on success the keyboard is
 * hidden and the dialog closed before the callback runs.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;

import base.BaseBottomDialog;
import app.display.ContextUtils;
import validate.NameValidator;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Same input flow as NewGroupDialog, but the name is checked with NameValidator.isValidName
 * instead of against existing names. Each failed check shows a toast and keeps the dialog open.
 */
public final class NewScanTemplateDialog extends BaseBottomDialog {

    private final Function1<String, Unit> callback;
    private final String oldName;

    /**
     * Requests focus, then forces the soft keyboard if an InputMethodManager is available.
     */
    public final void focusNameInput() {
        ((EditText) findViewById(R.id.etName)).requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput((EditText) findViewById(R.id.etName), InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Deferred through the main handler so it runs after initView returns. It is skipped when the
     * app instance or handler is missing.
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
     * Falls back to a null window token when etName cannot be found.
     */
    private final void exitInputMode() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View nameInput = (EditText) findViewById(R.id.etName);
            imm.hideSoftInputFromWindow(nameInput != null ? nameInput.getWindowToken() : null, 0);
        }
    }

    /**
     * The emptiness check comes first, so an all-space input such as "   " trims to "" and gets
     * the NameCannotEmpty toast rather than the punctuation message.
     */
    public static void onConfirmClick(NewScanTemplateDialog this$0, View v) {
        Editable s = ((EditText) this$0.findViewById(R.id.etName)).getText();

        String name = StringsKt.trim((CharSequence) s.toString()).toString();
        if (TextUtils.isEmpty(name)) {
            App app = App.currentInstance;
            if (app != null) {
                app.showToast(ContextUtils.getString(R.string.NameCannotEmpty));
            }
            return;
        }
        if (!NameValidator.isValidName(name)) {
            App app = App.currentInstance;
            if (app != null) {
                app.showToast(ContextUtils.getString(R.string.NameContainsPunctuation));
            }
            return;
        }
        // Hides the keyboard before cancel while etName is still attached, and invokes the
        // callback only after the dialog is closed.
        this$0.exitInputMode();
        this$0.cancel();
        this$0.callback.invoke(name);
    }

    public static void onCancelClick(NewScanTemplateDialog this$0, View v) {
        this$0.exitInputMode();
        this$0.cancel();
    }


    public final Function1<String, Unit> getCallback() {
        return this.callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_new_scan_template;
    }

    public final String getOldName() {
        return this.oldName;
    }

    /**
     * oldName must be non-null because its length sets the initial cursor position.
     */
    @Override
    public void initView() {
        ((LinearLayout) this.findViewById(R.id.layoutPositive)).setOnClickListener(v -> onConfirmClick(this, v));
        ((LinearLayout) this.findViewById(R.id.layoutNegtive)).setOnClickListener(v -> onCancelClick(this, v));
        ((EditText) findViewById(R.id.etName)).setText((CharSequence) this.oldName);
        ((EditText) this.findViewById(R.id.etName)).setSelection(this.oldName.length());
        enterInputMode();
    }

    @Override
    public boolean isCancelable() {
        return false;
    }

    /**
     * Stores oldName and callback for initView and onConfirmClick, and passes the context to
     * ContextUtils.attachLocale.
     */
    public NewScanTemplateDialog(Context context, String oldName, Function1<? super String, Unit> callback) {
        super(context, R.style.CommonDialog);

        this.oldName = oldName;
        this.callback = (Function1<String, Unit>) callback;
        ContextUtils.attachLocale(context);
    }
}
