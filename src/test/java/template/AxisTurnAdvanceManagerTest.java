/*
 * Checks that the AxisTurnAdvanceManager singleton keeps NordeVikAdvanceInfo programs in the
 * settings store and lists them most recently saved first.
 */
package template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.common.SettingsStore;

import com.garvevo.common.BaseApplication;
import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;
import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class) // App is still parked
public class AxisTurnAdvanceManagerTest {

    @Test
    public void savedProgramsComeBackFromTheSettingsNewestFirst() {
        // Under the test application nothing else sets SettingsStore.app, and the store reads and
        // writes through it.
        SettingsStore.app = BaseApplication.instance; // as App.onCreate does
        AxisTurnAdvanceManager store = AxisTurnAdvanceManager.instance;
        // Before anything is saved, the list starts with an example program.
        assertTrue(store.getUserTemplates().get(0).isExample);

        NordeVikAdvanceInfo vase = new NordeVikAdvanceInfo("vase", 2, Arrays.asList(
                new NordeVikActionInfo(true, 10, 30, 2), new NordeVikActionInfo(false, -5, 60, 1)));
        vase.id = 100;
        NordeVikAdvanceInfo cup = new NordeVikAdvanceInfo("cup", 0, Arrays.asList(new NordeVikActionInfo()));
        cup.id = 200;
        store.save(vase);
        store.save(cup);

        List<NordeVikAdvanceInfo> loaded = store.getUserTemplates();
        // Two saves give exactly two entries, so the example program no longer appears.
        assertEquals(2, loaded.size());
        // The program saved last comes first.
        assertEquals("cup", loaded.get(0).name);
        NordeVikAdvanceInfo reloaded = store.findById(100);
        assertEquals("vase", reloaded.name);
        // The steps come back equal, including the negative value and the false direction flag.
        assertEquals(vase.actions, reloaded.actions);
        assertFalse(reloaded.actions.get(1).isClockwise);

        // A changed program is saved in place of the old one and moves to the front.
        reloaded.updateActions(Arrays.asList(new NordeVikActionInfo(true, 20, 45, 3)));
        store.save(reloaded);
        loaded = store.getUserTemplates();
        assertEquals(2, loaded.size());
        // Id 100 is now first and its step carries the 20 from the replacing list, so the save
        // kept the new steps and not the old ones.
        assertEquals(100, loaded.get(0).id);
        assertEquals(20, loaded.get(0).actions.get(0).pitchAngle);
    }
}
