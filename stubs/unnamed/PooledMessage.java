// Stand-in for ExoPlayer's SystemHandlerWrapper.SystemMessage.
package unnamed;

import android.os.Message;

public final class PooledMessage {
    public Message message;

    /**
     * Nothing is recycled into a pool.
     */
    public void sendToTarget() {
        message.sendToTarget();
        message = null;
    }
}
