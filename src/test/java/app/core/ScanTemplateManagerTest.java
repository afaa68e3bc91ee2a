package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.test.core.app.ApplicationProvider;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.bean.ScanTemplateInfo;
import com.garvevo.revoscan.comm.PathConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Scan templates: the current settings saved under a name are kept in scan_template.json and,
 * picked by id after a restart, give back the same settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // App is still parked
public class ScanTemplateManagerTest {

    @Before
    public void setUp() {
        PathConfig.init(ApplicationProvider.getApplicationContext());
    }

    @Test
    public void savedTemplateIsPickedWithItsSettingsAfterRestart() throws Exception {
        ScanTemplateManager manager = new ScanTemplateManager();
        // accuracy 2, scan mode 1, object 3, texture on, surface 0, marker radius 5
        ScanTemplateInfo parts = new ScanTemplateInfo(42L, "Parts", 42L, "SN001", 2, 1, 3, 1, 0, 5);
        assertTrue(manager.addTemplate(parts));
        ScanTemplateInfo faces = new ScanTemplateInfo(43L, "Faces", 43L, "SN001", 0, 0, 1, 0, 0, 7);
        assertTrue(manager.addTemplate(faces));
        letBackgroundSavesFinish();

        ScanTemplateManager reloaded = new ScanTemplateManager();
        ScanTemplateInfo picked = reloaded.findTemplateById(42L);
        assertNotNull(picked);
        assertEquals("Parts", picked.getName());
        assertEquals(2, picked.getAccuracyMode());
        assertEquals(1, picked.getScanMode());
        assertEquals(3, picked.getScanObject());
        assertEquals(1, picked.getHasTextureColor());
        assertEquals(5, picked.getMarkerRadius());
        // A new template goes to the front of the list.
        assertEquals("Faces", reloaded.templates.get(0).getName());
    }

    @Test
    public void updatedTemplateKeepsTheNewSettings() throws Exception {
        ScanTemplateManager manager = new ScanTemplateManager();
        manager.addTemplate(new ScanTemplateInfo(7L, "Wheel", 7L, "SN001", 1, 0, 0, 0, 0, 7));
        letBackgroundSavesFinish();

        ScanTemplateInfo wheel = manager.findTemplateById(7L);
        wheel.setAccuracyMode(2);
        wheel.setMarkerRadius(3);
        manager.updateTemplate(wheel);
        letBackgroundSavesFinish();

        ScanTemplateInfo picked = new ScanTemplateManager().findTemplateById(7L);
        assertEquals(2, picked.getAccuracyMode());
        assertEquals(3, picked.getMarkerRadius());
    }

    /** add and update write the file on a thread of their own. */
    private static void letBackgroundSavesFinish() throws InterruptedException {
        Thread.sleep(300);
    }
}
