/*
 * Drives FlashActivity from a clean start through its first-start flow in one test. Permissions
 * are granted before setup, and the main looper is idled so that posted work runs. Each dialog is
 * taken as the latest one Robolectric recorded, so the order matters: the consent must close
 * before the guide is looked up. The tab checks run only after both dialogs are gone, and shownTab
 * idles before reading the container so that pending fragment transactions have been applied.
 */
package com.garvevo.handyscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvevo.handyscan.fragment.HomeFragment;
import com.garvevo.handyscan.fragment.ProjectListFragment;
import com.garvevo.handyscan.fragment.SettingsFragment;
import com.garvevo.utils.PathConfig;
import com.garvevo.utils.SharedPreferenceUtil;
import com.garvevo.view.NewGuideTipsDialog;
import com.garvevo.view.PersonGuideTipsDialog;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home shell: on first start the privacy consent, then the new-user guide; the algorithm's
 * parameter files are in place once the permissions are granted; the three tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    @Test
    public void firstStartAsksConsentThenOffersTheGuideAndTheTabsSwitch() {
        // Granted before the activity is built, so that setup already finds the storage
        // permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        FlashActivity activity = Robolectric.buildActivity(FlashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Checked right after the first idle, so the files must be written by the time setup and
        // that idle finish.
        assertTrue(new File(PathConfig.PATH_MAIN_PARAM, "slam_register_640_400.cfg").isFile());
        assertTrue(new File(PathConfig.PATH_MAIN_PARAM, "slam_register_marker_320_200.cfg").isFile());

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PersonGuideTipsDialog);
        TextView agree = consent.findViewById(R.id.guide_jump_tv);
        // Agree stays disabled until the no_show box is ticked.
        assertFalse(agree.isEnabled());
        ((CheckBox) consent.findViewById(R.id.no_show)).setChecked(true);
        assertTrue(agree.isEnabled());
        agree.performClick();
        assertFalse(consent.isShowing());
        // The default true makes this fail if the key was never written; agreeing has to store
        // false.
        assertFalse(SharedPreferenceUtil.getStoreBoolean("person_guide_show", true));

        // The guide is looked for 300 ms after the consent closes, so it must appear within that
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof NewGuideTipsDialog);
        guide.findViewById(R.id.guide_jump_tv).performClick();
        assertFalse(guide.isShowing());
        assertTrue(MyApplication.getContext().isNewGuideShowFlag());

        // Home is the tab shown first; each switch below is checked after shownTab's idle.
        assertEquals(HomeFragment.class, shownTab(activity).getClass());
        BottomNavigationView tabs = activity.findViewById(R.id.bottomNavigationView);
        tabs.setSelectedItemId(R.id.navigation_project);
        assertEquals(ProjectListFragment.class, shownTab(activity).getClass());
        tabs.setSelectedItemId(R.id.navigation_settings);
        assertEquals(SettingsFragment.class, shownTab(activity).getClass());
        tabs.setSelectedItemId(R.id.navigation_home);
        assertEquals(HomeFragment.class, shownTab(activity).getClass());
    }

    private static Fragment shownTab(FlashActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // The three tabs replace one another in the same container, so this returns whichever tab
        // is current.
        return activity.getFragmentManager().findFragmentById(R.id.container_fragment);
    }
}
