package com.garvevo.revoscan.ble.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.scan.util.ScanHelper;
import app.ui.handlers.BottomSelectDialog;

import ble.accessory.StandInAccessory;
import ble.manager.BleManager;

import template.AxisTurnAdvanceManager;

import com.garvevo.revoscan.R;
import com.garvevo.revoscan.ble.bean.BleDeviceInfo;
import com.garvevo.revoscan.ble.bean.BleDeviceType;
import com.garvevo.revoscan.ble.vm.BaseBleViewModel;
import com.garvevo.revoscan.ble.vm.BleScanViewModel;
import com.garvevo.revoscan.ble.widget.PitchAngleSelectView;
import com.garvevo.revoscan.ui.activity.LandAgentActivity;
import com.garvevo.revoscan.ui.fragment.SettingFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The tilt turntable (the stand-in accessory answering the ffe0/ffe1 ASCII protocol): found by the
 * accessories list in the settings, connected with a tap, driven from its control page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h2400dp") // room for every stand-in pane of the settings page
public class TiltTurntableTest {
    /**
     * The tilt turntable, created again for each test in setUp.
     */
    private StandInAccessory turntable;
    /** The pages a test opened, closed after it as the user leaving them would. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        // Granting these permissions up front keeps the app's permission checks from blocking the
        // scan and the connection.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // The Bluetooth-off test switches the adapter off again after this.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // a phone with Bluetooth LE on
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Replacing the singleton drops any device or connection a previous test left behind.
        BleManager.instance = new BleManager(); // a fresh process
        ScanHelper.sceneReady = false;
        ScanHelper.speedSet = false;
        ScanHelper.bigTurnRunning = false;
        ScanHelper.paused = false;
        turntable = StandInAccessory.named(StandInAccessory.TILT_TURNTABLE);
    }

    @After
    public void tearDown() {
        // The order follows the Android lifecycle: pause, then stop, then destroy.
        for (ActivityController<?> page : opened) {
            page.pause().stop().destroy();
        }
        // The list is static, so it has to be cleared for the next test.
        opened.clear();
        // Runs the callbacks posted while the pages were being destroyed.
        idle();
    }

    @Test
    public void scanFindsTheTurntableAndConnectOpensItsControlPage() {
        // Set before connecting, so the pitch query the control page sends when it opens is
        // answered with 12.
        turntable.pitch = 12f;
        FragmentActivity settings = open(SettingFragment.class);
        settings.findViewById(R.id.layoutAttachment).performClick(); // the accessories pane
        BleDeviceFragment accessories = find(settings, BleDeviceFragment.class);
        RecyclerView found = accessories.scannedDeviceList;
        // row matches a visible row whose tvName text equals the accessory's name.
        waitFor(() -> row(found, StandInAccessory.TILT_TURNTABLE) != null);

        row(found, StandInAccessory.TILT_TURNTABLE).performClick();
        // The connection counts as made once BleManager holds a device of type AXIS_TURN.
        waitFor(() -> BleManager.getInstance().findDeviceByType(BleDeviceType.AXIS_TURN) != null);
        accessories.deviceTypeList.findViewHolderForAdapterPosition(0).itemView.performClick(); // the tilt turntable

        // The tap on the type row started LandAgentActivity; its intent, consumed here, builds the
        // control page for real.
        Intent next = shadowOf(settings).getNextStartedActivity();
        FragmentActivity page = keep(Robolectric.buildActivity(LandAgentActivity.class, next)).setup().get();
        NordeVikFragment control = find(page, NordeVikFragment.class);
        assertEquals(turntable.device.getAddress(), control.deviceInfo.getMac());
        assertEquals(View.VISIBLE, control.startButton.getVisibility());
        waitFor(() -> control.pitchAngleView.getAngle() == 12f); // the pitch asked of the device on opening
        // The tilt slider starts at the reported pitch, 12.
        assertEquals(12, control.angleSeekBar.getStartValue());
    }

    @Test
    public void aConnectedTurntableDisconnectedFromItsRowMenuIsShownUnconnected() {
        RecyclerView found = connectFromTheAccessoriesPane();
        // Disconnect entry of the row's more menu.
        menuItem(found, R.id.layoutBleDisconnect).performClick();
        waitFor(() -> BleManager.getInstance().getConnectedDevices().isEmpty());
        // tvConnStatus goes from VISIBLE back to GONE once the row is refreshed.
        waitFor(() -> row(found, StandInAccessory.TILT_TURNTABLE).findViewById(R.id.tvConnStatus).getVisibility() == View.GONE);
        // A BleDeviceInfo built from the address alone is expected to equal the stored entry;
        // after a disconnect the device stays among the known devices.
        assertTrue(BleScanViewModel.getKnownDevices().contains(new BleDeviceInfo(null, turntable.device.getAddress())));
    }

    @Test
    public void aConnectedTurntableUnpairedFromItsRowMenuIsDisconnectedAndForgotten() {
        RecyclerView found = connectFromTheAccessoriesPane();
        // Unpair both disconnects the device and removes it from the known devices, unlike
        // disconnect above.
        menuItem(found, R.id.layoutBleUnpair).performClick();
        waitFor(() -> BleManager.getInstance().getConnectedDevices().isEmpty());
        assertFalse(BleScanViewModel.getKnownDevices().contains(new BleDeviceInfo(null, turntable.device.getAddress())));
    }

    @Test
    public void withBluetoothOffTheAccessoriesPaneSaysSoAndItsLinkAsksToSwitchItOn() {
        // Overrides the enabled adapter set in setUp for this test only.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        FragmentActivity settings = open(SettingFragment.class);
        settings.findViewById(R.id.layoutAttachment).performClick(); // the accessories pane
        BleDeviceFragment accessories = find(settings, BleDeviceFragment.class);
        waitFor(() -> accessories.bleTipLayout.getVisibility() == View.VISIBLE);
        // The tip is a Spanned: it starts with the TipBleNotOpen text and carries a clickable
        // link.
        Spanned tip = (Spanned) accessories.bleTipText.getText();
        assertTrue(tip.toString().startsWith(string(R.string.TipBleNotOpen)));

        // The first clickable span stands for the link and is clicked on the tip's own view.
        tip.getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(accessories.bleTipText); // its link
        // The link asks for a result with ACTION_REQUEST_ENABLE, the system's switch-Bluetooth-on
        // request.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(settings).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aSpeedChangeIsWrittenAsItsCommandAndTheTurntableReportsItsTurn() {
        NordeVikFragment control = find(connectAndOpen(NordeVikFragment.class), NordeVikFragment.class);
        // Moves the slider left by a quarter of its track width.
        drag(control.speedSeekBar, -0.25f);
        // The value shown after the drag is the one expected in the command.
        int speed = control.speedSeekBar.getShowValue();
        assertNotEquals(30, speed);
        // The command carries the value as text; for example 25 is written as "+CT,TURNSPEED=25;".
        waitFor(() -> turntable.commands.contains("+CT,TURNSPEED=" + speed + ";"));
        assertEquals(speed, turntable.turnSpeed);

        // Starting sends TURNCONTINUE=-1, and the button turns into Pause.
        control.startButton.performClick();
        waitFor(() -> turntable.turning);
        assertEquals("+CT,TURNCONTINUE=-1;", last(turntable));
        assertEquals(string(R.string.Pause), control.startButton.getText().toString());
        idle(); // the reply and the device's report of the turn reach the page

        // notifyApp sends the reply from the device side; the turn's end returns the button to
        // StartDeal.
        turntable.notifyApp("+OK,TURNSTOP"); // the turntable finished its turn
        waitFor(() -> string(R.string.StartDeal).equals(control.startButton.getText().toString()));
    }

    @Test
    public void afterAResetToZeroTheTurntableStartsAndPauses() {
        turntable.pitch = 12f;
        NordeVikFragment control = find(connectAndOpen(NordeVikFragment.class), NordeVikFragment.class);
        waitFor(() -> control.pitchAngleView.getAngle() == 12f);
        // The reset goes through 1 degree before zero, as the next assertion checks.
        control.resetButton.performClick();
        waitFor(() -> turntable.commands.contains("+CR,TILTVALUE=0.0;")); // 1 degree, then zero
        // The command just before the last one must be the 1-degree tilt.
        assertEquals("+CR,TILTVALUE=1.0;", turntable.commands.get(turntable.commands.size() - 2));
        assertEquals(0f, turntable.pitch, 0f);
        idle();

        control.startButton.performClick(); // the speed first, then the turn once it is acknowledged
        waitFor(() -> turntable.turning);
        assertEquals("+CT,TURNCONTINUE=-1;", last(turntable));
        idle();
        // A second press while turning pauses, which sends STOP.
        control.startButton.performClick(); // pause
        waitFor(() -> !turntable.turning);
        assertEquals("+CT,STOP;", last(turntable));
    }

    @Test
    public void aProgramSavedIsThereAfterReopeningAndRuns() {
        FragmentActivity page = connectAndOpen(NordeVikAdvanceFragment.class);
        NordeVikAdvanceFragment programs = find(page, NordeVikAdvanceFragment.class);
        // The program is created through the add row's naming dialog.
        create(programs, "Vase");
        waitFor(() -> "Vase".equals(programs.currentAdvance == null ? null : programs.currentAdvance.name));
        // The second step is stored with the program, so the reopened page must list two steps.
        programs.btnAddNewAction.performClick(); // a second step, saved with the program
        idle();
        opened.remove(0).pause().stop().destroy(); // the page left (finish() kept it alive beside the reopened one)

        // A fresh page reads the program back from storage rather than from the first page.
        NordeVikAdvanceFragment reopened = find(open(NordeVikAdvanceFragment.class), NordeVikAdvanceFragment.class);
        waitFor(() -> reopened.advanceActionAdapter.items.size() == 2);
        assertEquals("Vase", reopened.currentAdvance.name);

        // The start button runs the saved program; stopping below uses the same button.
        reopened.btnStart.performClick();
        waitFor(() -> turntable.turning);
        // A run sends the speed first, then the tilt, then the turn, as the last three commands in
        // that order.
        assertEquals(Arrays.asList("+CT,TURNSPEED=40;", "+CR,TILTVALUE=0.0;", "+CT,TURNCONTINUE=1;"),
                turntable.commands.subList(turntable.commands.size() - 3, turntable.commands.size()));
        reopened.btnStart.performClick(); // stop
        waitFor(() -> !turntable.turning);
        assertEquals("+CT,STOP;", last(turntable));
    }

    @Test
    public void theFirstPresetOnThePresetsTabRunsItsSteps() {
        NordeVikAdvanceFragment programs = find(connectAndOpen(NordeVikAdvanceFragment.class), NordeVikAdvanceFragment.class);
        // The first preset has three steps, which must be listed before starting.
        programs.tvSelectTemplate.performClick(); // the presets tab, its first preset chosen
        waitFor(() -> programs.templateActionAdapter.items.size() == 3);

        programs.btnStart.performClick();
        waitFor(() -> turntable.turning);
        // The preset's run sends the same three commands in the same order as a saved program.
        assertEquals(Arrays.asList("+CT,TURNSPEED=40;", "+CR,TILTVALUE=0.0;", "+CT,TURNCONTINUE=1;"),
                turntable.commands.subList(turntable.commands.size() - 3, turntable.commands.size()));
    }

    @Test
    public void aStepDraggedToTheTopOfItsProgramRunsFirst() throws InterruptedException {
        NordeVikAdvanceFragment programs = find(connectAndOpen(NordeVikAdvanceFragment.class), NordeVikAdvanceFragment.class);
        create(programs, "Jug");
        waitFor(() -> programs.currentAdvance != null && "Jug".equals(programs.currentAdvance.name));
        Thread.sleep(300); // the new program, chosen on a worker thread, has its step list shown
        idle();
        // Only the second step's direction is flipped, which lets the test see which step runs
        // first.
        programs.btnAddNewAction.performClick(); // a second step, turned the other way round
        waitFor(() -> programs.rvAdvanceAction.findViewHolderForAdapterPosition(1) != null);
        programs.rvAdvanceAction.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnDirection).performClick();
        idle();

        RecyclerView steps = programs.rvAdvanceAction;
        // Coordinates are in the list's own frame, taken from the row's position inside it.
        View second = steps.findViewHolderForAdapterPosition(1).itemView; // a long press, then up by one row
        float x = second.getLeft() + second.getWidth() / 2f;
        float y = second.getTop() + second.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        steps.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1 s of simulated time turns the press into a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The target lies 1.25 rows above the centre; for a 100 px row centred at y=150, that is
        // y=25, above the first row's centre, so the rows swap.
        float to = y - second.getHeight() * 1.25f;
        for (float at : new float[] {y - 1, to}) { // the first move takes the touch from the row for the drag
            steps.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, at, 0));
        }
        // The release at the target ends the drag there.
        steps.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        idle();
        // The flipped step now comes first.
        assertFalse(programs.advanceActionAdapter.items.get(0).isClockwise);

        programs.btnStart.performClick();
        waitFor(() -> turntable.turning);
        // The first step's direction decides the first turn, so the run starts with
        // TURNCONTINUE=-1.
        assertEquals("+CT,TURNCONTINUE=-1;", last(turntable));
    }

    @Test
    public void aProgramRenamedFromItsMenuKeepsTheNewName() {
        NordeVikAdvanceFragment programs = find(connectAndOpen(NordeVikAdvanceFragment.class), NordeVikAdvanceFragment.class);
        create(programs, "Vase");
        waitFor(() -> row(programs.rvAdvance, "Vase") != null);

        // The more button opens a popup menu, which is read through the latest popup window.
        row(programs.rvAdvance, "Vase").findViewById(R.id.btnMore).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layoutRename).performClick();
        // The rename dialog is the latest one shown.
        Dialog renaming = ShadowDialog.getLatestDialog();
        ((EditText) renaming.findViewById(R.id.etName)).setText("Bowl");
        renaming.findViewById(R.id.btnConfirm).performClick();
        waitFor(() -> row(programs.rvAdvance, "Bowl") != null);
        // The new name is stored in AxisTurnAdvanceManager, where the only user program sits at
        // index 0.
        assertEquals("Bowl", AxisTurnAdvanceManager.instance.getUserTemplates().get(0).name);
    }

    @Test
    public void aStepsTiltDraggedOnPastTheEndOfItsArcKeepsTheTiltReached() {
        NordeVikAdvanceFragment programs = find(connectAndOpen(NordeVikAdvanceFragment.class), NordeVikAdvanceFragment.class);
        create(programs, "Cup");
        waitFor(() -> programs.currentAdvance != null && "Cup".equals(programs.currentAdvance.name)
                && programs.rvAdvanceAction.findViewHolderForAdapterPosition(0) != null);
        // The step's tilt button opens a bottom dialog holding the arc selector.
        programs.rvAdvanceAction.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnAngle).performClick();
        BottomSelectDialog tilt = (BottomSelectDialog) ShadowDialog.getLatestDialog();
        PitchAngleSelectView arc = tilt.pitchAngleView;
        // radius stays 0 until the arc is laid out, and the drag distances are computed from it.
        waitFor(() -> arc.radius > 0); // the arc laid out

        // The press starts just inside the thumb's top-left corner, so the arc takes it as a grab
        // of the thumb.
        float x = arc.seekbarImage.getLeft() + 1; // the thumb, dragged right along the arc
        float y = arc.seekbarImage.getTop() + 1;
        arc.touchView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A third of the radius to the right gives a tilt above zero.
        arc.touchView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + arc.radius / 3f, y, 0));
        // The angle reached before the overshoot, cut to an int.
        int reached = (int) arc.getAngle();
        assertTrue(reached > 0);
        // Moving on to twice the radius goes past the arc's end.
        arc.touchView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x + arc.radius * 2f, y, 0)); // on past its end
        arc.touchView.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x + arc.radius * 2f, y, 0));
        tilt.findViewById(R.id.btnSave).performClick();
        idle();
        // The saved step keeps the tilt reached before the overshoot.
        assertEquals(reached, programs.advanceActionAdapter.items.get(0).pitchAngle);
    }

    @Test
    public void anErrorReplyToThePitchQueryLeavesThePitchUnshown() {
        turntable.pitch = 12f;
        turntable.failing = true;
        NordeVikFragment control = find(connectAndOpen(NordeVikFragment.class), NordeVikFragment.class);
        // The page still sends the pitch query when it opens.
        waitFor(() -> turntable.commands.contains("+QR,TILTVALUE;"));
        idle();
        // After the error reply the arc shows 0 and the tilt slider starts at 0.
        assertEquals(0f, control.pitchAngleView.getAngle(), 0f);
        assertEquals(0, control.angleSeekBar.getStartValue());
    }

    @Test
    public void theLargeTurntableStartsAtTheSecondsPerTurnAndDirectionSetOnItsPage() {
        StandInAccessory big = StandInAccessory.named(StandInAccessory.BIG_TURNTABLE);
        connect(big, BleDeviceType.BIG_TURN);
        FragmentActivity settings = open(SettingFragment.class);
        settings.findViewById(R.id.layoutAttachment).performClick(); // the accessories pane
        // Position 2 of the type list opens the large turntable's page.
        find(settings, BleDeviceFragment.class).deviceTypeList.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        BigTurnFragment control = find(keep(Robolectric.buildActivity(LandAgentActivity.class, next)).setup().get(), BigTurnFragment.class);
        idle();

        // The slider shows seconds per turn on this page.
        drag(control.speedSeekBar, -0.25f);
        int seconds = control.speedSeekBar.getShowValue();
        assertNotEquals(35, seconds);
        // The grade uses integer division: 44 s gives (44-32)/3 = 4, written as "CT+SETSPEED(4);",
        // and 43 s gives 3.
        waitFor(() -> big.commands.contains("CT+SETSPEED(" + (seconds - 32) / 3 + ");")); // seconds to the speed grade
        // Choosing the other direction sends SETDIR(0) ahead of START.
        control.leftButton.performClick(); // the other way round
        control.startButton.performClick();
        waitFor(() -> big.turning);
        assertEquals(Arrays.asList("CT+SETDIR(0);", "CT+START(0,0,0,0,0,0);"),
                big.commands.subList(big.commands.size() - 2, big.commands.size()));
        assertEquals(string(R.string.Pause), control.startButton.getText().toString());
        // The turn animation runs once the start is sent.
        assertTrue(control.bigTurnView.scaleView.running);
    }

    /** Taps the turntable in the accessories pane and waits until its row shows it connected. */
    private RecyclerView connectFromTheAccessoriesPane() {
        FragmentActivity settings = open(SettingFragment.class);
        settings.findViewById(R.id.layoutAttachment).performClick(); // the accessories pane
        RecyclerView found = find(settings, BleDeviceFragment.class).scannedDeviceList;
        waitFor(() -> row(found, StandInAccessory.TILT_TURNTABLE) != null);
        row(found, StandInAccessory.TILT_TURNTABLE).performClick();
        // tvConnStatus becoming VISIBLE on the row marks the connection.
        waitFor(() -> row(found, StandInAccessory.TILT_TURNTABLE).findViewById(R.id.tvConnStatus).getVisibility() == View.VISIBLE);
        return found;
    }

    /** An entry of the menu the connected row's more button opens. */
    private static View menuItem(RecyclerView found, int id) {
        // The menu is a popup window, so its entries are read from the latest popup rather than
        // from the list.
        row(found, StandInAccessory.TILT_TURNTABLE).findViewById(R.id.ivDeviceMore).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Names a new program in the dialog the add row opens. */
    private static void create(NordeVikAdvanceFragment programs, String name) {
        // Row 0 of the program list is the add row; the wait lets it be laid out first.
        waitFor(() -> programs.rvAdvance.findViewHolderForAdapterPosition(0) != null);
        programs.rvAdvance.findViewHolderForAdapterPosition(0).itemView.performClick(); // the add row
        // The naming dialog is the latest one shown.
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.etName)).setText(name);
        naming.findViewById(R.id.btnConfirm).performClick();
    }

    /** Connects the turntable as the accessories list does on a tap, then opens a control page. */
    private FragmentActivity connectAndOpen(Class<? extends Fragment> page) {
        // Connects first, so the page opens with the device already connected.
        connect(turntable, BleDeviceType.AXIS_TURN);
        return open(page);
    }

    private static void connect(StandInAccessory accessory, BleDeviceType type) {
        BleManager.getInstance().startScanBle();
        waitFor(() -> BleManager.getInstance().findScannedDeviceByMac(accessory.device.getAddress()) != null);
        BaseBleViewModel.connectDevice(BleManager.getInstance().findScannedDeviceByMac(accessory.device.getAddress()));
        // The wait ends when BleManager holds a connected device of the requested type.
        waitFor(() -> BleManager.getInstance().findDeviceByType(type) != null);
    }

    /** Drags the speed slider by a share of its track, as a finger would. */
    private static void drag(View bar, float share) {
        // Touches go to the track view, while the drag distance is measured on viewBackgroud.
        View track = bar.findViewById(R.id.layoutProgressControl);
        View slider = bar.findViewById(R.id.btnStartSlider);
        float x = slider.getX() + slider.getWidth() / 2f;
        // With a 400 px background and share -0.25, the finger moves 100 px left of the slider's
        // centre.
        float to = x + share * bar.findViewById(R.id.viewBackgroud).getMeasuredWidth();
        // A y of 10 keeps the touch inside the track; the event times rise from 0 to 20.
        track.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        track.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        track.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    private static String last(StandInAccessory accessory) {
        return accessory.commands.get(accessory.commands.size() - 1);
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static FragmentActivity open(Class<? extends Fragment> page) {
        // LandAgentActivity hosts the fragment whose class name is passed in the "fragment" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandAgentActivity.class)
                .putExtra("fragment", page.getName());
        // Recorded in opened, so tearDown closes the page.
        FragmentActivity activity = keep(Robolectric.buildActivity(LandAgentActivity.class, intent)).setup().get();
        // Lets the fragment's posted start-up work run before the test looks at it.
        idle();
        return activity;
    }

    private static <T extends ActivityController<?>> T keep(T controller) {
        // Returns the same controller, so the call can be chained.
        opened.add(controller);
        return controller;
    }

    private static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        // Searches the activity's fragments and their direct children only; a fragment nested
        // deeper is not found.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) return type.cast(child);
            }
        }
        // Fails the test at once when no fragment of the type is shown.
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static View row(RecyclerView list, String name) {
        // Only rows currently attached to the list are searched, so a row scrolled out of view is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(R.id.tvName);
            // contentEquals compares the text to the name whatever CharSequence type the view
            // holds.
            if (text != null && name.contentEquals(text.getText())) return child;
        }
        // null means no visible row has that name yet, which lets waitFor keep polling.
        return null;
    }

    /** The radio and the app's connect and state-check threads answer later: idle until it holds. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 100 rounds: each advances 100 ms of simulated main-looper time and sleeps 20 ms
        // of real time, so about 2 s real and 10 s simulated in all.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                // The real sleep gives the radio and the app's own threads time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks the condition once more, so a condition that never comes true fails here.
        assertTrue(condition.getAsBoolean());
    }

    private static void idle() {
        // Advances the main looper by 100 ms, running delayed posts that fall due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
