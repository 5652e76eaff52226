package unnamed;

/** Marker of a job or node state that is not completed yet (kotlinx NotCompleted). */
public interface State {
}
