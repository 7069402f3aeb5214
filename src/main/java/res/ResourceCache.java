/*
 * Holds one shared ThreadLocal; each thread sees its own TypedValue, null until that thread sets
 * one.
 */
package res;

import android.util.TypedValue;

/** The per-thread TypedValue used while resources are read. */
public final class ResourceCache {

    public static final ThreadLocal<TypedValue> cache = new ThreadLocal<>();

    private ResourceCache() {
    }
}
