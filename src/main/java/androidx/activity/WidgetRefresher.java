/*
 * Runs one refresh of the owner widget chosen by mode. Modes 19, 23 and 24 repost themselves on
 * the owner's handler every 1000 ms while their widget is live, so one post starts a loop. Every
 * other mode refreshes once per post.
 */
package androidx.activity;

/**
 * The widgets' refresh Runnable, keyed by mode: each mode refreshes its owner widget.
 */
public final class WidgetRefresher implements Runnable {

    public final Object owner;
    public final int mode;

    public WidgetRefresher(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Each case casts owner to one widget class, so a mode paired with an owner of another
        // class throws ClassCastException; modes without a case fall to default and do nothing.
        switch (mode) {
            case 19: {
                // The analog clock ticks every second while attached, so its hands move.
                app.clock.ClockView clock = (app.clock.ClockView) owner;
                // Only the stopped flag ends this loop; once it is set, the current run posts
                // nothing further and the chain dies.
                if (!clock.stopped) {
                    clock.onTimeTick();
                    clock.handler.postDelayed(this, 1000L);
                }
                break;
            }
            case 20:
                ((app.clock.CalendarWidget) owner).onDateChanged();
                break;
            case 21:
                ((app.clock.WeatherWidget) owner).onWeatherChanged();
                break;
            case 17:
                ((app.musicplayer.CalendarWidget) owner).onDateChanged();
                break;
            case 18:
                ((app.musicplayer.DigitalClockWidget) owner).onTimeTick();
                break;
            case 22:
                ((widget.ClockWidget) owner).onTimeTick();
                break;
            case 23: {
                // Repeats while attached; a refresher replaced by a later attach stops.
                app.widget.DateBatteryWidget w = (app.widget.DateBatteryWidget) owner;
                if (w.running && w.refresher == this) {
                    w.onBatteryChanged();
                    w.onDateChanged();
                    // Reposting this same object keeps it equal to refresher, so the chain lives
                    // until running is cleared or a new refresher is stored.
                    w.handler.postDelayed(this, 1000L);
                }
                break;
            }
            case 24: {
                // Repeats while attached, so the second hand moves; a ticker replaced by a later attach stops.
                app.widget.ClockWidget w = (app.widget.ClockWidget) owner;
                // Both tests must hold: detached ends every ticker, and the identity test ends
                // only one that a newer tickTask has replaced.
                if (!w.detached && w.tickTask == this) {
                    w.onTimeTick();
                    w.handler.postDelayed(this, 1000L);
                }
                break;
            }
            case 26:
                ((app.widget2.ClockView) owner).onTimeTick();
                break;
            case 27:
                ((app.widget3.WeatherView) owner).onWeatherChanged();
                break;
            default:
                break;
        }
    }
}
