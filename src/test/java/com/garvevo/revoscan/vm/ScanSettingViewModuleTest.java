package com.garvevo.revoscan.vm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvevo.common.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.SettingsStore;

/**
 * A scan setting chosen on the settings screen is kept in the settings store, where the next scan
 * reads it and where a new settings screen (after a restart) finds it selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // App is still parked
public class ScanSettingViewModuleTest {

    @Test
    public void chosenSettingsSurviveARestartAndReachTheScan() {
        ScanSettingViewModule screen = new ScanSettingViewModule();
        screen.applySetting(0, 2); // accuracy: high speed
        screen.applySetting(1, 1); // tracking: marker
        screen.applySetting(2, 4); // object type
        screen.applySetting(3, 1); // texture on

        // What the scan reads.
        assertEquals(2, SettingsStore.getAccuracyMode());
        assertEquals(1, SettingsStore.getScanMode());
        assertEquals(4, SettingsStore.getScanObject());
        assertTrue(SettingsStore.getHasColor());

        // A new settings screen shows the same choices.
        ScanSettingViewModule reopened = new ScanSettingViewModule();
        assertEquals(2, reopened.loadSelectedValue(0, ""));
        assertEquals(1, reopened.loadSelectedValue(1, ""));
        assertEquals(4, reopened.loadSelectedValue(2, ""));
        assertEquals(1, reopened.loadSelectedValue(3, ""));
    }

    @Test
    public void anOutOfRangeChoiceIsStoredAsTheFirstOne() {
        ScanSettingViewModule screen = new ScanSettingViewModule();
        screen.applySetting(0, 7);
        screen.applySetting(2, 9);
        assertEquals(0, SettingsStore.getAccuracyMode());
        assertEquals(0, SettingsStore.getScanObject());
    }
}
