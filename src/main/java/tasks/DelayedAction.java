package tasks;

/**
 * A widget's delayed refresh Runnable, keyed by mode: each mode refreshes its owner widget.
 */
public final class DelayedAction implements Runnable {

    public final Object owner;
    public final int mode;

    public DelayedAction(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 1:
                ((app.widget2.BatteryWidget) owner).onBatteryChanged();
                break;
            case 2:
                ((app.widget2.CalendarWidget) owner).onDateChanged();
                break;
        }
    }
}
