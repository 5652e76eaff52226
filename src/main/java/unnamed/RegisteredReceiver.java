package unnamed;

import android.content.BroadcastReceiver;

/**
 * A broadcast receiver that is registered with a context and unregistered on detach.
 */
public abstract class RegisteredReceiver extends BroadcastReceiver {
}
