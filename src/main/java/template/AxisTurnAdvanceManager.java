package template;

import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;
import com.garvevo.revoscan.ble.bean.NordeVikAdvanceInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.SettingsStore;

/**
 * Tilt-turntable programs: the user's own, kept as JSON in the settings so they survive a
 * restart (newest first), and the seven presets (one per kind of object, in the order the preset
 * cards show them).
 */
public final class AxisTurnAdvanceManager {
    public static final AxisTurnAdvanceManager instance = new AxisTurnAdvanceManager();

    public static final String KEY_ADVANCE_LIST = "nordeVik_advanceList";
    public static final int PRESET_COUNT = 7;

    /**
     * The saved programs; with none saved, one example program (one default step).
     */
    public List<NordeVikAdvanceInfo> getUserTemplates() {
        List<NordeVikAdvanceInfo> list = load();
        if (list.isEmpty()) {
            NordeVikAdvanceInfo example = new NordeVikAdvanceInfo(null, 0, Arrays.asList(new NordeVikActionInfo()));
            example.id = -1;
            example.isExample = true;
            list.add(example);
        }
        return list;
    }

    /**
     * Presets: three rings each, at rising pitch; ids 1..7 stay the same from run to run.
     */
    public List<NordeVikAdvanceInfo> getPresetTemplates() {
        List<NordeVikAdvanceInfo> list = new ArrayList<>();
        for (int i = 0; i < PRESET_COUNT; i++) {
            NordeVikAdvanceInfo preset = new NordeVikAdvanceInfo(i, i, true, Arrays.asList(
                    new NordeVikActionInfo(true, 0, 40, 1),
                    new NordeVikActionInfo(true, 15, 40, 1),
                    new NordeVikActionInfo(true, 30, 40, 1)));
            preset.id = i + 1;
            list.add(preset);
        }
        return list;
    }

    public NordeVikAdvanceInfo findById(long id) {
        for (NordeVikAdvanceInfo info : getUserTemplates()) {
            if (info.id == id) {
                return info;
            }
        }
        for (NordeVikAdvanceInfo info : getPresetTemplates()) {
            if (info.id == id) {
                return info;
            }
        }
        return null;
    }

    /**
     * Stores the program in place of the saved one with the same id, at the front of the list.
     */
    public synchronized void save(NordeVikAdvanceInfo info) {
        List<NordeVikAdvanceInfo> list = load();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).id == info.id) {
                list.remove(i);
            }
        }
        list.add(0, info);
        SettingsStore.setString(KEY_ADVANCE_LIST, new Gson().toJson(list));
    }

    public synchronized void delete(long id) {
        List<NordeVikAdvanceInfo> list = load();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).id == id) {
                list.remove(i);
            }
        }
        SettingsStore.setString(KEY_ADVANCE_LIST, new Gson().toJson(list));
    }

    private List<NordeVikAdvanceInfo> load() {
        String json = SettingsStore.getString(KEY_ADVANCE_LIST, "");
        List<NordeVikAdvanceInfo> list = json.isEmpty() ? null
                : new Gson().fromJson(json, new TypeToken<List<NordeVikAdvanceInfo>>() {}.getType());
        return list != null ? list : new ArrayList<>();
    }
}
