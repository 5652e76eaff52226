package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine job (AbstractCoroutine): active until cancelled; cancelling moves it to a
 * FailedState and runs onCancelled.
 */
public abstract class JobBase implements CancellableJob {
    public final CoroutineContext context;
    private volatile Object state = ActiveState.INSTANCE;

    public JobBase(CoroutineContext parentContext, boolean active) {
        this.context = parentContext;
    }

    public final Object getState() {
        return this.state;
    }

    public String cancellationMessage() {
        return "Job was cancelled";
    }

    /** Cancels this job with cause unless it has completed already; false if it had. */
    public final boolean cancelJob(CancellationException cause) {
        synchronized (this) {
            if (!(this.state instanceof State)) {
                return false;
            }
            this.state = new FailedState(cause);
        }
        onCancelled(cause, false);
        return true;
    }

    @Override
    public void cancel(CancellationException cause) {
        cancelInternal(cause != null ? cause : new JobCancelledException(cancellationMessage(), null, this));
    }

    /** Called once the job was cancelled or failed; handled tells whether a parent took the cause. */
    public void onCancelled(Throwable cause, boolean handled) {
    }

    /** Called once the job completed normally with value. */
    public void onCompleted(Object value) {
    }

    public void cancelInternal(CancellationException cause) {
        cancelJob(cause);
    }
}
