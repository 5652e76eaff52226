package unnamed;

/** A change handed to each StateListener (DispatchRunnable mode 0). */
public class ChangeEvent {
}
