package com.garvevo.revoscan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.module.camerasdk.ShadowCameraSdkProcessor;
import com.garvevo.revoscan.R;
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
        NewCameraMgr.instance = null; // a fresh process: Robolectric keeps static state between tests
        ShadowCameraSdkProcessor.connectResult = 0;
        ShadowCameraSdkProcessor.serial = "SN000000000001AA1";
        ShadowCameraSdkProcessor.markers = 5;
        SharedEventHub.getScanFrameCount().setValue(0); // a count an earlier test's scan left
        scan = Robolectric.buildActivity(ScanActivity.class).setup();
        waitUntil(() -> NewCameraMgr.getInstance().usbReceiver != null);
        ShadowCameraSdkProcessor.joinOverWifi();
        // Connected and the camera open, its opening over (a tap sooner is turned away).
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.BeforeScan && NewCameraMgr.getInstance().isCameraOpened
                && !scan.get().getScanPanelFragment().mViewModule.isOpenCameraIng());

        scan.get().getScanPanelFragment().requireView().findViewById(R.id.btnScanMiddle1).performClick();
        idle(1000);
        Fragment settings = scan.get().getSupportFragmentManager().findFragmentById(R.id.layoutScanSetting);
        settings.requireView().findViewById(R.id.layout_GlobalMarker).performClick();
        settings.requireView().findViewById(R.id.btnChangeGlobalMarger).performClick();
        ActivityController<FramePointSelectActivity> picker = openPicker();
        picker.get().findViewById(R.id.tvSelectNew).performClick();
        picker.pause().stop().destroy();

        // The camera reopens on a new frame project, which is scanned and finished.
        waitUntil(() -> NewCameraMgr.getInstance().isCameraOpened && NewCameraMgr.getInstance().getCurrentProjectName() != null
                && NewCameraMgr.getInstance().getCurrentProjectName().startsWith("Frame"));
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
