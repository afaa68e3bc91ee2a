package com.garvevo.handyscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.garvevo.database.DbflowTaskDao;
import com.garvevo.net.NetCamera;
import com.garvevo.net.StandInWifiScanner;
import com.garvevo.utils.PathConfig;
import com.garvevo.utils.SharedPreferenceUtil;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A scan over Wi-Fi on the stand-in scanner is saved as a project: the scanner is found at its last
 * address and chosen, its parameters land in the project folder, its depth frames are scanned.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiScanTest {
    private StandInWifiScanner scanner;
    private ScanActivity activity;
    private String name;

    @Test
    public void wifiScanIsSavedAsProject() throws Exception {
        scanner = new StandInWifiScanner();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        app.getSharedPreferences("handyscan_settings", Context.MODE_PRIVATE).edit()
                .putString("device_ip", scanner.address())
                .putStringSet("last_ips", Collections.singleton(scanner.address())).commit();
        SharedPreferenceUtil.setNetMode(true);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = memory.totalMem = 8L << 30; // the phone has room for the scan
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        waitFor(() -> {
            PopupWindow list = ReflectionHelpers.getField(activity, "popupWinSelectCamera");
            return list != null && list.isShowing();
        });
        PopupWindow select = ReflectionHelpers.getField(activity, "popupWinSelectCamera");
        select.getContentView().findViewById(R.id.centerBtn).performClick();
        name = ReflectionHelpers.getField(activity, "projectName");
        assertNotNull(DbflowTaskDao.getTaskbyName(name));
        waitFor(() -> ReflectionHelpers.<Boolean>getField(activity, "isProjectStarted")
                && activity.findViewById(R.id.btn_start).isEnabled());
        assertTrue(new File(PathConfig.PATH_DATA + name + "/Q.bin").isFile());

        activity.findViewById(R.id.btn_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the countdown
        assertTrue(ReflectionHelpers.<Boolean>getField(activity, "isWorking"));
        int before = ReflectionHelpers.getField(activity, "frameOnceCount");
        waitFor(() -> ReflectionHelpers.<Integer>getField(activity, "frameOnceCount") > before);
        activity.findViewById(R.id.btn_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow complete = ReflectionHelpers.getField(activity, "myPop");
        complete.getContentView().findViewById(R.id.btnLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(complete.isShowing());
        assertTrue(ReflectionHelpers.<Integer>getField(activity, "recordeAllCount") > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_restart).getVisibility());
        assertNotNull(DbflowTaskDao.getTaskbyName(name));
        assertTrue(new File(PathConfig.PATH_DATA + name).isDirectory());
    }

    /**
     * The camera list is drawn again when another scanner turns up, from the screen's map of cameras
     * found (each found again is a new object): the tapped camera stays the chosen and checked one.
     */
    @Test
    public void aRedrawnCameraListKeepsTheTappedCamera() {
        DeviceAdapter adapter = new DeviceAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        adapter.setData(List.of(camera("127.0.0.2"), camera("127.0.0.3")));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        RadioButton button = row.itemView.findViewById(R.id.text);
        adapter.onBindViewHolder(row, 1);
        button.performClick();

        NetCamera tapped = camera("127.0.0.3");
        adapter.setData(List.of(tapped, camera("127.0.0.2")));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(tapped, adapter.getSelectCamera());
        adapter.onBindViewHolder(row, 0);
        assertTrue(button.isChecked());
        adapter.onBindViewHolder(row, 1);
        assertFalse(button.isChecked());
    }

    private static NetCamera camera(String address) {
        return ReflectionHelpers.callConstructor(NetCamera.class, ClassParameter.from(String.class, address));
    }

    /**
     * Ends the stream and lets the watchdog see the scanner go (the screen's own end exits the process);
     * the task row is kept across tests in this JVM, so it is removed.
     */
    @After
    public void tearDown() {
        if (name != null) {
            DbflowTaskDao.deletTaskbyName(name);
        }
        NetCamera camera = activity == null ? null : ReflectionHelpers.getField(activity, "mNetCamera");
        if (camera != null) {
            camera.stopStream();
            camera.setCanContinue(true);
        }
        if (scanner != null) {
            scanner.stop();
        }
    }

    /** Finding, downloading and streaming run on worker threads; waits for their result on the UI thread. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
