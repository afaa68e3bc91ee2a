package callback;

import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;

/**
 * Progress of a turntable program run by NordeVikController.
 */
public interface ActionStateListener {
    void onActionStart(int index, NordeVikActionInfo actionInfo);

    void onActionStop(boolean completed, boolean reset);
}
