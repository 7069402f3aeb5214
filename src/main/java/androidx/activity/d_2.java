package androidx.activity;

/**
 * The widgets' refresh Runnable, keyed by mode: each mode refreshes its owner widget. A mode's case
 * is added when its widget class comes into the build.
 */
public final class d_2 implements Runnable {

    /** How often the clocks' repeating refreshers run while attached. */
    private static final long REPEAT_MS = 1000L;

    public final Object owner;
    public final int mode;

    public d_2(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 23: {
                // Repeats while attached; a refresher replaced by a later attach stops.
                app.widget.DateBatteryWidget w = (app.widget.DateBatteryWidget) owner;
                if (w.running && w.refresher == this) {
                    w.onBatteryChanged();
                    w.onDateChanged();
                    w.handler.postDelayed(this, REPEAT_MS);
                }
                break;
            }
            case 24: {
                // Repeats while attached, so the second hand moves; a ticker replaced by a later attach stops.
                app.widget.ClockWidget w = (app.widget.ClockWidget) owner;
                if (!w.detached && w.tickTask == this) {
                    w.onTimeTick();
                    w.handler.postDelayed(this, REPEAT_MS);
                }
                break;
            }
            case 27:
                ((app.widget3.WeatherView) owner).onWeatherChanged();
                break;
            default:
                break;
        }
    }
}
