package unnamed;

/**
 * Receives the cues a parser outputs.
 */
public interface CueConsumer {
    void accept(TimedCues cues);
}
