/*
 * Reads and writes the launcher's preferences through keys given as string resource ids, which are
 * resolved to text through the running Launcher, so Launcher.instance must be set before any call.
 * Reads go straight to the preferences, while the put methods gather into one editor that only
 * commit() writes. The seek timer and song index skip that batch and are saved at once. The
 * weather getters read stored values, and isWeatherKey tells a change listener whether a changed
 * key is one of them.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import java.util.HashSet;
import java.util.Set;

/**
 * The launcher's preferences store (the default shared preferences), keyed by string resources.
 * The weather it gives is the weather stored there.
 */
public class WeatherData {

    /** Edits kept until {@link #commit()} (WidgetUtils.commit()) writes them. */
    private SharedPreferences.Editor edits;
    /**
     * The six keys that isWeatherKey matches, as resource ids; a key read by the weather getters
     * is only reported as a weather change once it is listed here.
     */
    private static final int[] WEATHER_KEYS = {
            R.string.pref_key__weather_unit, R.string.pref_key__weather_city, R.string.pref_key__weather_condition,
            R.string.pref_key__weather_temperature, R.string.pref_key__weather_max_temperature,
            R.string.pref_key__weather_min_temperature
    };

    public SharedPreferences getPreferences() {
        Context context = Launcher.instance;
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private String key(int keyResId) {
        return Launcher.instance.getString(keyResId);
    }

    public int getInt(int keyResId, int def) {
        return getPreferences().getInt(key(keyResId), def);
    }

    public long getLong(int keyResId, long def) {
        return getPreferences().getLong(key(keyResId), def);
    }

    public boolean getBoolean(int keyResId, boolean def) {
        return getPreferences().getBoolean(key(keyResId), def);
    }

    public String getString(int keyResId, String def) {
        return getPreferences().getString(key(keyResId), def);
    }

    /**
     * Reuses one editor across put calls until commit() clears it, so a getter still reads the old
     * value of a key that was put but not yet committed.
     */
    private SharedPreferences.Editor edit() {
        if (edits == null) {
            edits = getPreferences().edit();
        }
        return edits;
    }

    public void putInt(int keyResId, int value) {
        edit().putInt(key(keyResId), value);
    }

    public void putBoolean(int keyResId, boolean value) {
        edit().putBoolean(key(keyResId), value);
    }

    public void putString(int keyResId, String value) {
        edit().putString(key(keyResId), value);
    }

    /** Writes the kept edits. */
    public void commit() {
        // commit() writes synchronously, and dropping the editor afterwards makes the next put
        // start a fresh batch. When nothing was put, this does nothing.
        if (edits != null) {
            edits.commit();
            edits = null;
        }
    }

    public void setSeekTimer(long position) {
        // apply() saves in the background right away, independent of any batch waiting for
        // commit().
        getPreferences().edit().putLong(key(R.string.pref_key__seek_timer), position).apply();
    }

    public void setSongIndex(int index) {
        getPreferences().edit().putInt(key(R.string.pref_key__song_index), index).apply();
    }

    /** The hidden apps' keys, or null when none were ever hidden. */
    public HashSet<String> getHiddenApps() {
        Set<String> keys = getPreferences().getStringSet(key(R.string.pref_key__hidden_apps), null);
        // The set is copied so the caller can change it without touching the one held by
        // SharedPreferences.
        return keys == null ? null : new HashSet<>(keys);
    }

    /** "C" or "F". */
    public String getUnit() {
        return getPreferences().getString(key(R.string.pref_key__weather_unit), "C");
    }

    public String getCity() {
        return getPreferences().getString(key(R.string.pref_key__weather_city), "");
    }

    public String getCondition() {
        return getPreferences().getString(key(R.string.pref_key__weather_condition), "");
    }

    /** Degrees Celsius, as are the maximum and minimum. */
    public int getTemperature() {
        return getPreferences().getInt(key(R.string.pref_key__weather_temperature), 0);
    }

    public int getMaxTemperature() {
        return getPreferences().getInt(key(R.string.pref_key__weather_max_temperature), 0);
    }

    public int getMinTemperature() {
        return getPreferences().getInt(key(R.string.pref_key__weather_min_temperature), 0);
    }

    /** Whether a changed preference key is part of the stored weather. */
    public boolean isWeatherKey(String changedKey) {
        for (int id : WEATHER_KEYS) {
            if (key(id).equals(changedKey)) {
                return true;
            }
        }
        return false;
    }
}
