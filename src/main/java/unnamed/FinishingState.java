package unnamed;

/** The state of a job that is finishing, possibly because it is being cancelled (JobSupport.Finishing). */
public final class FinishingState implements State {
    public volatile boolean cancelling;

    public boolean isCancelling() {
        return this.cancelling;
    }
}
