package com.garvevo.revoscan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ProjectGroupManager;

import com.garvevo.module.camerasdk.ShadowCameraSdkProcessor;
import com.garvevo.module.scanproject.ScanProjectSdkProcessor;
import com.garvevo.revoscan.R;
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

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.garvevo.revoscan.comm.PathConfig;
import app.livedata.SharedEventHub;

/**
 * The global-marker frame project pick list (opened from the scan settings' global marker row). A
 * new frame project is created from it; once scanned and finished (the marker framework written
 * into it by the scan stand-in) it is offered in the pick list. The scanner is
 * ShadowCameraSdkProcessor, a MINI2 (global markers supported), joined over Wi-Fi.
 * NewCameraMgr.isPro is false in the program; the test sets it to take the scanning path.
 */
@RunWith(RobolectricTestRunner.class)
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
        ShadowCameraSdkProcessor.markers = 5;
        SharedEventHub.getScanFrameCount().setValue(0); // a count an earlier test's scan left
        connectAMini2();

        scan.get().getScanPanelFragment().requireView().findViewById(R.id.btnScanMiddle1).performClick();
        idle(1000);
        Fragment settings = scan.get().getSupportFragmentManager().findFragmentById(R.id.layoutScanSetting);
        settings.requireView().findViewById(R.id.layout_GlobalMarker).performClick();
        settings.requireView().findViewById(R.id.btnChangeGlobalMarger).performClick();
        ActivityController<FramePointSelectActivity> picker = openPicker();
        picker.get().findViewById(R.id.tvSelectNew).performClick();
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
        String library = PathConfig.PATH_MAIN_PROJECT + "GlobalMarkerLibrary/" + project;
        waitUntil(() -> new File(library, "fuse.mkf").exists());

        // The pick list, opened again, offers it.
        picker = Robolectric.buildActivity(FramePointSelectActivity.class).setup();
        FramePoinSelectAdapter list = (FramePoinSelectAdapter) ((RecyclerView) picker.get().findViewById(R.id.frameRecyclerview)).getAdapter();
        waitUntil(() -> list.getItemCount() > 0);
        assertEquals(1, list.getItemCount());
        assertEquals(project, list.getItem(0).getProjectName());
        picker.pause().stop().destroy();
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
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 600);
        list.getLayoutManager().findViewByPosition(0).performClick();
        picker.get().findViewById(R.id.tvSelectConfirm).performClick();
        picker.pause().stop().destroy();

        waitUntil(() -> frame.getPath().equals(NewCameraMgr.getInstance().getSelectedFramePointPath())
                && NewCameraMgr.getInstance().scanMode == ScanMode.GlobalMarker && NewCameraMgr.getInstance().isCameraOpened);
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
        Intent pick = null;
        for (Intent next; (next = shadowOf(scan.get()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(FramePointSelectActivity.class.getName())) {
                pick = next;
            }
        }
        return Robolectric.buildActivity(FramePointSelectActivity.class, pick).setup();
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
