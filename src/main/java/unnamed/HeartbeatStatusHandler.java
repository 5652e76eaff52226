package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The heartbeat's "host" config: enabled puts the room's backend state into HostStateCache, where
 * it lets the room cast for three heartbeat periods unless renewed; disabled drops it. The standby
 * screen is told either way.
 */
public final class HeartbeatStatusHandler implements Function2<Boolean, String, Unit> {
    public final CastController controller;

    public HeartbeatStatusHandler(CastController controller) {
        this.controller = controller;
    }

    @Override
    public Unit invoke(Boolean enabled, String room) {
        HostStateCache hostState = controller.stateMachine;
        if (enabled) {
            hostState.stateTimestamp = System.currentTimeMillis();
            hostState.cachedState = new BackendState(room, 3 * controller.heartbeatClient.successIntervalMs);
        } else {
            hostState.cachedState = null;
        }
        hostState.notifyListeners(hostState.hasBlocks(), hostState.currentState());
        return Unit.INSTANCE;
    }
}
