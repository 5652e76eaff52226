package unnamed;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One value of the heartbeat reply. Kind 0: castEnabled (stored in the room settings, casting on or
 * off); kind 1: the licence lease (stored for the standby screen); kind 2: the server's Date header.
 */
public final class HeartbeatAction implements Function1<Object, Unit> {
    public final CastController controller;
    public final int kind;

    public HeartbeatAction(CastController controller, int kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object value) {
        switch (kind) {
            case 0: {
                boolean enabled = (Boolean) value;
                controller.prefs.prefs.edit().putBoolean("cast_enabled", enabled).apply();
                controller.setCastingActive(enabled);
                break;
            }
            case 1: {
                controller.context.getSharedPreferences("castsink_license", 0).edit()
                        .putString("lease_token", (String) value).apply();
                HostStateCache hostState = controller.stateMachine;
                hostState.notifyListeners(hostState.hasBlocks(), hostState.currentState());
                break;
            }
            default: {
                // A TV clock far from the server's makes leases look expired or valid wrongly.
                try {
                    long skewSec = (Date.parse((String) value) - System.currentTimeMillis()) / 1000;
                    if (Math.abs(skewSec) > 60) {
                        Logger.instance.log("系统时间与服务器相差 " + skewSec + " 秒");
                    }
                } catch (Throwable ignored) {
                    // no or unreadable Date header
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
