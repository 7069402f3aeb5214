/*
 * Callback the Launcher's system-event receiver calls on date-showing widgets.
 */
package callbacks;

/** Told when the date changes (also when the time or time zone is set). */
public interface CalendarWidgetCallbacks {
    void onDateChanged();
}
