/*
 * Gathers static helpers the widgets share. The open methods build a system intent and pass it to
 * one starter that adds a new-task flag and ignores a missing handler. Most of them use
 * Launcher.instance as the context, so the Launcher must exist first. The battery methods read the
 * sticky battery broadcast on each call. The append methods write SQL value tuples for an INSERT
 * of home rows, escaping every text field.
 */
package core;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.model.CoverShape;
import app.model.PageType;

import com.theme.florencialauncher.Launcher;

import graphics.TintMode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/** Static helpers of the widgets and the launcher: date text, the tap test, the open-an-app actions, battery. */
public final class WidgetUtils {

    /** The order of launcher items by label (TintMode mode 3); the music player reads it where it shuffles. */
    public static final TintMode tintMode = new TintMode(null, 3);

    private WidgetUtils() {
    }

    /** Now, formatted with the pattern in the default locale. */
    public static String formatDate(String pattern) {
        // A new formatter is made on each call, so concurrent callers never share one; the pattern
        // uses SimpleDateFormat letters.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Whether a touch that went down at (downX, downY) and up at (upX, upY) is a tap: it moved less
     * than the touch slop. The two flags are always false at the call sites and are not used.
     */
    public static boolean isTap(float downX, float upX, float downY, float upY, boolean flag1, boolean flag2) {
        int slop = ViewConfiguration.get(Launcher.instance).getScaledTouchSlop();
        // The test is strictly less than the slop. With a slop of 24 px, going from (10, 10) to
        // (30, 15) moves 20 and 5 and is a tap, while a move of exactly 24 is not.
        return Math.abs(upX - downX) < slop && Math.abs(upY - downY) < slop;
    }

    private static void start(Context context, Intent intent) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the intent.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // No app on the device handles it: the tap does nothing.
        }
    }

    public static void openCalendar() {
        start(Launcher.instance, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_CALENDAR));
    }

    public static void openClock(Context context) {
        start(context, new Intent(AlarmClock.ACTION_SHOW_ALARMS));
    }

    /** A web search for the weather. */
    public static void openWeather() {
        start(Launcher.instance, new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "weather"));
    }

    public static void openSearch() {
        start(Launcher.instance, new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, ""));
    }

    public static void openAssistant() {
        start(Launcher.instance, new Intent(Intent.ACTION_ASSIST));
    }

    public static void startVoiceSearch() {
        start(Launcher.instance, new Intent(RecognizerIntent.ACTION_WEB_SEARCH));
    }

    /** The system's quick panel of sliders (volume). */
    public static void openQuickAction() {
        start(Launcher.instance, new Intent(Settings.Panel.ACTION_VOLUME));
    }

    public static void openBatterySettings(Context context) {
        start(context, new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
    }

    public static void launchSettings(Context context) {
        start(context, new Intent(Settings.ACTION_SETTINGS));
    }

    private static Intent batteryStatus(Context context) {
        // Passing a null receiver registers nothing and just returns the last sticky battery
        // intent, or null when there is none.
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Battery percent 0..100 from the sticky battery broadcast (0 when there is none). */
    public static float getBatteryLevel(Context context) {
        Intent status = batteryStatus(context);
        if (status == null) {
            return 0.0f;
        }
        int level = status.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Takes level over scale as a percent: level 45 of scale 50 gives 90.0.
        return level * 100.0f / scale;
    }

    public static boolean isCharging(Context context) {
        Intent status = batteryStatus(context);
        if (status == null) {
            return false;
        }
        int state = status.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // The full status counts as charging along with the charging status; discharging, not
        // charging and unknown give false.
        return state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL;
    }

    /** °C to °F. */
    public static int toFahrenheit(int celsius) {
        // Integer arithmetic truncates toward zero. 21 °C gives 189 / 5 = 37, plus 32 is 69 (69.8
        // exact), and -1 °C gives -9 / 5 = -1, plus 32 is 31.
        return celsius * 9 / 5 + 32;
    }

    public static Drawable tint(Drawable drawable, int color) {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        Drawable tinted = drawable.mutate();
        tinted.setTint(color);
        return tinted;
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * Launcher.instance.getResources().getDisplayMetrics().density);
    }

    public static void hideKeyboard() {
        InputMethodManager imm = Launcher.instance.getSystemService(InputMethodManager.class);
        imm.hideSoftInputFromWindow(Launcher.instance.getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Writes the preference edits the settings panels made. */
    public static void commit() {
        AppServices.getInstance().weatherData.commit();
    }

    /** Leaves the open settings panel. */
    public static void clearPanelState() {
        Launcher.instance.closePanel();
    }

    /** Text size in sp; the font family, when given, replaces the typeface. */
    public static void styleTextView(TextView tv, int textSize, int color, String fontFamily, Typeface typeface, int style) {
        tv.setTextSize(textSize);
        tv.setTextColor(color);
        // The style is passed again to setTypeface, so it also applies to the given typeface when
        // no family is named.
        tv.setTypeface(fontFamily == null ? typeface : Typeface.create(fontFamily, style), style);
    }

    /**
     * Appends one widget row {@code (id, type, label, x, y, xspan, yspan, data, page_index, location,
     * state, bg_color)} of kind 5 to an INSERT's VALUES.
     */
    public static void appendWidget(StringBuilder sb, int x, int y, String label, int xspan, int yspan, int data, PageType location, String bgColor) {
        // Widget rows always sit on page index 0 with an empty state, and the data column holds
        // the widget code as text; for example, 12 becomes '12'.
        appendRow(sb, 5, label, x, y, xspan, yspan, String.valueOf(data), 0, location.name(), "", bgColor);
    }

    /**
     * Appends one item row to an INSERT's VALUES: data is the app key, or for a folder its children's
     * keys joined by ";"; state is the cover shape.
     */
    public static void appendItem(StringBuilder sb, int x, int y, int xspan, int yspan, WidgetConfig item, int pageIndex, String bgColor, CoverShape shape) {
        String data = item.getKey();
        // A folder's data lists its children's keys in order, such as k1;k2, and a folder with no
        // children stores an empty string.
        if (item.kind == 3) {
            StringBuilder keys = new StringBuilder();
            for (WidgetConfig child : item.children) {
                if (keys.length() > 0) {
                    keys.append(';');
                }
                keys.append(child.getKey());
            }
            data = keys.toString();
        }
        appendRow(sb, item.kind, item.label, x, y, xspan, yspan, data, pageIndex, PageType.Desktop.name(), shape.name(), bgColor);
    }

    private static void appendRow(StringBuilder sb, int type, String label, int x, int y, int xspan, int yspan, String data, int pageIndex, String location, String state, String bgColor) {
        sb.append('(');
        // Each call makes a new random id, so appending the same item twice gives two rows.
        DatabaseUtils.appendEscapedSQLString(sb, UUID.randomUUID().toString());
        sb.append(", ").append(type).append(", ");
        // appendEscapedSQLString wraps the text in single quotes and doubles any quote inside it.
        // A null label, data or bgColor becomes an empty string.
        DatabaseUtils.appendEscapedSQLString(sb, label == null ? "" : label);
        sb.append(", ").append(x).append(", ").append(y).append(", ").append(xspan).append(", ").append(yspan).append(", ");
        DatabaseUtils.appendEscapedSQLString(sb, data == null ? "" : data);
        sb.append(", ").append(pageIndex).append(", ");
        DatabaseUtils.appendEscapedSQLString(sb, location);
        sb.append(", ");
        DatabaseUtils.appendEscapedSQLString(sb, state);
        sb.append(", ");
        DatabaseUtils.appendEscapedSQLString(sb, bgColor == null ? "" : bgColor);
        // Only the tuple is written; callers must put the commas between tuples themselves.
        sb.append(')');
    }
}
