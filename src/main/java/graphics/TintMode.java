/*
 * Sorts launcher items alphabetically by label, ignoring case, when built with mode 3. Any other
 * mode throws IllegalStateException on the first comparison, so such an instance cannot be used
 * for sorting.
 */
package graphics;

import core.WidgetConfig;

import java.util.Comparator;

/** Orders launcher items, keyed by mode: mode 3 by label, ignoring case. */
public final class TintMode implements Comparator<WidgetConfig> {

    public final int mode;

    /** The owner (the app-list loader) plays no part in the order. */
    public TintMode(Object owner, int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(WidgetConfig a, WidgetConfig b) {
        switch (mode) {
            case 3:
                return a.label.compareToIgnoreCase(b.label);
            default:
                throw new IllegalStateException("No order for mode " + mode);
        }
    }
}
