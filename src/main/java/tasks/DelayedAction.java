package tasks;

/**
 * A widget's delayed refresh Runnable, keyed by mode: each mode refreshes its owner widget. A mode's case
 * is added when its widget class comes into the build.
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
            default:
                break;
        }
    }
}
