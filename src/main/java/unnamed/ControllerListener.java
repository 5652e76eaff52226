package unnamed;

/** Listener slot of CastController. */
public interface ControllerListener {
}
