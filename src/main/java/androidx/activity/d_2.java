package androidx.activity;

/**
 * The widgets' refresh Runnable, keyed by mode: each mode refreshes its owner widget. A mode's case
 * is added when its widget class comes into the build.
 */
public final class d_2 implements Runnable {

    public final Object owner;
    public final int mode;

    public d_2(Object owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 26: {
                app.widget2.ClockView clock = (app.widget2.ClockView) owner;
                if (clock.attached) {
                    clock.updateTime();
                    clock.invalidate();
                }
                break;
            }
            default:
                break;
        }
    }
}
