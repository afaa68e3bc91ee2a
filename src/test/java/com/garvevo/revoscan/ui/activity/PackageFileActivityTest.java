/*
 * Robolectric tests for PackageFileActivity build a Part1 project under the main project path and
 * start the page with the intent from getStartZipPageIntent. They poll with waitFor, because
 * packing runs off the main thread and its answer reaches the page only when the main looper is
 * idled. One test checks the result code, the answered path and the zip's file entries. The other
 * writes a large mesh so the cancel click lands while packing is still underway.
 */
package com.garvevo.revoscan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.comm.PathConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The zip page packs a project's folder as the share-to-other-apps path starts it (root = the
 * project folder's parent, one name) and answers the zip's path; its cancel button stops the
 * packing and leaves no zip behind.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageFileActivityTest {

    @Test
    public void zipsTheProjectFilesAndAnswersTheZipPath() throws Exception {
        File project = projectWith(new byte[] {1, 2, 3});
        String zip = PathConfig.PATH_TEMP_FILE + "share.zip";

        Activity page = Robolectric.buildActivity(PackageFileActivity.class, zipIntent(zip)).setup().get();
        // The page finishes only after the posted answer runs, so waiting on isFinishing also
        // waits for the result code and extra.
        waitFor(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(zip, shadowOf(page).getResultIntent().getStringExtra(PackageFileActivity.ZIP_PATH));
        List<String> entries = new ArrayList<>();
        try (ZipFile file = new ZipFile(zip)) {
            // Files only: the V6 migration App starts may add the empty pointclouds folder meanwhile.
            file.stream().filter(e -> !e.isDirectory()).forEach(e -> entries.add(e.getName()));
        }
        Collections.sort(entries);
        // Entry names are relative to the root passed in zipIntent, so each starts with the
        // project name.
        assertEquals(List.of("Part1/Part1.dalnomex", "Part1/meshs/fuse_mesh.ply"), entries);
        // Packing must leave the source folder in place.
        assertTrue(project.isDirectory());
    }

    @Test
    public void cancelStopsThePackingAndLeavesNoZip() throws Exception {
        // 60 << 20 is 60 MiB of seeded random bytes, which barely compress, so packing lasts long
        // enough to be cancelled midway.
        byte[] big = new byte[60 << 20];
        new Random(1).nextBytes(big);
        projectWith(big);
        File zip = new File(PathConfig.PATH_TEMP_FILE + "share.zip");

        Activity page = Robolectric.buildActivity(PackageFileActivity.class, zipIntent(zip.getPath())).setup().get();
        // Waiting for the zip to appear makes sure cancel stops a packing that has begun.
        waitFor(zip::exists);
        page.findViewById(R.id.btnCancel).performClick();

        assertTrue(page.isFinishing());
        waitFor(() -> !zip.exists());
    }

    private static File projectWith(byte[] mesh) throws Exception {
        File project = new File(PathConfig.PATH_MAIN_PROJECT + "Part1");
        new File(project, "meshs").mkdirs();
        Files.write(new File(project, "Part1.dalnomex").toPath(), "{}".getBytes());
        Files.write(new File(project, "meshs/fuse_mesh.ply").toPath(), mesh);
        return project;
    }

    private static Intent zipIntent(String zip) {
        // This plain activity only supplies the Context for building the intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        return PackageFileActivity.getStartZipPageIntent(caller, PathConfig.PATH_MAIN_PROJECT, zip,
                new ArrayList<>(List.of("Part1")));
    }

    /** The packing runs on a background thread and posts its answer to the main thread. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 tries with 20 ms sleeps allow about 4 seconds.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
