/*
 * Receives a single result made of two values through one callback method.
 */
package unnamed;

public interface ResultCallback {

    void onResult(l5 first, py second);
}
