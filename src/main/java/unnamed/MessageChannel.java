package unnamed;

import java.util.concurrent.CancellationException;

/** A channel of messages between coroutines (Channel). */
public interface MessageChannel {
    Object select(SelectTarget target, ResumeHandle handle);

    /** Closes the channel with cause (null for a normal close); false when it was closed already. */
    boolean tryClose(Throwable cause);

    Object getResult();

    Object tryResume(Object value);

    MessageIterator iterator();

    void attach(CloseHandler handler);

    boolean isActive();

    Object consume(ConsumeCallback callback);

    void cancel(CancellationException cause);
}
