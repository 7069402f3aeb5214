/*
 * Callback contract with one method, run when stored weather changes.
 */
package listeners;

/** Told when the stored weather changes. */
public interface WeatherListener {
    void onWeatherChanged();
}
