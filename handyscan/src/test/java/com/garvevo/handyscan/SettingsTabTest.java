/*
 * Every test builds FlashActivity through settingsTab, taps controls, then reads the stored values
 * back through SharedPreferenceUtil; NewGuideTest uses settingsTab as well. The language test
 * chains three screens. The language list is built from the intent the settings row started. The
 * intent the list starts in turn is passed back into settingsTab to get the restarted shell.
 * ScanActivity is built last, under the locale picked.
 */
package com.garvevo.handyscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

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
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The settings tab: what is chosen there is kept in the settings the scan reads, and a language
 * picked there is what the app, started again, shows on that tab and on the scan screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsTabTest {

    @Test
    public void choicesAreStored() {
        FlashActivity activity = settingsTab(null).get();
        // Confirms the tab switch reached the settings fragment before any tap.
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.container_fragment) instanceof SettingsFragment);

        click(activity, R.id.modeNet);
        assertTrue(SharedPreferenceUtil.isNetMode());
        click(activity, R.id.modeUSB);
        // Net and USB share one stored boolean, so choosing USB must turn net mode off.
        assertFalse(SharedPreferenceUtil.isNetMode());

        click(activity, R.id.scanMarker);
        // The scan mode is stored as the enum's ordinal.
        assertEquals(SettingsFragment.ScanMode.Marker.ordinal(), SharedPreferenceUtil.getScanMode());
        click(activity, R.id.radioAccuracyHigh);
        // High accuracy is stored as 1 and, further down, STL export as 2.
        assertEquals(1, SharedPreferenceUtil.getAccuracyMode());
        click(activity, R.id.texture_no_color);
        assertFalse(SharedPreferenceUtil.hasTextureColor());
        click(activity, R.id.formatStl);
        assertEquals(2, SharedPreferenceUtil.getExportFormat());
    }

    /** A choice made after a page opened from the tab (the countdown) is closed again is kept as well. */
    @Test
    public void choiceAfterComingBackFromAPageIsStored() {
        ActivityController<FlashActivity> shell = settingsTab(null);
        FlashActivity activity = shell.get();

        // The tap goes to the parent of the timer text, the row that holds it.
        Touch.tap((View) activity.findViewById(R.id.timer_tv).getParent());
        Intent countdown = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingTimeActivity.class.getName(), countdown.getComponent().getClassName());
        // Leaving for the countdown page and coming back is played as pause and stop, then restart
        // and resume on the same activity. The taps below therefore reach a fragment that has been
        // through stop and restart.
        shell.pause().stop();
        shell.restart().resume();

        Touch.tap(activity.findViewById(R.id.scanMarker));
        assertEquals(SettingsFragment.ScanMode.Marker.ordinal(), SharedPreferenceUtil.getScanMode());
        Touch.tap(activity.findViewById(R.id.texture_no_color));
        assertFalse(SharedPreferenceUtil.hasTextureColor());
    }

    @Test
    public void aLanguagePickedShowsTheSettingsAndTheScanScreenInItAfterTheRestart() {
        FlashActivity activity = settingsTab(null).get();
        Touch.tap((View) activity.findViewById(R.id.lan_choose_tv).getParent()); // the language row
        Activity languages = Robolectric.buildActivity(LanguageActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The ListView is the first child of languageView.
        ListView list = (ListView) ((ViewGroup) languages.findViewById(R.id.languageView)).getChildAt(0);
        // 720x1280 px is the configured 360x640 dp at xhdpi (factor 2). A ListView creates its row
        // children only in a layout pass, so without this getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(R.id.lang);
            // contentEquals compares with whatever CharSequence the row holds.
            if ("Deutsch".contentEquals(row.getText())) {
                row.performClick();
            }
        }
        // Lets the list's click handling run, so that the restart intent it starts has been
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();

        // The app starts again from FlashActivity, in German.
        FlashActivity restarted = settingsTab(shadowOf(languages).getNextStartedActivity()).get();
        // Both labels come from the restarted shell built from that intent, not from the first
        // activity.
        assertEquals("Sprache", ((TextView) restarted.findViewById(R.id.lan_choose_tv)).getText().toString());
        assertEquals("Scaneinstellungen", ((TextView) restarted.findViewById(R.id.scan_setting_tv)).getText().toString());

        // The scan screen, no scanner on USB: after its ten-second search it says so in German.
        SharedPreferenceUtil.setNetMode(false);
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // Eleven seconds carries the clock past the ten-second device search.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // The not-found popup is read from a private field, since it has no id to find.
        PopupWindow notFound = ReflectionHelpers.getField(scan, "popupWinDevNotFound");
        TextView message = notFound.getContentView().findViewById(R.id.content);
        assertEquals("Scanner nicht gefunden", message.getText().toString());
    }

    /** The program as started by the intent (null: from the launcher), past its first-start dialogs, on its settings tab. */
    static ActivityController<FlashActivity> settingsTab(Intent intent) {
        // Granted before the activity is built, so setup finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        SharedPreferenceUtil.setStoreBoolean("person_guide_show", false);
        SharedPreferenceUtil.setStoreBoolean("newGuide_show", false);
        // A null intent builds the activity as the launcher would start it.
        ActivityController<FlashActivity> shell = Robolectric.buildActivity(FlashActivity.class, intent).setup();
        ((BottomNavigationView) shell.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_settings);
        // Lets the tab switch complete before the shell is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return shell;
    }

    private static void click(FlashActivity activity, int id) {
        ((RadioButton) activity.findViewById(id)).performClick();
        // Runs any posted work, so the stored value is read after the click has been handled.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
