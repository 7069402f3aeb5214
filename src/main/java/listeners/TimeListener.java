/*
 * Callback contract with one method, run on each time tick.
 */
package listeners;

/** Told of the time tick (every minute, and when the time or time zone is set). */
public interface TimeListener {
    void onTimeTick();
}
