package com.garvevo.revoscan.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.SettingsStore;
import app.livedata.SharedEventHub;
import app.scan.util.ScanHelper;

import ble.accessory.StandInAccessory;
import ble.manager.BleManager;

import com.garvevo.module.camerasdk.ShadowCameraSdkProcessor;
import com.garvevo.module.scanmanange.ScanManageSdkProcessor;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.Touch;
import com.garvevo.revoscan.ble.vm.BaseBleViewModel;
import com.garvevo.revoscan.comm.PathConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanStatus;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.logic.ScanProjectBase;
import com.garvevo.revoscan.ui.activity.ProcessActivity;
import com.garvevo.revoscan.ui.activity.ScanActivity;

import dalnomex.scan.DalnomexFileParser;

import ipc.ExitPickerStore;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

/**
 * Scanning on the scan screen's panel with a scanner connected over Wi-Fi (the scanner is
 * ShadowCameraSdkProcessor, which streams depth frames to the scan stand-in). The scan button
 * starts, pauses and resumes the scan; a scan stopped with frames in it is saved in its project
 * file, and finishing hands the project to the process page.
 * NewCameraMgr.isPro is false in the program; these tests set it to take the scanning path.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanPanelFragmentTest {
    private ActivityController<ScanActivity> screen;
    private ScanPanelFragment panel;

    @Before
    public void connectAScanner() {
        // The phone: notifications allowed, 16 GB free (resuming warns at 5 GB or less).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_000_000, 4_000_000, 4_000_000);
        NewCameraMgr.instance = null; // a fresh process: Robolectric keeps static state between tests
        BleManager.instance = new BleManager(); // a fresh one, made on the main thread as the app makes it
        ShadowCameraSdkProcessor.connectResult = 0;
        ShadowCameraSdkProcessor.serial = "SN0000000000A0A6"; // a MINI, a model that can scan with global markers
        ExitPickerStore.INSTANCE.setLimitLocked(false);
        phoneMemoryFree(4_000);
        SettingsStore.setHasColor(true); // colour scans, as chosen in the scan settings
        screen = Robolectric.buildActivity(ScanActivity.class).setup();
        panel = screen.get().getScanPanelFragment();
        waitUntil(() -> NewCameraMgr.getInstance().usbReceiver != null);
        ShadowCameraSdkProcessor.joinOverWifi();
        // Connected, and the camera open (it streams), so no opening runs on past the test.
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.BeforeScan && NewCameraMgr.getInstance().stopRequested
                && NewCameraMgr.getInstance().isCameraOpened);
        NewCameraMgr.getInstance().isPro = true;
        Touch.throughTheGuide(screen.get());
    }

    @After
    public void closeScanScreen() {
        screen.pause().stop().destroy();
        ShadowCameraSdkProcessor.serial = "SN000001";
        ShadowCameraSdkProcessor.markers = 0;
    }

    @Test
    public void pauseAndResumeSwitchTheScanButton() {
        ImageView scan = panel.requireView().findViewById(R.id.btnScanMiddle2);
        click(scan);
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.StartScan);
        assertEquals(R.drawable.ic_scan_btn_pause, shadowOf(scan.getDrawable()).getCreatedFromResId());

        click(scan);
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.Pausing);
        assertEquals(R.drawable.ic_scan_btn_scan, shadowOf(scan.getDrawable()).getCreatedFromResId());

        click(scan);
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.ResumeScan);
        assertEquals(R.drawable.ic_scan_btn_pause, shadowOf(scan.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aScanStoppedAndFinishedIsSavedAndOpenedForProcessing() {
        ImageView scan = panel.requireView().findViewById(R.id.btnScanMiddle2);
        click(scan);
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.StartScan);
        String project = NewCameraMgr.getInstance().getCurrentProjectName();
        assertNotNull(project);
        File saved = new File(PathConfig.PATH_MAIN_PROJECT + project, project + ".dalnomex");
        waitUntil(() -> DalnomexFileParser.parseFile(saved) != null && DalnomexFileParser.parseFile(saved).vfCount > 0);
        click(scan);
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.Pausing);

        click(panel.requireView().findViewById(R.id.btnFinish));
        waitUntil(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);

        Intent next = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(ProcessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(project, next.getStringExtra(ProcessActivity.PROJECT_NAME));
        // The project was readied for the scan: it names the scanner, its colour and its frame sizes.
        DalnomexFileParser.ScanData info = DalnomexFileParser.parseFile(saved);
        assertTrue(info.vfCount > 0);
        assertEquals("SN0000000000A0A6", info.scannerSn);
        assertEquals(1, info.scanTexture);
        assertEquals(640, info.irWidth);
        assertTrue(info.depthWidth > 0);

        // The processing page opens on the scan; its point cloud is fused, meshed and textured.
        ActivityController<ProcessActivity> processing = Robolectric.buildActivity(ProcessActivity.class, next).setup();
        try {
            View tools = null;
            for (Object f : processing.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof ProcessPanelFragment) tools = ((ProcessPanelFragment) f).requireView();
            }
            View page = tools;
            File folder = saved.getParentFile();
            page.findViewById(R.id.btnCloudFuse).performClick();
            applyTool();
            waitUntil(() -> page.findViewById(R.id.btnPointCloudMode).isSelected());
            page.findViewById(R.id.btnCloudMesh).performClick();
            applyTool();
            waitUntil(() -> page.findViewById(R.id.btnMeshMode).isSelected());
            assertTrue(new File(folder, "meshs/fuse_mesh.ply").exists());
            page.findViewById(R.id.btnMeshTexture).performClick();
            waitUntil(() -> page.findViewById(R.id.btnTextureMode).isSelected());
            assertTrue(new File(folder, "meshs/fuse_mesh_tex.ply").exists());
        } finally {
            processing.pause().stop().destroy();
        }
    }

    /** Applies the settings of the tool panel the last click opened. */
    private static void applyTool() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnApply).performClick();
    }

    /** A marker scan finishes on the markers it took in, though the scanner has none in view when Finish is tapped. */
    @Test
    public void aMarkerScanFinishesOnTheMarkersItTookIn() {
        waitUntil(() -> !panel.mViewModule.isOpenCameraIng()); // the camera opened on connecting
        click(panel.requireView().findViewById(R.id.btnScanMiddle1)); // the scan settings: marker tracking
        Fragment settings = screen.get().getSupportFragmentManager().findFragmentById(R.id.layoutScanSetting);
        settings.requireView().findViewById(R.id.layout_MarkerTracking).performClick();
        settings.requireView().findViewById(R.id.tvOk).performClick();
        waitUntil(() -> NewCameraMgr.getInstance().pointCount == ScanMode.Marker.ordinal() && NewCameraMgr.getInstance().isCameraOpened
                && !panel.mViewModule.isOpenCameraIng());
        ShadowCameraSdkProcessor.markers = 5;
        ImageView scan = panel.requireView().findViewById(R.id.btnScanMiddle2);
        click(scan);
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.StartScan && ScanManageSdkProcessor.getCurMarkerCount() == 5);
        ShadowCameraSdkProcessor.markers = 0; // the scanner turned away from the markers
        waitUntil(() -> ScanManageSdkProcessor.getCurMarkerCount() == 0);
        click(scan);
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.Pausing);

        click(panel.requireView().findViewById(R.id.btnFinish));
        waitUntil(() -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        assertEquals(ProcessActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewScanCancelledLeavesItsProjectEmpty() {
        ImageView scan = panel.requireView().findViewById(R.id.btnScanMiddle2);
        click(scan);
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.StartScan);
        File project = new File(PathConfig.PATH_MAIN_PROJECT + NewCameraMgr.getInstance().getCurrentProjectName());
        waitUntil(() -> new File(project, "cache").isDirectory()); // frames taken in
        click(scan);
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.Pausing);

        click(panel.requireView().findViewById(R.id.btnScanMiddle1)); // cancel the scan, and confirm
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutPositive).performClick();
        // Nothing earlier in the project survives: the pass's frames are discarded and the project is left empty.
        waitUntil(() -> !new File(project, "cache").exists() && SharedEventHub.scanStatus.getValue() == ScanStatus.BeforeScan);
        assertEquals(0, DalnomexFileParser.parseFile(new File(project, project.getName() + ".dalnomex")).vfCount);
    }

    @Test
    public void aMarkerScanAskedForByTheMarkerProjectPagePreparesAGlobalMarkerScan() {
        waitUntil(() -> !panel.mViewModule.isOpenCameraIng()); // the camera opened on connecting
        assertTrue(new File(ScanProjectBase.getProjectDir("Markers1")).mkdirs()); // a marker project on the phone
        // What the marker project's page (FrameProcessFragment) sends when the user picks a marker scan.
        screen.get().sendBroadcast(new Intent("action.intent.process.marker.scan").putExtra("projectName", "Markers1"));
        // The panel prepares a new scan: the scan session is set up (initScan) in global-marker mode.
        waitUntil(() -> NewCameraMgr.getInstance().scanMode == ScanMode.GlobalMarker);
    }

    @Test
    public void memoryRunningLowDuringAScanPausesItWithAWarning() {
        ImageView scan = panel.requireView().findViewById(R.id.btnScanMiddle2);
        click(scan);
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.StartScan);

        phoneMemoryFree(500); // under a fifth of the 4000 MB free when the scan began
        String warning = screen.get().getString(R.string.ScanLimitReached);
        waitUntil(() -> ShadowToast.getLatestToast() != null && warning.contentEquals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText()));
    }

    private static void phoneMemoryFree(long megabytes) {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = megabytes << 20;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
    }

    @Test
    public void theTiltTurntableSetToFollowTheScanTurnsWhileScanning() {
        StandInAccessory turntable = connect(StandInAccessory.TILT_TURNTABLE);
        ScanHelper.sceneReady = false;
        View turntableIcon = panel.requireView().findViewById(R.id.ivBleCtrlIcon);
        assertEquals(View.GONE, turntableIcon.getVisibility());
        waitUntil(() -> turntableIcon.getVisibility() == View.VISIBLE); // once the turntable is connected

        click(turntableIcon);
        View controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        controls.findViewById(R.id.layoutSelectSync).performClick(); // in step with the scan
        ImageView scan = panel.requireView().findViewById(R.id.btnScanMiddle2);
        click(scan);
        waitUntil(() -> turntable.turning);
        assertEquals("+CT,TURNCONTINUE=-1;", turntable.commands.get(turntable.commands.size() - 1));
        TextView start = controls.findViewById(R.id.btnStart);
        waitUntil(() -> RuntimeEnvironment.getApplication().getString(R.string.Pause).contentEquals(start.getText()));

        click(scan); // pausing the scan stops the turntable
        waitUntil(() -> !turntable.turning);
        assertEquals("+CT,STOP;", turntable.commands.get(turntable.commands.size() - 1));
    }

    @Test
    public void theLargeTurntableStartsFromTheScanScreen() {
        StandInAccessory turntable = connect(StandInAccessory.BIG_TURNTABLE);
        ScanHelper.bigTurnRunning = false;
        ScanHelper.paused = false; // anticlockwise
        View turntableIcon = panel.requireView().findViewById(R.id.ivBleCtrlIcon);
        waitUntil(() -> turntableIcon.getVisibility() == View.VISIBLE);

        click(turntableIcon);
        TextView start = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnStart);
        start.performClick();
        waitUntil(() -> turntable.turning);
        assertEquals("CT+START(1,0,0,0,0,0);", turntable.commands.get(turntable.commands.size() - 1));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Pause), start.getText().toString());
    }

    @Test
    public void theStabiliserButtonSwitchesTrackingOnAndOff() {
        StandInAccessory stabiliser = connect(StandInAccessory.STABILIZER);
        ImageView trace = panel.requireView().findViewById(R.id.btnTrace);
        waitUntil(() -> trace.getVisibility() == View.VISIBLE); // once the stabiliser is connected

        click(trace);
        waitUntil(() -> stabiliser.tracking);
        assertEquals("AT+TRACE_EN=1", stabiliser.commands.get(stabiliser.commands.size() - 1));
        click(trace);
        waitUntil(() -> !stabiliser.tracking);
    }

    /** Connects an accessory in range, as the accessories list does on a tap. */
    private static StandInAccessory connect(String name) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StandInAccessory accessory = StandInAccessory.named(name);
        BleManager.getInstance().startScanBle();
        waitUntil(() -> BleManager.getInstance().findScannedDeviceByMac(accessory.device.getAddress()) != null);
        BaseBleViewModel.connectDevice(BleManager.getInstance().findScannedDeviceByMac(accessory.device.getAddress()));
        return accessory;
    }

    /** A tap at the button's centre, then the second the button waits before it takes the next one. */
    private static void click(View button) {
        Touch.tap(button);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The camera work runs on its own threads; the main looper is run in 100 ms steps meanwhile. */
    private static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
