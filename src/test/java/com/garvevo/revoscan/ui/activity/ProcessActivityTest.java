package com.garvevo.revoscan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.core.ProjectGroupManager;
import app.livedata.SharedEventHub;

import com.garvevo.module.scanproject.Revo6Info.ScanInfo;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.Touch;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.ui.fragment.ProcessPanelFragment;
import com.garvevo.revoscan.view.CustomProgressBar;
import com.garvevo.revoscan.view.AnimateProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Post-processing on the model page: fuse from its dialog, then mesh, each run by the
 * model-processing stand-in, which reports progress and completion through the callback the page
 * registered; the panel ends in mesh mode. Cancelling a running fuse from its progress dialog leaves
 * the project as it was. Next and previous step through the projects of the opened one's group.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessActivityTest {

    private ActivityController<ProcessActivity> page;

    /** The results of the project loads the page has finished (the SDK's model load, state76). */
    private final List<Boolean> loads = new CopyOnWriteArrayList<>();
    private final Observer<Boolean> loadWatcher = loads::add;

    /** The page leaves as it would when closed, so the next test opens it afresh. */
    @After
    public void closePage() {
        SharedEventHub.getState76().removeObserver(loadWatcher);
        page.pause().stop().destroy();
    }

    /** At a phone's size, the mesh dialog's Apply is reached by a touch. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fuseThenMeshEndsInMeshMode() throws Exception {
        View panel = openPanel();
        File project = new File(PathConfig.PATH_MAIN_PROJECT + "Part1");

        panel.findViewById(R.id.btnCloudFuse).performClick();
        apply();
        waitFor(() -> panel.findViewById(R.id.btnPointCloudMode).isSelected());
        assertTrue(new File(project, "pointclouds/fuse.ply").exists());

        panel.findViewById(R.id.btnCloudMesh).performClick();
        idle();
        Touch.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnApply));
        waitFor(() -> panel.findViewById(R.id.btnMeshMode).isSelected());
        assertTrue(new File(project, "meshs/fuse_mesh.ply").exists());
        assertFalse(panel.findViewById(R.id.btnPointCloudMode).isSelected());
    }

    @Test
    public void cancelledFuseLeavesTheProjectAsItWas() throws Exception {
        View panel = openPanel();
        Dialog progress = startFuse(panel);
        progress.findViewById(R.id.btnCancelFuse).performClick();
        waitFor(() -> !progress.isShowing());

        assertFalse(new File(PathConfig.PATH_MAIN_PROJECT + "Part1/pointclouds/fuse.ply").exists());
        assertFalse("no point cloud recorded", new String(Files.readAllBytes(
                new File(PathConfig.PATH_MAIN_PROJECT + "Part1/Part1.dalnomex").toPath())).contains("fuse.ply"));
        assertTrue(panel.findViewById(R.id.btnOriginMode).isSelected());
        assertFalse(panel.findViewById(R.id.btnPointCloudMode).isSelected());
    }

    /** Once the fuse has reached 100 and keeps its cloud, its progress dialog offers no cancel. */
    @Test
    public void aFinishedFuseOffersNoCancel() throws Exception {
        View panel = openPanel();
        Dialog progress = startFuse(panel);
        AnimateProgressBar bar = progress.findViewById(R.id.progressBar);
        waitFor(() -> bar.getProgress() == 100);

        assertEquals(View.GONE, progress.findViewById(R.id.layoutFuseCancel).getVisibility());
        waitFor(() -> panel.findViewById(R.id.btnPointCloudMode).isSelected());
    }

    /** Opened from the library, the page steps to the phone's other (ungrouped) scan. */
    @Test
    public void nextOpensTheOtherProjectOnThePhone() throws Exception {
        scannedProject("Part1");
        scannedProject("Part2");
        View panel = openPanel(false);
        TextView name = panel.findViewById(R.id.tvProjectName);
        TextView index = panel.findViewById(R.id.tvModelIndex);
        waitFor(() -> "2".contentEquals(((TextView) panel.findViewById(R.id.tvModelCount)).getText()));

        panel.findViewById("1".contentEquals(index.getText()) ? R.id.btnNext : R.id.btnLast).performClick();

        waitFor(() -> "Part2".contentEquals(name.getText()));
        waitFor(() -> loads.size() == 2);
    }

    /** A project folder as a scan leaves it (project file, a depth frame), registered without a group. */
    private static void scannedProject(String name) throws Exception {
        File dir = new File(PathConfig.PATH_MAIN_PROJECT + name);
        assertTrue(new File(dir, "cache").mkdirs());
        assertEquals(0, ScanProjectSdkProcessor.createProject(dir + "/" + name + ".dalnomex"));
        Files.write(new File(dir, "cache/0.dph").toPath(), new byte[8]);
        ProjectGroupManager.INSTANCE.addProjectToGroupName(name, null);
    }

    /** One-key processing, confirmed, fuses the point cloud and goes on to the mesh by itself. */
    @Test
    public void oneKeyProcessingFusesThenMeshes() throws Exception {
        View panel = openPanel();
        panel.findViewById(R.id.btnAutoHandle).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutPositive).performClick();

        waitFor(() -> panel.findViewById(R.id.btnMeshMode).isSelected());
        File project = new File(PathConfig.PATH_MAIN_PROJECT + "Part1");
        assertTrue(new File(project, "pointclouds/fuse.ply").exists());
        assertTrue(new File(project, "meshs/fuse_mesh.ply").exists());
    }

    /** A meshed colour scan is textured from the mesh tools; the panel ends in texture mode. */
    @Test
    public void textureOnAColourMeshEndsInTextureMode() throws Exception {
        File project = new File(PathConfig.PATH_MAIN_PROJECT + "Part1");
        assertTrue(new File(project, "meshs").mkdirs());
        assertEquals(0, ScanProjectSdkProcessor.createProject(project + "/Part1.dalnomex"));
        ScanInfo scan = ScanProjectSdkProcessor.getScanInfo();
        scan.scannerSN = "SN1";
        scan.scanTexture = 1;
        ScanProjectSdkProcessor.setScanInfo(scan);
        ScanProjectSdkProcessor.saveProject();
        Files.write(new File(project, "meshs/fuse_mesh.ply").toPath(), "ply".getBytes());
        View panel = openPanel();
        waitFor(() -> panel.findViewById(R.id.btnMeshMode).isSelected());

        panel.findViewById(R.id.btnMeshTexture).performClick();

        waitFor(() -> panel.findViewById(R.id.btnTextureMode).isSelected());
        assertTrue(new File(project, "meshs/fuse_mesh_tex.ply").exists());
    }

    /** Isolated points detected at the panel's rate and removed: the rate is kept with the project. */
    @Test
    public void appliedIsolationIsSavedWithTheProject() throws Exception {
        File cloud = new File(PathConfig.PATH_MAIN_PROJECT + "Part1/pointclouds/fuse.ply");
        assertTrue(cloud.getParentFile().mkdirs());
        Files.write(cloud.toPath(), "ply".getBytes());
        View panel = openPanel();
        waitFor(() -> panel.findViewById(R.id.btnPointCloudMode).isSelected());

        panel.findViewById(R.id.btnCloudIsolation).performClick();
        idle();
        View tool = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tool.findViewById(R.id.btnCheckOrCancel).performClick();
        Dialog detecting = ShadowDialog.getLatestDialog();
        waitFor(() -> !detecting.isShowing());
        tool.findViewById(R.id.btnApply).performClick();
        Dialog applying = ShadowDialog.getLatestDialog();
        waitFor(() -> !applying.isShowing());

        assertEquals(15.0, ScanProjectSdkProcessor.getPointCloudInfo().isolationRate, 0.0);
    }

    /** A clip applied can be undone and redone; saving it leaves clip mode with the history committed. */
    @Test
    public void clipIsAppliedUndoneRedoneAndSaved() throws Exception {
        View panel = openPanel();
        View undo = panel.findViewById(R.id.btnUndo);
        View redo = panel.findViewById(R.id.btnRedo);
        panel.findViewById(R.id.btnClip).performClick();
        idle();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.layoutClipHandle).getVisibility());

        panel.findViewById(R.id.btnClipApply).performClick();
        idle();
        assertTrue(undo.isEnabled());
        undo.performClick();
        waitFor(() -> redo.isEnabled() && !undo.isEnabled());
        redo.performClick();
        idle();
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        panel.findViewById(R.id.btnClipSave).performClick();
        idle();
        assertEquals(View.GONE, panel.findViewById(R.id.layoutClipHandle).getVisibility());
        assertFalse(panel.findViewById(R.id.btnClip).isSelected());
        assertFalse(undo.isEnabled());
    }

    /**
     * The fuse dialog's point-pitch slider follows a finger: a tap at the far end of its track sets
     * the largest pitch, which the dialog shows.
     */
    @Test
    public void aTapAtTheEndOfThePitchSliderSetsTheLargestPitch() throws Exception {
        openPanel().findViewById(R.id.btnCloudFuse).performClick();
        idle();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        CustomProgressBar slider = dialog.findViewById(R.id.seekbarValue);
        View track = slider.findViewById(R.id.layoutProgressControl);
        int[] at = new int[2];
        track.getLocationInWindow(at);
        float x = at[0] + track.getWidth() - 1, y = at[1] + track.getHeight() / 2f;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent touch = MotionEvent.obtain(0, 0, action, x, y, 0);
            dialog.getRootView().dispatchTouchEvent(touch);
            touch.recycle();
        }
        assertEquals(slider.getMaxValue(), slider.progressValue);
        assertEquals(String.valueOf(slider.getMaxValue() / 100.0), ((TextView) dialog.findViewById(R.id.tvValue)).getText().toString());
    }

    /** Starts a fuse from its tool panel; answers its progress dialog. */
    private static Dialog startFuse(View panel) {
        panel.findViewById(R.id.btnCloudFuse).performClick();
        apply();
        return ShadowDialog.getLatestDialog();
    }

    /** Applies the settings of the tool panel the last click opened. */
    private static void apply() {
        idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnApply).performClick();
    }

    private View openPanel() throws Exception {
        return openPanel(true);
    }

    private View openPanel(boolean onlyThisProject) throws Exception {
        File project = new File(PathConfig.PATH_MAIN_PROJECT + "Part1");
        project.mkdirs();
        File file = new File(project, "Part1.dalnomex");
        if (!file.exists()) Files.write(file.toPath(), "{\"name\":\"Part1\"}".getBytes());
        Activity library = Robolectric.buildActivity(Activity.class).setup().get();
        ProcessActivity.startActivityFromModelLib(library, "Part1", onlyThisProject);
        Intent open = shadowOf(library).getNextStartedActivity();
        SharedEventHub.getState76().observeForever(loadWatcher);
        page = Robolectric.buildActivity(ProcessActivity.class, open).setup();
        // The model is used once its load is over: a load ending later starts a new clip history.
        waitFor(() -> loads.equals(List.of(true)));
        ProcessPanelFragment panel = null;
        for (Object f : page.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ProcessPanelFragment) panel = (ProcessPanelFragment) f;
        }
        return panel.requireView();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 240 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
