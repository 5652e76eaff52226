/*
 * Mutable pair of an Android Handler and a callback, with no logic of its own.
 */
package unnamed;

import android.os.Handler;

public final class HandlerHolder {
    public Handler handler;
    public HandlerCallback callback;
}
