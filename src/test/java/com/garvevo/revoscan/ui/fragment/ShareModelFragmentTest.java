/*
 * Builds a one-model project on disk, opens the model page through the library's own entry point,
 * and taps through the share fragment to an STL export. It then checks both results: the share
 * chooser that was started and the entry list of the zip left in the temp folder. Background work
 * is waited for by alternating real sleeps with advances of the main looper's clock, so results
 * posted back from worker threads get run.
 */
package com.garvevo.revoscan.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.ui.activity.ProcessActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Export from the model page: its share button opens the share page, which offers the formats of
 * the models the project has; the chosen one is written (by the model-processing stand-in, which
 * copies) into the temp folder and packed into <project>.zip, which goes to the system share sheet.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareModelFragmentTest {

    @Test
    public void exportWritesTheChosenFormatIntoTheSharedZip() throws Exception {
        // The project name is appended to PATH_MAIN_PROJECT with no separator, as the zip path
        // below is appended to PATH_TEMP_FILE.
        File project = new File(PathConfig.PATH_MAIN_PROJECT + "Part1");
        new File(project, "meshs").mkdirs();
        Files.write(new File(project, "Part1.dalnomex").toPath(), "{\"name\":\"Part1\"}".getBytes());
        // The project holds only a fused mesh, so the share page has one kind of model to offer.
        Files.write(new File(project, "meshs/fuse_mesh.ply").toPath(), "ply mesh".getBytes());
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        ProcessActivity.startActivityFromModelLib(library, "Part1", true);
        // Robolectric only records the launch, so the intent is taken from the shadow and the page
        // is built from it by hand.
        Intent open = shadowOf(library).getNextStartedActivity();
        ProcessActivity page = Robolectric.buildActivity(ProcessActivity.class, open).setup().get();
        idle();

        page.findViewById(R.id.btnShare).performClick();
        idle();
        ShareModelFragment share = null;
        // The loop keeps the last ShareModelFragment found; a null result means the share tap
        // added none, which the assert then reports.
        for (Object f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShareModelFragment) share = (ShareModelFragment) f;
        }
        assertNotNull(share);
        share.requireView().findViewById(R.id.layoutShareMesh_topbar).performClick();
        share.requireView().findViewById(R.id.layoutShareMesh_stl).performClick();
        share.requireView().findViewById(R.id.btnConfirmShareModel).performClick();

        File zip = new File(PathConfig.PATH_TEMP_FILE + "Part1.zip");
        // peekNextStartedActivity leaves the intent queued, so the following get returns that same
        // chooser.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        List<String> entries = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip)) {
            file.stream().forEach(e -> entries.add(e.getName()));
        }
        // Exact list equality: the zip holds only the converted mesh, named after the project, and
        // neither the PLY nor the project file.
        assertEquals(List.of("Part1_mesh.stl"), entries);
    }

    /**
     * Each call moves the main looper's clock 500 ms ahead and runs whatever falls due.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Up to 60 rounds of a 50 ms real sleep plus an idle, about 3 s of real time; if the condition
     * is still false after that, the assert fails the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
