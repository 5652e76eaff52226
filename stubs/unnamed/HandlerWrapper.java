// Stand-in for ExoPlayer's SystemHandlerWrapper over an android.os.Handler.
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class HandlerWrapper {
    public final Handler handler;

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    public Message obtainMessage(int what, Object obj) {
        return handler.obtainMessage(what, obj);
    }

    /**
     * Unpooled: each call returns a new one.
     */
    public static PooledMessage obtainPooledMessage() {
        return new PooledMessage();
    }
}
