/*
 * Callback contract with one method, run on battery level or charging changes.
 */
package listeners;

/** Told when the battery level or charging state changes. */
public interface ThemeListener {
    void onBatteryChanged();
}
