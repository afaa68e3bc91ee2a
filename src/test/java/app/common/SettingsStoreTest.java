/*
 * Robolectric test that SettingsStore gives defaults for unset keys, then returns each value
 * written through its setters: surface type, path, boolean, int and long.
 */
package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvevo.common.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // App is still parked
public class SettingsStoreTest {

    @Test
    public void valuesRoundTripAndUnsetKeysGiveTheDefaults() {
        // Points the store at the test application before its first read or write.
        SettingsStore.app = BaseApplication.instance; // as App.onCreate does
        // Unset keys: the surface type reads -1, the sub-project path null, a boolean false.
        assertEquals(-1, SettingsStore.getSurfaceType());
        assertNull(SettingsStore.getFrameSubProjectPath());
        assertFalse(SettingsStore.getBoolean("isFillHole"));

        SettingsStore.setSurfaceType(2);
        SettingsStore.setFrameSubProjectPath("/p/sub");
        SettingsStore.setBoolean("isFillHole", true);
        SettingsStore.setInt("fillHoleRatio", 30);
        SettingsStore.setUseScanTemplateId(7L);
        assertEquals(2, SettingsStore.getSurfaceType());
        assertEquals("/p/sub", SettingsStore.getFrameSubProjectPath());
        assertTrue(SettingsStore.getBoolean("isFillHole"));
        // getInt takes the default first and the key second.
        assertEquals(30, SettingsStore.getInt(0, "fillHoleRatio"));
        assertEquals(7L, SettingsStore.getUseScanTemplateId());
    }
}
