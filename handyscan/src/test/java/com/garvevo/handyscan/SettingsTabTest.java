package com.garvevo.handyscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;

import com.garvevo.handyscan.fragment.SettingsFragment;
import com.garvevo.utils.SharedPreferenceUtil;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings tab: what is chosen there is kept in the settings the scan reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

    @Test
    public void choicesAreStored() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        SharedPreferenceUtil.setStoreBoolean("person_guide_show", false);
        SharedPreferenceUtil.setStoreBoolean("newGuide_show", false);
        FlashActivity activity = Robolectric.buildActivity(FlashActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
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

    private static void click(FlashActivity activity, int id) {
        ((RadioButton) activity.findViewById(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
