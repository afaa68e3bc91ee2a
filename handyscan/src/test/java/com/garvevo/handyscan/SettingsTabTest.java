package com.garvevo.handyscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.garvevo.handyscan.fragment.SettingsFragment;
import com.garvevo.utils.SharedPreferenceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The settings tab: what is chosen there is kept in the settings the scan reads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTabTest {

    @Test
    public void choicesAreStored() {
        FlashActivity activity = settingsTab().get();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container_fragment) instanceof SettingsFragment);

        click(activity, R.id.modeNet);
        assertTrue(SharedPreferenceUtil.isNetMode());
        click(activity, R.id.modeUSB);
        assertFalse(SharedPreferenceUtil.isNetMode());

        click(activity, R.id.scanMarker);
        assertEquals(SettingsFragment.ScanMode.Marker.ordinal(), SharedPreferenceUtil.getScanMode());
        click(activity, R.id.radioAccuracyHigh);
        assertEquals(1, SharedPreferenceUtil.getAccuracyMode());
        click(activity, R.id.texture_no_color);
        assertFalse(SharedPreferenceUtil.hasTextureColor());
        click(activity, R.id.formatStl);
        assertEquals(2, SharedPreferenceUtil.getExportFormat());
    }

    /** A choice made after a page opened from the tab (the countdown) is closed again is kept as well. */
    @Test
    public void choiceAfterComingBackFromAPageIsStored() {
        ActivityController<FlashActivity> shell = settingsTab();
        FlashActivity activity = shell.get();

        Touch.tap((View) activity.findViewById(R.id.timer_tv).getParent());
        Intent countdown = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingTimeActivity.class.getName(), countdown.getComponent().getClassName());
        shell.pause().stop();
        shell.restart().resume();

        Touch.tap(activity.findViewById(R.id.scanMarker));
        assertEquals(SettingsFragment.ScanMode.Marker.ordinal(), SharedPreferenceUtil.getScanMode());
        Touch.tap(activity.findViewById(R.id.texture_no_color));
        assertFalse(SharedPreferenceUtil.hasTextureColor());
    }

    /** The program started past its first-start dialogs, with the settings tab shown. */
    static ActivityController<FlashActivity> settingsTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        SharedPreferenceUtil.setStoreBoolean("person_guide_show", false);
        SharedPreferenceUtil.setStoreBoolean("newGuide_show", false);
        ActivityController<FlashActivity> shell = Robolectric.buildActivity(FlashActivity.class).setup();
        ((BottomNavigationView) shell.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        return shell;
    }

    private static void click(FlashActivity activity, int id) {
        ((RadioButton) activity.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
