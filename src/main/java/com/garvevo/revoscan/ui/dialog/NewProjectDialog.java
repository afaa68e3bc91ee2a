/*
 * Shows a dialog that asks for a new project name and passes the result to a callback. initView
 * wires the confirm and cancel rows and shows the old name as the hint, then posts a task that
 * focuses the name field and raises the keyboard. Confirm trims the input and first deletes
 * registered projects whose files are empty. It then rejects one reserved name and any name
 * already used by a remaining project; otherwise it closes the dialog and calls back with the
 * typed name, or with the old name if the field is blank. Cancel hides the keyboard and closes the
 * dialog without calling back.
 */
package com.garvevo.revoscan.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import base.BaseDialog;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.App;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.logic.ProjectFileHelper;

import com.garvevo.revoscan.bean.ProjectInfo;
import com.garvevo.revoscan.bean.ProjectPropertyBean;
import com.garvevo.revoscan.vm.ModelListViewModule;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;


import app.core.ProjectGroupManager;

import app.display.ContextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class NewProjectDialog extends BaseDialog {
    /**
     * Name the project had before; shown as the field's hint and passed to the callback when the
     * field is left blank.
     */
    private final String oldName;
    /**
     * Invoked only at the end of a successful confirm, after the dialog has been cancelled; cancel
     * never calls it.
     */
    private final Function1<String, Unit> callback;

    public NewProjectDialog(Context context, String oldName, Function1<? super String, Unit> callback) {
        super(context, R.style.CommonDialog);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(oldName, "oldName");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.oldName = oldName;
        this.callback = (Function1<String, Unit>) callback;
        ContextUtils.applyLocale(context);
    }

    // Entry points used by the runnable and click listener classes
    public static void dispatchEnterInputMode(NewProjectDialog dialog) {
        postEnterInputMode(dialog);
    }

    public static void dispatchCancelClick(NewProjectDialog dialog, View view) {
        onCancelClick(dialog, view);
    }

    public static void dispatchConfirmClick(NewProjectDialog dialog, View view) {
        onConfirmClick(dialog, view);
    }

    /**
     * Focus and keyboard are posted to the app handler to run later, not inside initView. If
     * App.currentInstance or its handler is null, the keyboard is never shown.
     */
    private final void enterInputMode() {
        App app = App.currentInstance;
        if (app != null) {
            Handler handler = BaseApplication.application.handler;
            if (handler != null) {
                handler.post(() -> dispatchEnterInputMode(this));
            }
        }
    }

    /**
     * Runs on the app handler after initView has returned: gives the name field focus, then asks
     * the input method to show the keyboard for it, with flag 2 being
     * InputMethodManager.SHOW_FORCED. If no input method service is available, focus is still set
     * but no keyboard appears.
     */
    private static final void postEnterInputMode(NewProjectDialog newProjectDialog) {
        Intrinsics.checkNotNullParameter(newProjectDialog, "this$0");
        ((EditText) newProjectDialog.findViewById(R.id.etName)).requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) newProjectDialog.getContext().getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput((EditText) newProjectDialog.findViewById(R.id.etName), 2);
        }
    }

    /**
     * Hides the keyboard using the name field's window token; if the field isn't found, a null
     * token is passed instead.
     */
    private final void exitInputMode() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService("input_method");
        if (inputMethodManager != null) {
            EditText editText = (EditText) findViewById(R.id.etName);
            inputMethodManager.hideSoftInputFromWindow(editText == null ? null : editText.getWindowToken(), 0);
        }
    }

    /**
     * Hides the keyboard, then cancels; the callback is not invoked, so the caller gets no name at
     * all.
     */
    private static final void onCancelClick(NewProjectDialog newProjectDialog, View view) {
        Intrinsics.checkNotNullParameter(newProjectDialog, "this$0");
        newProjectDialog.exitInputMode();
        newProjectDialog.cancel();
    }

    private static final void onConfirmClick(NewProjectDialog newProjectDialog, View view) {
        boolean areEqual;
        Intrinsics.checkNotNullParameter(newProjectDialog, "this$0");
        // Input is trimmed first, so " Demo " is checked and returned as "Demo", and a field
        // holding only spaces counts as blank.
        String name = StringsKt.trim(((EditText) newProjectDialog.findViewById(R.id.etName)).getText().toString()).toString();
        // This exact name is refused with the same NameAlready toast as a real duplicate; the
        // match is case-sensitive, unlike the duplicate check below, and happens before any
        // project is deleted.
        if (Intrinsics.areEqual(name, "save_to_simple_ply")) {
            App app = App.currentInstance;
            // Without a live App instance the reject returns without a toast, and the dialog stays
            // open.
            if (app == null) {
                return;
            }
            String string = newProjectDialog.getContext().getString(R.string.NameAlready);
            Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.string.NameAlready)");
            app.showToast(string);
            return;
        }
        // On every confirm, registered projects whose files are empty are deleted from disk. This
        // happens even when the name is rejected later. Deleted projects are also left out of the
        // duplicate check.
        Iterable projectList = new ArrayList<>(ProjectGroupManager.INSTANCE.projects);
        ArrayList arrayList = new ArrayList();
        for (Object element : projectList) {
            ProjectInfo projectItem = (ProjectInfo) element;
            boolean keep = true;
            {
                // Calling getClass() on the singleton throws if getInstance returns null; the
                // object is not used otherwise.
                NewCameraMgr cameraMgr = NewCameraMgr.getInstance();
                cameraMgr.getClass();
                if (ProjectFileHelper.isProjectEmpty(projectItem.getProjectName())) {
                    NewCameraMgr cameraMgr2 = NewCameraMgr.getInstance();
                    cameraMgr2.getClass();
                    ProjectFileHelper.deleteProject(projectItem.getProjectName());
                    keep = false;
                }
            }
            if (keep) {
                arrayList.add(element);
            }
        }
        // Stops at the first remaining project whose display name or folder name equals the input
        // after both are lower-cased under Locale.ROOT. For example, input "Demo" matches a folder
        // "demo" or a .revo name "DEMO".
        Iterator it = arrayList.iterator();
        while (true) {
            if (!it.hasNext()) {
                areEqual = false;
                break;
            }
            ProjectInfo projectItem2 = (ProjectInfo) it.next();
            // The display name is the name in the project's .revo; without one, the folder name.
            ProjectPropertyBean property = new ModelListViewModule().readProjectProperty(projectItem2.getProjectName());
            String showName = property == null ? projectItem2.getProjectName() : property.getName();
            Intrinsics.checkNotNullExpressionValue(showName, "item.showName");
            Locale locale = Locale.ROOT;
            String lowerCase = showName.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            String lowerCase2 = name.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase2, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            if (Intrinsics.areEqual(lowerCase, lowerCase2)) {
                areEqual = true;
                break;
            }
            String projectName = projectItem2.getProjectName();
            Intrinsics.checkNotNullExpressionValue(projectName, "item.projectName");
            String lowerCase3 = projectName.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase3, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            String lowerCase4 = name.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(lowerCase4, "this as java.lang.String).toLowerCase(Locale.ROOT)");
            if (Intrinsics.areEqual(lowerCase3, lowerCase4)) {
                areEqual = true;
                break;
            }
        }
        // On a duplicate a toast is shown and the dialog stays open for another try; the callback
        // is not called.
        if (areEqual) {
            App app2 = App.currentInstance;
            if (app2 == null) {
                return;
            }
            String string2 = newProjectDialog.getContext().getString(R.string.NameAlready);
            Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.NameAlready)");
            app2.showToast(string2);
            return;
        }
        // Blank input accepts the old name, which is what the hint shows. For example, old name
        // "scan1" with an empty field calls back with "scan1".
        boolean hasName = name.length() > 0;
        // The keyboard is hidden and the dialog cancelled before the callback runs, so the
        // callback runs with the dialog already closed.
        newProjectDialog.exitInputMode();
        newProjectDialog.cancel();
        if (hasName) {
            newProjectDialog.callback.invoke(name);
        } else {
            newProjectDialog.callback.invoke(newProjectDialog.oldName);
        }
    }

    public final Function1<String, Unit> getCallback() {
        return this.callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_new_project;
    }

    public final String getOldName() {
        return this.oldName;
    }

    @Override
    public void initView() {
        ((LinearLayout) findViewById(R.id.layoutPositive)).setOnClickListener(v -> dispatchConfirmClick(this, v));
        ((LinearLayout) findViewById(R.id.layoutNegtive)).setOnClickListener(v -> dispatchCancelClick(this, v));
        ((EditText) findViewById(R.id.etName)).setHint(this.oldName);
        // Called last, after the listeners and hint are set, so the posted focus task finds the
        // field ready.
        enterInputMode();
    }

    @Override
    public boolean isCancelable() {
        return false;
    }
}
