/*
 * Runs one scan through ScanActivity in USB mode and follows its project into the home screen's
 * projects tab. Before the activity starts, net mode is switched off, memory info reports 8 GiB
 * and a USB device is registered as attached with permission. Launch must then leave exactly one
 * task row and its folder. The test starts and stops a scan, closes the completion popup with its
 * left button, meshes without hole filling, checks the row's status, and taps the project's row in
 * FlashActivity to check the path it opens.
 */
package com.garvevo.handyscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garvevo.database.DbflowTaskDao;
import com.garvevo.database.TASK_TABLE;
import com.garvevo.utils.PathConfig;
import com.garvevo.utils.SharedPreferenceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * A scan over USB on the stand-in camera is saved as a project: a task row and a project folder.
 * Mesh on the fresh scan (fuse, then mesh) gives it its mesh, which its row in the projects tab opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UsbScanTest {

    @Test
    public void usbScanIsSavedAsProjectAndMeshOpensFromItsRow() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        SharedPreferenceUtil.setNetMode(false);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 8L << 30 is 8 × 2^30 bytes, that is 8 GiB, used as both available and total memory.
        memory.availMem = memory.totalMem = 8L << 30; // the phone has room for the processing
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // Shadow.newInstanceOf creates the UsbDevice without calling its constructor, so its name
        // field is filled by reflection.
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        // The true argument gives the app permission for the device as well as listing it.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);

        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Advances the main looper by 2 s so the work queued during launch runs before the
        // database and folder are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        List<TASK_TABLE> tasks = DbflowTaskDao.getLocalNetTask();
        // Exactly one row is expected, and its name is the project the launch created.
        assertEquals(1, tasks.size());
        String name = tasks.get(0).name;
        assertNotNull(DbflowTaskDao.getTaskbyName(name));
        assertTrue(new File(PathConfig.PATH_DATA + name).isDirectory());

        activity.findViewById(R.id.btn_start).performClick();
        // Two seconds of looper time pass between start and stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.btn_stop).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The completion popup is held only in the private field myPop, so it is read by
        // reflection.
        PopupWindow complete = ReflectionHelpers.getField(activity, "myPop");
        complete.getContentView().findViewById(R.id.btnLeft).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(complete.isShowing());
        // After the popup closes, the restart button shows and the task and folder still exist.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_restart).getVisibility());
        assertNotNull(DbflowTaskDao.getTaskbyName(name));
        assertTrue(new File(PathConfig.PATH_DATA + name).isDirectory());

        // Unlike performClick, Touch.tap delivers a real press and release at the view's centre
        // through the window.
        Touch.tap(activity.findViewById(R.id.btn_mesh));
        // The hole-filling prompt is the newest popup window that the application shadow recorded.
        PopupWindow fillHoles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        fillHoles.getContentView().findViewById(R.id.btnLeft).performClick(); // no hole filling
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Status 2 is read back from the database row, not from the activity.
        assertEquals(2, DbflowTaskDao.getTaskbyName(name).scanStatue); // meshed
        SharedPreferenceUtil.setStoreBoolean("person_guide_show", false);
        SharedPreferenceUtil.setStoreBoolean("newGuide_show", false);
        // A separate FlashActivity is built, since the projects tab lives there and not in
        // ScanActivity.
        FlashActivity home = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_project);
        ListView list = home.findViewById(R.id.listview);
        // Each round sleeps 20 ms of real time for the worker and advances the looper by 20 ms, up
        // to 100 rounds.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) { // the tab loads on a worker thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // getChildCount counts laid-out row views, not adapter items, so the row must actually be
        // on screen for the tap.
        assertEquals(1, list.getChildCount()); // the project's row, as the window lays the tab out
        Touch.tap(list.getChildAt(0).findViewById(R.id.layModeContent));
        // The tap's started intent carries the project folder followed by fuse_mesh.ply as its
        // path extra.
        assertEquals(PathConfig.PATH_DATA + name + "/fuse_mesh.ply", shadowOf(home).getNextStartedActivity().getStringExtra("path"));
    }
}
