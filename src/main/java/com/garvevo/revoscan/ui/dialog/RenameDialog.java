/*
 * Bottom dialog that edits a name. It opens with the old name filled in and fully selected, and
 * schedules a delayed task half a second later. On confirm it hides the keyboard, closes itself
 * and passes the trimmed text to the caller's callback. Clear and confirm clicks reach the private
 * handlers through the shared click routers and the public static bridges onClearClick and
 * onConfirmClick. An empty result never reaches the callback; a toast is shown instead.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.display.ContextUtils;

/**
 * 重命名
 */
public final class RenameDialog extends base.BaseBottomDialog {

    private final String oldName;
    /**
     * Receives the trimmed new name, at most once per confirm click and only when that name is
     * non-empty.
     */
    private final Function1<String, Unit> callback;

    /**
     * A null context, old name or callback throws immediately from the Kotlin parameter checks.
     */
    public RenameDialog(Context context, String oldName, Function1<? super String, Unit> callback) {
        super(context, R.style.CommonDialog);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(oldName, "oldName");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.oldName = oldName;
        this.callback = (Function1<String, Unit>) callback;
        ContextUtils.prepareContext(context);
    }

    public final String getOldName() {
        return oldName;
    }

    private final void enterInputMode() {
        App app = App.currentInstance;
        // Nothing is scheduled when there is no current App instance or the shared main handler is
        // null, so the delayed task with code 3 never runs in that case.
        if (App.currentInstance != null) {
            BaseApplication app2 = BaseApplication.instance;
            Handler handler = app2.mainHandler;
            if (handler != null) {
                handler.postDelayed(new DialogActionRunnable(this, 3),500);
            }
        }
    }

    @Override
    public void initView() {
        ((ImageView) findViewById(R.id.ivClearText)).setOnClickListener(new DialogClickRouter(
                this, 9));
        ((TextView) findViewById(R.id.btnConfirm)).setOnClickListener(new DialogActionClickRouter(
                this, 11));
        ((EditText) findViewById(R.id.etName)).setText(getOldName());
        ((EditText) findViewById(R.id.etName)).setSelectAllOnFocus(true);
        ((EditText) findViewById(R.id.etName)).selectAll();
        // Called last, after the field has been filled and its text selected.
        enterInputMode();
    }

    /**
     * 是否隐藏系统ui
     */
    @Override
    public boolean needHideSysUi() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_rename;
    }

    private static final void showKeyboardLambda(RenameDialog dialog) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        ((EditText) dialog.findViewById(R.id.etName)).requestFocus();
        // Focus is requested first so the keyboard is shown for the name field.
        InputMethodManager inputMethodManager = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput((EditText) dialog.findViewById(R.id.etName), InputMethodManager.SHOW_FORCED);
        }
    }

    private final void exitInputMode() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View view = (EditText) findViewById(R.id.etName);
            // A missing field yields a null token, which is passed to the call as is.
            inputMethodManager.hideSoftInputFromWindow(view == null ? null : view.getWindowToken(), 0);
        }
    }

    private static final void clearNameLambda(RenameDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        ((EditText) dialog.findViewById(R.id.etName)).setText("");
    }

    private static final void confirmNameLambda(RenameDialog dialog, View view) {
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // The keyboard is hidden and the dialog cancelled before the text is checked, so the
        // dialog closes even when the name turns out to be empty.
        dialog.exitInputMode();
        dialog.cancel();
        // Leading and trailing whitespace is dropped: "  Scan 1 " becomes "Scan 1", while "   "
        // becomes "" and falls through to the toast.
        String name = StringsKt.trim(((EditText) dialog.findViewById(R.id.etName)).getText().toString()).toString();
        if (name.length() > 0) {
            dialog.callback.invoke(name);
            return;
        }
        // Without a current App instance an empty name is dropped silently.
        App app = App.currentInstance;
        if (app != null) {
            app.showToast(app.getString(R.string.NameCannotEmpty));
        }
    }

    /**
     * Public bridge to the private keyboard method, which focuses the field and forces the soft
     * keyboard open.
     */
    public static void showKeyboard(RenameDialog dialog) {
        showKeyboardLambda(dialog);
    }

    public static void onConfirmClick(RenameDialog dialog, View view) {
        confirmNameLambda(dialog, view);
    }

    public static void onClearClick(RenameDialog dialog, View view) {
        clearNameLambda(dialog, view);
    }

    public final Function1<String, Unit> getCallback() {
        return callback;
    }
}
