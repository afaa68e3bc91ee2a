package com.garvevo.revoscan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ProjectGroupManager;

import com.garvevo.module.camerasdk.ShadowCameraSdkProcessor;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.Touch;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanStatus;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.ui.adapter.FramePoinSelectAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.garvevo.revoscan.comm.PathConfig;
import app.livedata.SharedEventHub;

/**
 * The global-marker frame project pick list (opened from the scan settings' global marker row). A
 * new frame project is created from it; once scanned and finished (the marker framework written
 * into it by the scan stand-in) it opens the global-marker processing page and is offered in the
 * pick list. Screens are a 360x640dp phone's, laid out by the window. The scanner is
 * ShadowCameraSdkProcessor, a MINI2 (global markers supported), joined over Wi-Fi.
 * NewCameraMgr.isPro is false in the program; the test sets it to take the scanning path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FramePointSelectActivityTest {

    private ActivityController<ScanActivity> scan;

    @After
    public void closeScanScreen() {
        scan.pause().stop().destroy();
        ShadowCameraSdkProcessor.serial = "SN000001";
        ShadowCameraSdkProcessor.markers = 0;
        idle(100);
    }

    @Test
    public void aNewFrameProjectScannedAppearsInThePickList() {
        String project = scanANewFrameProject();
        String library = PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/" + project;
        waitUntil(() -> new File(library, "fuse.mkf").exists());

        // The pick list, opened again, offers it.
        ActivityController<FramePointSelectActivity> picker = Robolectric.buildActivity(FramePointSelectActivity.class).setup();
        FramePoinSelectAdapter list = (FramePoinSelectAdapter) ((RecyclerView) picker.get().findViewById(R.id.frameRecyclerview)).getAdapter();
        waitUntil(() -> list.getItemCount() > 0);
        assertEquals(1, list.getItemCount());
        assertEquals(project, list.getItem(0).getProjectName());
        picker.pause().stop().destroy();
    }

    /** Finish on a new frame project opens the global-marker processing page on it, which settles laid out. */
    @Test
    public void aFinishedFrameScanOpensTheGlobalMarkerProcessingPage() {
        String project = scanANewFrameProject();
        Intent[] opened = new Intent[1];
        waitUntil(() -> opened[0] != null || (opened[0] = started(FramePointProcessActivity.class)) != null);
        ActivityController<FramePointProcessActivity> page = Robolectric.buildActivity(FramePointProcessActivity.class, opened[0]).setup();
        View decor = page.get().getWindow().getDecorView();
        TextView markers = decor.findViewById(R.id.tvFramePointScanNum);
        waitUntil(() -> markers.getText().toString().contains(":")); // its markers shown, its loading over

        TextView title = decor.findViewById(R.id.tvProjectName);
        assertEquals(project, title.getText().toString());
        assertTrue(title.isShown() && title.getWidth() > 0 && decor.findViewById(R.id.btnBack).getWidth() > 0);
        assertFalse("layout never settles", decor.isLayoutRequested());
        File saved = new File(PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/" + project, project + ".dalnomex");
        waitUntil(() -> markerCountSaved(saved));
        page.pause().stop().destroy();
    }

    /** The processing page's last background work: the marker count written into the project file. */
    static boolean markerCountSaved(File projectFile) {
        try {
            return Files.readString(projectFile.toPath()).contains("marker_count");
        } catch (java.io.IOException e) {
            return false;
        }
    }

    /** A frame project picked for a scan in the scan settings prepares a global-marker scan on it. */
    @Test
    public void aFrameProjectPickedForTheScanPreparesAGlobalMarkerScan() throws Exception {
        File frame = new File(PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/Frame1"); // scanned earlier
        assertTrue(frame.mkdirs());
        assertEquals(0, ScanProjectSdkProcessor.createProject(frame + "/Frame1.dalnomex"));
        ScanProjectSdkProcessor.saveProject();
        Files.write(new File(frame, "fuse.mkf").toPath(), "frames=3\nmarkers=5\n".getBytes());
        ProjectGroupManager.INSTANCE.addProjectToGroupId("Frame1", ProjectGroupManager.DEFAULT_GLOBAL_MARKER_GROUP);
        connectAMini2();

        scan.get().getScanPanelFragment().requireView().findViewById(R.id.btnScanMiddle1).performClick();
        idle(1000);
        Fragment settings = scan.get().getSupportFragmentManager().findFragmentById(R.id.layoutScanSetting);
        settings.requireView().findViewById(R.id.layout_GlobalMarker).performClick();
        settings.requireView().findViewById(R.id.tvOk).performClick(); // no frame project picked yet: the pick list opens
        ActivityController<FramePointSelectActivity> picker = openPicker();
        RecyclerView list = picker.get().findViewById(R.id.frameRecyclerview);
        waitUntil(() -> list.getLayoutManager().findViewByPosition(0) != null); // the row as the window lays it out
        Touch.tap(list.getLayoutManager().findViewByPosition(0));
        Touch.tap(picker.get().findViewById(R.id.tvSelectConfirm));
        picker.pause().stop().destroy();

        waitUntil(() -> frame.getPath().equals(NewCameraMgr.getInstance().getSelectedFramePointPath())
                && NewCameraMgr.getInstance().scanMode == ScanMode.GlobalMarker && NewCameraMgr.getInstance().isCameraOpened);
    }

    /** A new frame project from the pick list, scanned and finished; its name. */
    private String scanANewFrameProject() {
        ShadowCameraSdkProcessor.markers = 5;
        SharedEventHub.getScanFrameCount().setValue(0); // a count an earlier test's scan left
        connectAMini2();

        scan.get().getScanPanelFragment().requireView().findViewById(R.id.btnScanMiddle1).performClick();
        idle(1000);
        Fragment settings = scan.get().getSupportFragmentManager().findFragmentById(R.id.layoutScanSetting);
        settings.requireView().findViewById(R.id.layout_GlobalMarker).performClick();
        settings.requireView().findViewById(R.id.btnChangeGlobalMarger).performClick();
        ActivityController<FramePointSelectActivity> picker = openPicker();
        Touch.tap(picker.get().findViewById(R.id.tvSelectNew));
        picker.pause().stop().destroy();

        // The camera reopens on a new frame project, which is scanned and finished once the reopening
        // is over (a scan sooner runs beside the project's set-up, which then undoes what it wrote).
        waitUntil(() -> NewCameraMgr.getInstance().isCameraOpened && NewCameraMgr.getInstance().getCurrentProjectName() != null
                && NewCameraMgr.getInstance().getCurrentProjectName().startsWith("Frame")
                && !scan.get().getScanPanelFragment().mViewModule.isOpenCameraIng());
        String project = NewCameraMgr.getInstance().getCurrentProjectName();
        NewCameraMgr.getInstance().isPro = true;
        View panel = scan.get().getScanPanelFragment().requireView();
        click(panel.findViewById(R.id.btnScanMiddle2));
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.StartScan
                && SharedEventHub.getScanFrameCount().getValue() != null && SharedEventHub.getScanFrameCount().getValue() > 0);
        click(panel.findViewById(R.id.btnScanMiddle2));
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.Pausing); // Finish is offered once paused
        click(panel.findViewById(R.id.btnFinish));
        return project;
    }

    /** The scan screen with a MINI2 connected over Wi-Fi, the camera open and its opening over (a tap sooner is turned away). */
    private void connectAMini2() {
        NewCameraMgr.instance = null; // a fresh process: Robolectric keeps static state between tests
        ShadowCameraSdkProcessor.connectResult = 0;
        ShadowCameraSdkProcessor.serial = "SN000000000001AA1";
        scan = Robolectric.buildActivity(ScanActivity.class).setup();
        waitUntil(() -> NewCameraMgr.getInstance().usbReceiver != null);
        ShadowCameraSdkProcessor.joinOverWifi();
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.BeforeScan && NewCameraMgr.getInstance().isCameraOpened
                && !scan.get().getScanPanelFragment().mViewModule.isOpenCameraIng());
    }

    private ActivityController<FramePointSelectActivity> openPicker() {
        return Robolectric.buildActivity(FramePointSelectActivity.class, started(FramePointSelectActivity.class)).setup();
    }

    /** The last start of the given page the scan screen asked for since the last look, or null. */
    private Intent started(Class<?> page) {
        Intent found = null;
        for (Intent next; (next = shadowOf(scan.get()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(page.getName())) {
                found = next;
            }
        }
        return found;
    }

    /** A click, then the second the button waits before it takes the next one. */
    private static void click(View button) {
        button.performClick();
        idle(1100);
    }

    /** The camera work runs on its own threads; the main looper is run in 100 ms steps meanwhile. */
    private static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            idle(100);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
