package events;

import com.garvevo.revoscan.ble.bean.NordeVikActionInfo;

/**
 * EventBus event: a step of a turntable program has started.
 */
public final class AxisActionStartEvent {
    public final NordeVikActionInfo actionInfo;

    public AxisActionStartEvent(NordeVikActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }
}
