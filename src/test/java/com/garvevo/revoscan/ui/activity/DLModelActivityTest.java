/*
 * Robolectric tests of DLModelActivity on two model folders made in the MIRACO library, each with
 * a mesh and its own modified time. Each test opens the viewer with a PROJECT_NAME extra and waits
 * for the list to fill. It then clicks next, or previous and share, and checks the index shown,
 * the model name or the started pack intent. Each test assigns page, and closePage runs it down
 * after every test.
 */
package com.garvevo.revoscan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.comm.PathConfig;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The viewer of downloaded models steps between them and exports the one shown. */
@RunWith(RobolectricTestRunner.class)
public class DLModelActivityTest {

    private ActivityController<DLModelActivity> page;

    /** The viewer leaves as it would when closed, so the next test opens it afresh. */
    @After
    public void closePage() {
        page.pause().stop().destroy();
    }

    @Test
    public void nextShowsTheNextDownloadedModel() throws Exception {
        // The list shows the most recently viewed first.
        downloadedModel("ModelA", 2_000_000_000_000L);
        // ModelA's later modified time puts it first, at index 1, so ModelB is index 2.
        downloadedModel("ModelB", 1_000_000_000_000L);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DLModelActivity.class)
                .putExtra("PROJECT_NAME", "ModelA");
        page = Robolectric.buildActivity(DLModelActivity.class, open).setup();
        DLModelActivity viewer = page.get();
        TextView index = viewer.findViewById(R.id.tvModelIndex);
        TextView count = viewer.findViewById(R.id.tvModelCount);
        // A count of 2 shows both folders were listed before any index is read.
        waitFor(() -> "2".equals(count.getText().toString()));
        assertEquals("1", index.getText().toString());

        viewer.findViewById(R.id.btnNext).performClick();
        // Runs the click's posted work so the index and name are updated before they are read.
        idle();

        assertEquals("2", index.getText().toString());
        assertEquals("ModelB", ((TextView) viewer.findViewById(R.id.tvModelName)).getText().toString());
    }

    /** From the second model, previous steps back to the first, and export packs the one shown. */
    @Test
    public void previousThenExportPacksTheModelShown() throws Exception {
        downloadedModel("ModelA", 2_000_000_000_000L);
        downloadedModel("ModelB", 1_000_000_000_000L);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DLModelActivity.class)
                .putExtra("PROJECT_NAME", "ModelB");
        page = Robolectric.buildActivity(DLModelActivity.class, open).setup();
        DLModelActivity viewer = page.get();
        TextView index = viewer.findViewById(R.id.tvModelIndex);
        // ModelB, the older of the two, is shown at index 2 when opened.
        waitFor(() -> "2".equals(index.getText().toString()));

        viewer.findViewById(R.id.btnLast).performClick();
        idle();
        assertEquals("1", index.getText().toString());
        viewer.findViewById(R.id.btnShare).performClick();

        Intent pack = shadowOf(viewer).getNextStartedActivity();
        // ROOT_DIR is the library folder, and PATHS holds only the shown model's folder name,
        // relative to it.
        assertEquals(PathConfig.PATH_MAIN_PROJECT + "MiracoLibrary/", pack.getStringExtra(PackageFileActivity.ROOT_DIR));
        assertEquals(List.of("ModelA"), pack.getStringArrayListExtra(PackageFileActivity.PATHS));
    }

    /** A model downloaded from MIRACO: its folder in the MIRACO library with a mesh. */
    private static void downloadedModel(String name, long viewedAt) throws Exception {
        File dir = new File(PathConfig.PATH_MAIN_PROJECT + "MiracoLibrary/" + name);
        // Asserted true, so the folder must not exist before the test.
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "fuse_mesh.ply").toPath(), "ply\n".getBytes());
        // Sets the order in which the viewer lists the models.
        assertTrue(dir.setLastModified(viewedAt));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 60 rounds, each sleeping 50 ms in real time and running the main looper 500 ms
        // ahead: about 3 s real and 30 s looper time.
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Fails if the condition is still false after the last round.
        assertTrue(condition.getAsBoolean());
    }
}
