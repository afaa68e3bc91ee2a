package com.garvevo.revoscan.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.module.camerasdk.ShadowCameraSdkProcessor;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.Touch;
import com.garvevo.revoscan.comm.AccuracyMode;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.comm.ScanMode;
import com.garvevo.revoscan.comm.ScanSettingType;
import com.garvevo.revoscan.comm.ScanStatus;
import com.garvevo.revoscan.logic.NewCameraMgr;
import com.garvevo.revoscan.service.ScanKeepAliveService;
import com.garvevo.revoscan.ui.fragment.ScanSettingFragment;
import com.garvevo.revoscan.ui.fragment.SettingFragment;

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

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.common.SettingsStore;
import app.display.ContextUtils;
import app.livedata.SharedEventHub;

/**
 * The scan screen: its first-use guide bubbles show once; its scan settings panel keeps a choice
 * for the scan and saves and restores templates. The panel is opened by the scan panel's settings
 * button (btnScanMiddle1 before a scan), which is enabled once a scanner is connected (the scanner
 * is ShadowCameraSdkProcessor, joined over Wi-Fi).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

    private ActivityController<ScanActivity> open;

    @After
    public void closeScanScreen() {
        if (open != null) {
            open.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        ShadowCameraSdkProcessor.serial = "SN000001";
    }

    @Test
    public void leavingForTheBackgroundStartsTheKeepAliveService() {
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(controller.get()).getNextStartedService();
        assertEquals(ScanKeepAliveService.class.getName(), started.getComponent().getClassName());
        ScanKeepAliveService service = Robolectric.buildService(ScanKeepAliveService.class, started).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        controller.destroy();
    }

    @Test
    public void theGuideBubblesShowOnceOnTheScanScreen() {
        View decor = startScanScreen().getWindow().getDecorView();
        idle(2500); // the guide waits 2 s
        assertEquals(ContextUtils.getString(R.string.TapAppSettings), guideText(decor));
        Touch.tap(decor.findViewById(R.id.btnNext));
        idle(500);
        // No scanner is connected, so the Wi-Fi step follows.
        assertEquals(ContextUtils.getString(R.string.TapWiFiSettings), guideText(decor));
        Touch.tap(decor.findViewById(R.id.btnNext));
        idle(500);
        assertNull(decor.findViewById(R.id.tvGuideMsg));

        // The next start shows no guide.
        open.pause().stop().destroy();
        View again = startScanScreen().getWindow().getDecorView();
        idle(2500);
        assertNull(again.findViewById(R.id.tvGuideMsg));

        // The settings button the guide pointed at opens the app settings.
        Touch.tap(again.findViewById(R.id.btnSetting));
        Intent settings = shadowOf(open.get()).getNextStartedActivity();
        assertEquals(SettingFragment.class.getName(), settings.getStringExtra("fragment"));
    }

    /** With no scanner connected, the scan panel's tutorial button opens the connection guide; its USB tab shows the USB steps. */
    @Test
    public void theTutorialButtonOpensTheConnectionGuide() {
        ScanActivity scan = startScanScreen();
        idle(500);
        scan.findViewById(R.id.btnTutorial).performClick();
        Intent next = shadowOf(scan).getNextStartedActivity();
        ActivityController<LandAgentActivity> page = Robolectric.buildActivity(LandAgentActivity.class, next).setup();
        View guide = page.get().getWindow().getDecorView();

        guide.findViewById(R.id.layoutUsbConnect).performClick();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.layoutContentUsbConnect).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.layoutContentWifiConnect).getVisibility());
        page.pause().stop().destroy();
    }

    /**
     * The connected scanner is named on the scan panel (DeviceInfoFragment, the other device page,
     * sits on MainActivity, which nothing starts).
     */
    @Test
    public void theConnectedScannerIsNamedOnTheScanPanel() {
        ScanActivity scan = startConnectedScanScreen();
        // The stand-in scanner's serial, of no model the app knows, is shown as it is.
        assertEquals("SN000001", ((TextView) scan.findViewById(R.id.tvDeviceModel)).getText().toString());
    }

    @Test
    public void aTrackingModeChosenIsKeptRestartsThePreviewAndIsShownNextTime() {
        ScanActivity scan = startConnectedScanScreen();
        Fragment panel = openScanSettings(scan);
        // No scanner of the pop4 family is connected.
        assertTrue(panel instanceof ScanSettingFragment);

        Touch.tap(panel.requireView().findViewById(R.id.layout_MarkerTracking));
        Touch.tap(panel.requireView().findViewById(R.id.tvOk));
        idle(500);

        // Kept where the next scan reads it; the scan panel restarts the preview with it. (The
        // page's busy flag it posts is not read here: a post that a background thread made as the
        // last test ended is dropped with the looper and holds back every later post of that flag.)
        assertEquals(ScanMode.Marker.ordinal(), SettingsStore.getScanMode());
        assertNull(scan.getSupportFragmentManager().findFragmentById(R.id.layoutScanSetting));
        // The restarted scan runs in marker mode.
        waitUntil(() -> NewCameraMgr.getInstance().pointCount == ScanMode.Marker.ordinal());

        // Opened again (as after a restart), the panel shows marker tracking with its marker size row.
        Fragment reopened = openScanSettings(scan);
        assertEquals(View.VISIBLE, reopened.requireView().findViewById(R.id.markerInnerDiameter).getVisibility());
    }

    /** The panel opened after a connect offers that scanner's choices; a choice is kept for the restarted scan. */
    @Test
    public void theSettingsPanelOffersTheConnectedScannersChoicesAndKeepsThem() {
        ShadowCameraSdkProcessor.serial = "SN000000000001AA1"; // a colour MINI2, in the scan parameter table
        ScanActivity scan = startConnectedScanScreen();
        View panel = openScanSettings(scan).requireView();
        waitUntil(() -> panel.findViewById(R.id.layout_HighSpeed).getVisibility() == View.VISIBLE
                && panel.findViewById(R.id.layout_ScanObject_1).getVisibility() == View.VISIBLE);

        panel.findViewById(R.id.layout_HighSpeed).performClick();
        ((Switch) panel.findViewById(R.id.swColor)).setChecked(true);
        panel.findViewById(R.id.tvOk).performClick();
        idle(500);

        // The restarted scan runs with them, and the panel opened again shows them.
        waitUntil(() -> NewCameraMgr.getInstance().accuracyMode == AccuracyMode.HighSpeedMode
                && NewCameraMgr.getInstance().scanTime == 1);
        Switch colour = openScanSettings(scan).requireView().findViewById(R.id.swColor);
        waitUntil(colour::isChecked); // once the settings have loaded
    }

    @Test
    public void aSavedTemplatePickedAgainRestoresItsSettings() {
        View panel = openScanSettings(startConnectedScanScreen()).requireView();
        panel.findViewById(R.id.layout_MarkerTracking).performClick();
        // No template is in use, so the button offers Add; it asks for a name.
        panel.findViewById(R.id.btnUpdateScanTemplate).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.etName)).setText("Parts");
        Touch.tap(naming.findViewById(R.id.layoutPositive));
        assertEquals("Parts", ((TextView) panel.findViewById(R.id.tvSelectScanTemplate)).getText().toString());

        panel.findViewById(R.id.layout_FeatureTracking).performClick();
        assertEquals("*Parts", ((TextView) panel.findViewById(R.id.tvSelectScanTemplate)).getText().toString());
        assertEquals(View.GONE, panel.findViewById(R.id.markerInnerDiameter).getVisibility());

        Touch.tap(panel.findViewById(R.id.layoutScanTemplate));
        idle(200);
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        RecyclerView templates = list.findViewById(R.id.rvScanTemplate);
        // Row 0 is the fixed "/" entry; the saved template follows, as the popup's window lays it out.
        View parts = templates.getLayoutManager().findViewByPosition(1);
        assertNotNull("no row 1 in a list of " + templates.getWidth() + "x" + templates.getHeight(), parts);
        assertEquals("Parts", ((TextView) parts.findViewById(R.id.tvName)).getText().toString());
        Touch.tap(parts.findViewById(R.id.layoutItem));

        assertEquals("Parts", ((TextView) panel.findViewById(R.id.tvSelectScanTemplate)).getText().toString());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.markerInnerDiameter).getVisibility());
        panel.findViewById(R.id.tvOk).performClick();
        assertEquals(ScanMode.Marker.ordinal(), SettingsStore.getScanMode());
    }

    /**
     * A scan into the global marker library (the marker tab in use) is left by confirming the panel,
     * which opens on the Scan tab: the scan restarts as an ordinary one.
     */
    @Test
    public void theScanTabConfirmedDuringAMarkerLibraryScanRestartsTheScan() {
        ScanActivity scan = startConnectedScanScreen();
        CommonConfig.scanSettingTabType = ScanSettingType.GlobalMarkerScan.ordinal(); // as the marker library's scan sets it
        boolean[] restarted = {false};
        Observer<Void> restart = v -> restarted[0] = true;
        SharedEventHub.scanSettingChanged.observeForever(restart);
        try {
            View panel = openScanSettings(scan).requireView();
            Touch.tap(panel.findViewById(R.id.tvOk));
            idle(500);
            assertTrue(restarted[0]);
        } finally {
            SharedEventHub.scanSettingChanged.removeObserver(restart);
        }
    }

    private ScanActivity startScanScreen() {
        open = Robolectric.buildActivity(ScanActivity.class).setup();
        return open.get();
    }

    /** The scan screen with a scanner connected, waiting before its first scan. */
    private ScanActivity startConnectedScanScreen() {
        NewCameraMgr.instance = null; // a fresh process: Robolectric keeps static state between tests
        ShadowCameraSdkProcessor.connectResult = 0;
        ScanActivity scan = startScanScreen();
        waitUntil(() -> NewCameraMgr.getInstance().usbReceiver != null);
        ShadowCameraSdkProcessor.joinOverWifi();
        // Connected, the camera open and its opening over (it posts the page's busy flag until then).
        waitUntil(() -> SharedEventHub.scanStatus.getValue() == ScanStatus.BeforeScan && NewCameraMgr.getInstance().stopRequested
                && NewCameraMgr.getInstance().isCameraOpened && !scan.getScanPanelFragment().mViewModule.isOpenCameraIng());
        Touch.throughTheGuide(scan);
        return scan;
    }

    /** The settings button of the scan panel; the loaded settings arrive from a worker thread. */
    private static Fragment openScanSettings(ScanActivity scan) {
        Touch.tap(scan.getScanPanelFragment().requireView().findViewById(R.id.btnScanMiddle1));
        idle(500);
        idle(500);
        return scan.getSupportFragmentManager().findFragmentById(R.id.layoutScanSetting);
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

    private static String guideText(View decor) {
        TextView message = decor.findViewById(R.id.tvGuideMsg);
        return message == null ? null : message.getText().toString();
    }

    private static void idle(long ms) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
