package unnamed;

import com.jallarix.castsink.ui.MirrorActivity;

/** MirrorActivity UI work: 0 refresh the debug overlay, 1 lay out the known video size, 2 close. */
public final class MirrorRunnable implements Runnable {
    public final MirrorActivity activity;
    public final int kind;

    public MirrorRunnable(MirrorActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                activity.refreshDebugText();
                return;
            case 1:
                activity.applyVideoSize(MirrorSession.width, MirrorSession.height);
                return;
            default:
                activity.finish();
        }
    }
}
