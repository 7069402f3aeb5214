package callbacks;

import listeners.TimeListener;

/** A clock widget: refreshes on the time tick. */
public interface ClockWidgetCallbacks extends TimeListener {
}
