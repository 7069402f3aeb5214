/*
 * A Runnable carrying a mode, an owner and a result. run casts the owner and the result according
 * to mode and delivers the result. Only mode 6 does anything: it passes an app list to
 * AppListLoader.onAppsLoaded through an unchecked cast.
 */
package tasks;

import apploader.AppListLoader;

import core.WidgetConfig;

import java.util.ArrayList;

/** Hands a worker's result to its owner on the thread that runs it, keyed by mode: 6 the app list to its loader. */
public final class ResultTask implements Runnable {

    public final int mode;
    public final Object owner;
    public final Object result;

    public ResultTask(int mode, Object owner, Object result) {
        this.mode = mode;
        this.owner = owner;
        this.result = result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        switch (mode) {
            case 6:
                ((AppListLoader) owner).onAppsLoaded((ArrayList<WidgetConfig>) result);
                break;
        }
    }
}
