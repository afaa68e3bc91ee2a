/*
 * The test drives NewScanTemplateDialog directly on a bare FragmentActivity and records every name
 * its callback receives in a list. A blank entry must leave the list empty and the dialog showing.
 * A padded name must reach the list trimmed and close the dialog.
 */
package com.garvevo.revoscan.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Naming a new scan template: an empty (or blank) name is refused and the dialog stays open; a
 * name closes it and is handed on, trimmed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // App is still parked
public class NewScanTemplateDialogTest {

    @Test
    public void emptyNameIsRefusedAndANameIsHandedOn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        // The callback is a Kotlin function type, so the lambda returns Unit.INSTANCE. The second
        // argument is passed as an empty string.
        NewScanTemplateDialog dialog = new NewScanTemplateDialog(activity, "", name -> {
            names.add(name);
            return Unit.INSTANCE;
        });
        dialog.show();
        // show() is followed by draining the main looper, so the dialog's views exist before
        // findViewById is called.
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) dialog.findViewById(R.id.etName)).setText("   ");
        dialog.findViewById(R.id.layoutPositive).performClick();
        // Three spaces count as empty, so nothing reaches the callback.
        assertTrue(names.isEmpty());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.etName)).setText(" Parts ");
        dialog.findViewById(R.id.layoutPositive).performClick();
        // " Parts " arrives as "Parts", exactly once.
        assertEquals(List.of("Parts"), names);
        assertFalse(dialog.isShowing());
    }
}
