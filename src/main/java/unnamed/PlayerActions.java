package unnamed;

/** Marks the player screen that the feedback options act on (aspect, engine switch and restart). */
public interface PlayerActions {
}
