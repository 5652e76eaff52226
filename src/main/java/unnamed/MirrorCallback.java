package unnamed;

import com.jallarix.castsink.ui.MirrorActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * MirrorActivity's callbacks, run on its UI thread: kind 0 a new log line (debug overlay), 1 a new
 * video size (MirrorSession.frameListener), 2 the mirror session ended (stateListener).
 */
public final class MirrorCallback implements LogListener, Function0<Unit> {
    public final MirrorActivity activity;
    public final int kind;

    public MirrorCallback(MirrorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onLogLine(String line) {
        invoke();
    }

    @Override
    public Unit invoke() {
        activity.runOnUiThread(new MirrorRunnable(activity, kind));
        return Unit.INSTANCE;
    }
}
