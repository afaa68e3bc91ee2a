package com.garvevo.revoscan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.display.ContextUtils;
import app.livedata.SharedEventHub;

import com.garvevo.module.camerasdk.CameraSdkProcessor;
import com.garvevo.module.camerasdk.ConnectMode;
import com.garvevo.module.camerasdk.LedCtrlMode;
import com.garvevo.module.camerasdk.ParmType;
import com.garvevo.module.camerasdk.WorkParm;
import com.garvevo.module.camerasdk.WorkType;
import com.garvevo.module.camerasdk.ShadowCameraSdkProcessor;
import com.garvevo.revoscan.R;
import com.garvevo.revoscan.bean.ConnectInfo;
import com.garvevo.revoscan.comm.CommonConfig;
import com.garvevo.revoscan.ui.activity.ScanActivity;
import com.garvevo.revoscan.ui.dialog.ConfirmDialog;
import com.garvevo.revoscan.view.LightSeekBar;
import com.garvevo.revoscan.view.RangeSeekBar;
import com.garvevo.revoscan.view.SwitchView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Connecting a scanner on the scan screen (the scanner is ShadowCameraSdkProcessor). The screen
 * starts the camera SDK (SdkInitTask); a scanner plugged in over USB, or found over Wi-Fi, is
 * reported attached, the connected state goes out through SharedEventHub.connectInfo, and the
 * panel opens the camera, which connects to the device; once it streams, the depth gain set on the
 * panel's camera settings reaches the device. A connect the device refuses shows the camera
 * failure dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerConnectTest {

    private ActivityController<ScanActivity> screen;

    @Before
    public void openScanScreen() {
        NewCameraMgr.instance = null; // a fresh process: Robolectric keeps static state between tests
        ShadowCameraSdkProcessor.connectResult = 0;
        screen = Robolectric.buildActivity(ScanActivity.class).setup();
        waitUntil(() -> NewCameraMgr.getInstance().usbReceiver != null);
    }

    @After
    public void closeScanScreen() {
        screen.pause().stop().destroy();
        ShadowCameraSdkProcessor.serial = "SN000001";
        CommonConfig.isRgbAutoExposure = true;
        CommonConfig.curRgbExposure = null;
    }

    @Test
    public void usbScannerPluggedInConnects() {
        UsbManager usb = ApplicationProvider.getApplicationContext().getSystemService(UsbManager.class);
        shadowOf(usb).addOrUpdateUsbDevice(scannerOnUsb(), true);
        ApplicationProvider.getApplicationContext().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));

        assertConnected(ConnectMode.CONNECT_MODE_USB);
    }

    @Test
    public void scannerFoundOverWifiConnects() {
        ShadowCameraSdkProcessor.joinOverWifi();

        assertConnected(ConnectMode.CONNECT_MODE_WIFI);
    }

    @Test
    public void theConnectingOverlayHidesOnceTheCameraIsOpen() {
        ShadowCameraSdkProcessor.joinOverWifi();
        View overlay = screen.get().findViewById(R.id.layoutLoading);
        TextView message = screen.get().findViewById(R.id.tvLoading);
        String connecting = ContextUtils.getString(R.string.ScannerConnecting);
        waitUntil(() -> overlay.getVisibility() == View.VISIBLE && connecting.contentEquals(message.getText()));

        waitUntil(() -> NewCameraMgr.getInstance().isCameraOpened && overlay.getVisibility() == View.GONE);
    }

    @Test
    public void aDepthGainSetOnTheCameraPanelIsReadBackFromTheScanner() {
        ShadowCameraSdkProcessor.joinOverWifi();
        LightSeekBar gain = screen.get().getScanPanelFragment().requireView().findViewById(R.id.seekbarExposureDepth);
        waitUntilCameraOpened();

        // A tap on the upper half of the slider steps the gain; the slider shows the new value.
        View touch = gain.findViewById(R.id.light_touch_view);
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        int shown = Integer.parseInt(((TextView) gain.findViewById(R.id.tv_progress_touched)).getText().toString());

        waitUntil(() -> CameraSdkProcessor.getCurIRExposureAndGain().getGain() == shown);
    }

    @Test
    public void anRgbFillLightSwitchedOnThePanelIsReadBackFromTheScanner() {
        ShadowCameraSdkProcessor.serial = "SN000000000001AA1"; // model code 1AA (MINI2), colour flag 1
        ShadowCameraSdkProcessor.joinOverWifi();
        View panel = screen.get().getScanPanelFragment().requireView();
        SwitchView light = panel.findViewById(R.id.swRgbFillLight);
        waitUntilCameraOpened();
        assertEquals(View.VISIBLE, light.getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.viewRgbCamera).getVisibility());

        light.performClick();

        waitUntil(() -> {
            WorkParm led = CameraSdkProcessor.getWorkParm(WorkType.WORK_TYPE_RGB, ParmType.SCANNER_PARAM_TYPE_LED_CTRL);
            return led != null && led.ledParam.getMode() == LedCtrlMode.LED_CTRL_MODE_OFTEN_BRIGHT;
        });
    }

    @Test
    public void anRgbExposureSetOnThePanelIsReadBackFromTheScanner() {
        ShadowCameraSdkProcessor.serial = "SN000000000001AA1"; // model code 1AA (MINI2), colour flag 1
        ShadowCameraSdkProcessor.joinOverWifi();
        View panel = screen.get().getScanPanelFragment().requireView();
        SwitchView auto = panel.findViewById(R.id.switchViewRgb);
        // Once the camera streams, the panel's colour camera settings show auto exposure on.
        waitUntilCameraOpened();
        assertTrue(auto.getStatus());

        auto.performClick(); // manual exposure
        shadowOf(Looper.getMainLooper()).idle();
        ((LightSeekBar) panel.findViewById(R.id.seekbarExposureRgb)).setProgressValue(50, true);

        // Half way along the scanner's range 0..100, whose low end the panel takes as 0.1.
        waitUntil(() -> {
            WorkParm exposure = CameraSdkProcessor.getWorkParm(WorkType.WORK_TYPE_RGB, ParmType.PARAM_TYPE_EXPOSURE);
            return exposure != null && Math.abs(exposure.exposure - (0.1f + 0.5f * 99.9f)) < 0.001f;
        });
        assertFalse(CommonConfig.isRgbAutoExposure);
    }

    @Test
    public void aDepthRangeDraggedInItsDialogIsReadBackFromTheScanner() {
        ShadowCameraSdkProcessor.serial = "SN000000000001AA1"; // model code 1AA (MINI2), in the scan parameter table
        ShadowCameraSdkProcessor.joinOverWifi();
        waitUntilCameraOpened();
        screen.get().getScanPanelFragment().requireView().findViewById(R.id.btnDepthRangeSetting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        dialog.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        dialog.layout(0, 0, 800, 400);
        dialog.getViewTreeObserver().dispatchOnGlobalLayout();
        RangeSeekBar range = dialog.findViewById(R.id.rangeProgressBar);
        assertEquals(150, range.getRangeStartValue()); // the table's near limit for the settings in use

        // The near end dragged a quarter of the bar to the right.
        View track = range.findViewById(R.id.layoutProgressControl);
        float x = range.findViewById(R.id.btnStartSlider).getX() + 1;
        track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + range.trackEnd / 4f, 10, 0));
        int near = range.getRangeStartValue();
        assertTrue(near > 150);

        waitUntil(() -> {
            WorkParm depthRange = CameraSdkProcessor.getWorkParm(WorkType.WORK_TYPE_DEPTH, ParmType.PARAM_TYPE_DEPTH_RANGE);
            return depthRange != null && depthRange.maxMinRange.min == near;
        });
    }

    @Test
    public void aConnectTheScannerRefusesShowsTheCameraFailure() {
        ShadowCameraSdkProcessor.connectResult = -1;
        ShadowCameraSdkProcessor.joinOverWifi();

        String cameraOpenFail = ContextUtils.getString(R.string.CameraOpenFail);
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof ConfirmDialog
                && cameraOpenFail.equals(((TextView) d.findViewById(R.id.tvMsg)).getText().toString())));
        assertFalse(NewCameraMgr.getInstance().stopRequested);
    }

    private void assertConnected(ConnectMode mode) {
        waitUntil(() -> NewCameraMgr.getInstance().stopRequested);
        waitUntilCameraOpened();
        ConnectInfo info = SharedEventHub.connectInfo.getValue();
        assertTrue(info.isConnected());
        assertEquals("SN000001", info.getSerialNum());
        assertEquals(mode, info.getConnectMode());
        assertEquals("SN000001", NewCameraMgr.getInstance().connectedCameraId);
    }

    private static UsbDevice scannerOnUsb() {
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x2bc5, 0x0501, 0, 0, 0, "Maker", "Scanner", "1.0",
                new UsbConfiguration[0], "SN000001", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    /**
     * The connect's camera streams and the panel's opening job is over. That job posts to the
     * panel when it ends: a screen closed before then leaves the post pending in the static event
     * channel, whose later posts then never reach the next test's panel.
     */
    private void waitUntilCameraOpened() {
        waitUntil(() -> NewCameraMgr.getInstance().isCameraOpened
                && !screen.get().getScanPanelFragment().mViewModule.isOpenCameraIng());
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
