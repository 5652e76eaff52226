/*
 * Packs one of two deferred actions into a Runnable, with mode fixed by whichever constructor was
 * used. One action notifies every StateListener in a ListenerRegistry of a ChangeEvent; the other
 * pushes a status flag and a BackendState into a StandbyActivity.
 */
package unnamed;

import com.jallarix.castsink.ui.StandbyActivity;

public final class DispatchRunnable implements Runnable {
    // 0：分发给监听者；1：回调待机页
    public final int mode;
    public final Object receiver;
    public final Object payload;
    public final boolean flag;

    public DispatchRunnable(ListenerRegistry receiver, ChangeEvent payload) {
        this.mode = 0;
        this.receiver = receiver;
        this.payload = payload;
        this.flag = false;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                ListenerRegistry registry = (ListenerRegistry) this.receiver;
                ChangeEvent event = (ChangeEvent) this.payload;
                boolean flag = this.flag;
                // Listeners are called while registry.lock is held, and in this mode flag is
                // always false.
                synchronized (registry.lock) {

                    for (StateListener listener : registry.listeners) {
                        listener.onStateChanged(event, flag);
                    }

                }
                return;
            }
            // Any mode other than 0 is handled as the StandbyActivity case.
            default: {
                StandbyActivity activity = (StandbyActivity) this.receiver;
                activity.updateStatus(this.flag, (BackendState) this.payload);
                return;
            }
        }
    }

    public DispatchRunnable(StandbyActivity receiver, boolean flag, BackendState payload) {
        this.mode = 1;
        this.receiver = receiver;
        this.flag = flag;
        this.payload = payload;
    }
}
