/*
 * A job that also acts as a message channel. The channel operations shown are forwarded to the
 * wrapped channel, while job lifecycle events close or cancel it. Normal completion closes the
 * channel with no cause. A cancelled job closes it with the cause, and if the channel was already
 * closed and the cause was not handled, the cause goes to the context's exception handler.
 * cancelInternal cancels the channel first and then the job itself.
 */
package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public final class DelegatingJob extends JobBase implements SendScope, MessageChannel {
    public final MessageChannel delegate;

    public DelegatingJob(CoroutineContext visitor, BufferedMessageChannel channel) {
        super(visitor, true);
        this.delegate = channel;
    }

    @Override
    public final Object select(SelectTarget target, ResumeHandle handle) {
        return this.delegate.select(target, handle);
    }

    @Override
    public final void onCancelled(Throwable th, boolean handled) {
        // tryClose returning false means this cause did not close the channel, so the cause is
        // reported here unless the caller already handled it.
        if (!this.delegate.tryClose(th) && !handled) {
            ExceptionHandlers.handleException(this.context, th);
        }
    }

    @Override
    public final void onCompleted(Object obj) {
        this.delegate.tryClose(null);
    }

    @Override
    public final void cancel(CancellationException cancellationException) {
        Object state = getState();
        // Already cancelled or failed: nothing to do
        if (state instanceof FailedState) return;
        // A finishing job that is already cancelling also returns early, so a repeated cancel
        // builds no second exception.
        if (state instanceof FinishingState && ((FinishingState) state).isCancelling()) return;
        if (cancellationException == null) {
            // A null argument becomes a job cancellation exception built from this job's message,
            // with this job as its source.
            cancellationException = new JobCancelledException(this.cancellationMessage(), null, this);
        }
        this.cancelInternal(cancellationException);
    }

    @Override
    public final Object getResult() {
        return this.delegate.getResult();
    }

    @Override
    public final boolean tryClose(Throwable th) {
        return this.delegate.tryClose(th);
    }

    @Override
    public final Object tryResume(Object obj) {
        return this.delegate.tryResume(obj);
    }

    @Override
    public final MessageIterator iterator() {
        return this.delegate.iterator();
    }

    @Override
    public final void attach(CloseHandler handler) {
        this.delegate.attach(handler);
    }

    @Override
    public final boolean isActive() {
        return this.delegate.isActive();
    }

    @Override
    public final Object consume(ConsumeCallback callback) {
        return this.delegate.consume(callback);
    }

    @Override
    public final void cancelInternal(CancellationException cancellationException) {
        // The channel is cancelled before the job's own cancellation runs.
        this.delegate.cancel(cancellationException);
        this.cancelJob(cancellationException);
    }
}
