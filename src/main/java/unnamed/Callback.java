/*
 * Receives an event from its dispatcher together with the event flags.
 */
package unnamed;

public interface Callback {
  void onEvent(Object sourceEventDispatcher, EventFlags events);
}
