/*
 * Takes one project through the projects tab end to end. A task row and its data folder are
 * created first. FlashActivity then starts with both first-start dialogs marked done, and the list
 * is polled until the worker-thread load shows the row. Rename and delete are each reached through
 * the row's more menu, and each is checked in both the database and the folder under PATH_DATA.
 * clickMore asserts exactly one row, so no other tasks may be stored.
 */
package com.garvevo.handyscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.garvevo.database.DbflowTaskDao;
import com.garvevo.utils.PathConfig;
import com.garvevo.utils.SharedPreferenceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The projects tab: a project is renamed (row and folder) and then deleted (row and folder). */
@RunWith(RobolectricTestRunner.class)
public class ProjectsTabTest {

    @Test
    public void renameThenDelete() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Storing false for both keys keeps the consent and guide dialogs from showing on start.
        SharedPreferenceUtil.setStoreBoolean("person_guide_show", false);
        SharedPreferenceUtil.setStoreBoolean("newGuide_show", false);
        DbflowTaskDao.addTask("ProjA", 1, "0", 8, System.currentTimeMillis());
        // mkdirs returns false when the folder already exists, so a ProjA folder left over from an
        // earlier run fails here.
        assertTrue(new File(PathConfig.PATH_DATA + "ProjA").mkdirs());

        FlashActivity activity = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_project);
        ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);

        clickMore(list);
        // The more menu is the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.reNameTv).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("ProjB");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the rename before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DbflowTaskDao.getTaskbyName("ProjA"));
        assertNotNull(DbflowTaskDao.getTaskbyName("ProjB"));
        // The old folder must be gone, so the folder is moved rather than copied.
        assertFalse(new File(PathConfig.PATH_DATA + "ProjA").exists());
        assertTrue(new File(PathConfig.PATH_DATA + "ProjB").isDirectory());

        clickMore(list);
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteTv).performClick();
        // Delete asks for a second confirmation, which is accepted here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion runs on a worker thread, so this polls instead of idling once.
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertNull(DbflowTaskDao.getTaskbyName("ProjB"));
        assertFalse(new File(PathConfig.PATH_DATA + "ProjB").exists());
    }

    private static void clickMore(ListView list) {
        assertEquals(1, list.getAdapter().getCount());
        // Builds a fresh row view for position 0 instead of using an attached child, relying on
        // getView to wire the more button.
        list.getAdapter().getView(0, null, list).findViewById(R.id.more_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab loads and deletes on worker threads; waits for their result to reach the UI thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 20 ms, about 2 s; each idle delivers results posted from worker
        // threads, and the final assert turns a timeout into a failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
