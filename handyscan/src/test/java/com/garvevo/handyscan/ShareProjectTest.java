/*
 * Drives the share flow end to end on the projects tab. A task row and a project folder holding
 * fuse.ply are created, then the row's menu opens the share item and a name is entered. The
 * LoadingActivity that the screen starts for a result is built and run by hand until it finishes.
 * Its zip under PATH_MAIN must hold the model, and its result, fed back to the first activity,
 * must open a chooser around an ACTION_SEND whose stream ends in the zip's name.
 */
package com.garvevo.handyscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.garvevo.database.DbflowTaskDao;
import com.garvevo.database.TASK_TABLE;
import com.garvevo.modellist.LoadingActivity;
import com.garvevo.utils.PathConfig;
import com.garvevo.utils.SharedPreferenceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The projects tab: a project is shared; its model is packed into a zip that is handed to the share sheet. */
@RunWith(RobolectricTestRunner.class)
public class ShareProjectTest {

    @Test
    public void shareAsZip() throws Exception {
        // Granted before any activity is built, so permission checks made during setup already see
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // Stored before FlashActivity is built, so both values are in place when its setup runs.
        SharedPreferenceUtil.setStoreBoolean("person_guide_show", false);
        SharedPreferenceUtil.setStoreBoolean("newGuide_show", false);
        // addTask's return value goes straight into updateTaskScanStatue, which sets scan status 1
        // on the new row.
        DbflowTaskDao.updateTaskScanStatue(DbflowTaskDao.addTask("ProjS", 1, "0", 8, System.currentTimeMillis()), 1);
        // The folder must exist first, because FileOutputStream does not create parent
        // directories.
        new File(PathConfig.PATH_DATA + "ProjS").mkdirs();
        // The zip is later checked for exactly this file, as the entry ProjS/fuse.ply.
        try (FileOutputStream out = new FileOutputStream(PathConfig.PATH_DATA + "ProjS/fuse.ply")) {
            out.write("ply".getBytes());
        }

        FlashActivity activity = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_project);
        ListView list = activity.findViewById(R.id.listview);
        int tasks = DbflowTaskDao.getLocalNetTask().size(); // other tests in this JVM may leave tasks behind
        // The adapter fills asynchronously, so a count equal to the database size shows that the
        // load has reached the UI thread.
        waitFor(() -> list.getAdapter().getCount() == tasks);
        // The row is searched for rather than assumed to be 0, because leftover tasks may come
        // before it.
        int row = 0;
        while (!"ProjS".equals(((TASK_TABLE) list.getAdapter().getItem(row)).name)) {
            row++;
        }
        // The row view is built straight from the adapter rather than taken from the laid-out
        // list, and its more_info button is clicked.
        list.getAdapter().getView(row, null, list).findViewById(R.id.more_info).performClick();
        // Runs the queued main-looper work so the dialog is showing before getLatestDialog reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.shareTv).performClick();
        // The share item opens a name prompt, and its text "shared1" becomes shared1.zip, checked
        // further down.
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView().findViewById(R.id.edit)).setText("shared1");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Robolectric records the started intent instead of launching it, so the test builds the
        // LoadingActivity from that intent itself.
        Intent pack = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoadingActivity.class.getName(), pack.getComponent().getClassName());
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class, pack).setup();
        waitFor(() -> loading.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loading.get()).getResultCode());
        String zipPath = PathConfig.PATH_MAIN + "shared1.zip";
        try (ZipFile zip = new ZipFile(zipPath)) {
            assertNotNull(zip.getEntry("ProjS/fuse.ply"));
        }

        // Hands the same intent, RESULT_OK and the loader's result intent back to the first
        // activity, and that result is what opens the chooser.
        shadowOf(activity).receiveResult(pack, Activity.RESULT_OK, shadowOf(loading.get()).getResultIntent());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The uri is passed as the failure message, so a mismatch shows the full value.
        assertTrue(uri.toString(), uri.toString().endsWith("/shared1.zip"));
    }

    /** The task row is kept across tests in this JVM; removed so the other tests see only their own. */
    @After
    public void removeTask() {
        DbflowTaskDao.deletTaskbyName("ProjS");
    }

    /** Loading and packing run on worker threads; waits for their result to reach the UI thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls at most 100 rounds of a 20 ms sleep, about 2 s. Idling after each sleep runs
        // whatever the worker threads posted to the main looper, and the final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
