/*
 * Checks the widgets that the Launcher places on its home screen for stored theme types 2, 5 and
 * 7: the text they show, the colours they draw, the Intent a tap starts, and how they follow date,
 * time, battery and weather changes. Each test stores a theme type, starts the Launcher at a fixed
 * phone size and idles the main looper so the widgets' delayed first refresh has run. widget then
 * picks a laid-out instance and draws it so its tap rectangles exist. assertNow, config, idle and
 * render are static so SearchHomeAndWidget4WidgetsTest can use them.
 */
package com.theme.florencialauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import app.home.GridLayoutManager2;
import base.BaseWidgetView;
import core.WidgetConfig;
import core.WidgetUtils;

/** The widgets of app.clock, app.clock2 and app.widget2, made by the started Launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ClockAndWidget2WidgetsTest {

    private Launcher launcher;
    /**
     * Taken when the test object is built, before the Launcher starts, so assertNow can accept the
     * text of that moment as well as the text at the time of the check.
     */
    private final Date since = new Date();

    /** Starts the Launcher with the theme type stored before, and lets the widgets' delayed refresh run. */
    private void start(int themeType) {
        // Written to the default preferences before the activity is built, since the theme type
        // must be in place when the Launcher starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.theme.florencialauncher_preferences", 0).edit().putInt("pref_key__theme_type", themeType).commit();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // 400 ms covers the widgets' first refresh, which RunApp notes runs 350 ms after they are
        // attached.
        idle(400);
    }

    /** The widget of this class on the home screen (on its visible page), drawn once so its areas are set. */
    private <T extends BaseWidgetView> T widget(Class<T> type) {
        for (BaseWidgetView widget : launcher.getWorkspace().getWidgets()) {
            // The width check skips instances that were never laid out, because render cannot make
            // a bitmap of width 0.
            if (type.isInstance(widget) && widget.getWidth() > 0) {
                render(widget);
                return type.cast(widget);
            }
        }
        throw new AssertionError(type + " not on the home screen");
    }

    /** The widget shows the pattern's text of the test's start or of now (a minute or day may turn in between). */
    static void assertNow(Date since, String pattern, Object shown) {
        // Passes at once if the text matches the time of since; otherwise it must match the
        // pattern as WidgetUtils formats it at the check. With pattern mm, a test started at
        // 09:59:59 may show 59 or 00.
        if (!String.valueOf(shown).equals(new SimpleDateFormat(pattern).format(since))) {
            assertEquals(WidgetUtils.formatDate(pattern), String.valueOf(shown));
        }
    }

    /** A widget row of the code, 4 by 2 cells. */
    static WidgetConfig config(int code) {
        WidgetConfig config = new WidgetConfig();
        config.kind = 5;
        // data carries the widget code as text and is the one value that differs between widgets
        // built here; kind and the 4 by 2 span are the same for all.
        config.data = String.valueOf(code);
        config.xspan = 4;
        config.yspan = 2;
        return config;
    }

    static void idle(long millis) {
        // idleFor moves the looper's clock forward and runs every task due in that span, delayed
        // posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Bitmap render(BaseWidgetView widget) {
        // ARGB_8888 keeps exact colours, which count and getPixel compare against.
        Bitmap bitmap = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int count(Bitmap bitmap, int color) {
        // Counts exact ARGB matches only; blended edge pixels miss, so the asserts ask for more
        // than zero rather than for a size.
        int found = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                found += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return found;
    }

    /** A tap (down and up) at the centre of the rectangle; returns the Intent it started, or null. */
    private Intent tap(BaseWidgetView widget, RectF area) {
        // Two events 50 ms apart at one point make a tap. getNextStartedActivity removes the
        // Intent it returns, so each tap sees only what it started.
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, area.centerX(), area.centerY(), 0));
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static void assertCalendar(Intent started) {
        // Calendar launches carry CATEGORY_APP_CALENDAR on their selector, not on the Intent
        // itself.
        assertTrue(started.getSelector().hasCategory(Intent.CATEGORY_APP_CALENDAR));
    }

    private void storeWeather(String unit, int celsius, String condition) {
        launcher.getSharedPreferences(launcher.getPackageName() + "_preferences", 0).edit()
                .putString(launcher.getString(R.string.pref_key__weather_unit), unit)
                .putInt(launcher.getString(R.string.pref_key__weather_temperature), celsius)
                .putString(launcher.getString(R.string.pref_key__weather_condition), condition).commit();
        // The short idle lets the widgets pick up the changed preferences before the caller reads
        // them.
        idle(10);
    }

    @Test
    public void theme2PillsAndAnalogClockShowTodayAndOpenTheirApps() {
        start(2);
        app.clock.CalendarWidget pills = widget(app.clock.CalendarWidget.class);
        assertNow(since, "EEEE", pills.weekdayName);
        // dayOfMonth is the two-digit day followed by an ordinal suffix.
        String day = pills.dayOfMonth.substring(0, 2);
        assertNow(since, "dd", day);
        // 11, 12 and 13 take th; other days go by their last digit, so 22 gives 22nd, 13 gives
        // 13th and 03 gives 03rd.
        String suffix = day.endsWith("1") && !day.equals("11") ? "st"
                : day.endsWith("2") && !day.equals("12") ? "nd"
                : day.endsWith("3") && !day.equals("13") ? "rd" : "th";
        assertEquals(day + suffix, pills.dayOfMonth);
        assertCalendar(tap(pills, pills.dateRect));
        assertCalendar(tap(pills, pills.weekdayRect));
        // A press outside every area starts nothing.
        assertNull(tap(pills, new RectF(0, 0, 2, 2)));
        app.clock.WeatherWidget weather = widget(app.clock.WeatherWidget.class);
        assertEquals(Intent.ACTION_WEB_SEARCH, tap(weather, weather.conditionRect).getAction());
        assertEquals(Intent.ACTION_WEB_SEARCH, tap(weather, weather.temperatureRect).getAction());
        app.clock.ClockView clock = widget(app.clock.ClockView.class);
        // The clock face opens the system settings.
        assertEquals(Settings.ACTION_SETTINGS, tap(clock, clock.faceBounds).getAction());
    }

    @Test
    public void theme2WidgetsFollowDateWeatherAndTime() {
        start(2);
        app.clock.CalendarWidget pills = widget(app.clock.CalendarWidget.class);
        // Emptied first so that only the date broadcast can fill it again.
        pills.weekdayName = "";
        launcher.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle(10);
        assertNow(since, "EEEE", pills.weekdayName);
        app.clock.WeatherWidget weather = widget(app.clock.WeatherWidget.class);
        // Before any weather is stored, the widget shows 0°C.
        assertEquals("0°C", weather.temperatureText);
        storeWeather("C", 20, "Rain");
        assertEquals("20°C", weather.temperatureText);
        assertEquals("Rain", weather.conditionText);
        storeWeather("F", 20, "Rain");
        // With unit F the stored 20 is converted: 20 × 9 / 5 + 32 = 68.
        assertEquals("68°F", weather.temperatureText);
        // The analog clock's refresher repeats while attached, and stops once detached.
        app.clock.ClockView clock = widget(app.clock.ClockView.class);
        // Being cleared and then refilled within 1100 ms shows the refresher ran again; after
        // removal, 3000 ms pass with no refill.
        clock.secondsFormat = null;
        idle(1100);
        assertNotNull(clock.secondsFormat);
        ((ViewGroup) clock.getParent()).removeView(clock);
        clock.secondsFormat = null;
        idle(3000);
        assertNull(clock.secondsFormat);
    }

    @Test
    public void theme7WordClockTicksOpensItsAppsAndLeavesTapsInEditMode() {
        start(7);
        app.clock2.DigitalClockView words = widget(app.clock2.DigitalClockView.class);
        assertNow(since, "MMMM", words.month);
        // Both fields are emptied so each broadcast must fill its own again: the tick fills the
        // minute, the date change fills the month.
        words.minute = "";
        words.month = "";
        launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(10);
        assertNow(since, "mm", words.minute);
        launcher.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle(10);
        assertNow(since, "MMMM", words.month);
        assertCalendar(tap(words, words.dateBox));
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tap(words, words.timeBox).getAction());
        // A drag is no tap.
        words.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, words.timeBox.centerX(), words.timeBox.centerY(), 0));
        // The up event lands 80 px to the right of the down event, which the widget treats as a
        // drag.
        words.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, words.timeBox.centerX() + 80, words.timeBox.centerY(), 0));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Edit mode: a long press on the home screen enters it, the widget draws its overlay and
        // leaves taps alone; back leaves it.
        int plain = render(words).getPixel(1, 1);
        // performLongClick returns true when a long-click listener handled the press.
        assertTrue(launcher.homeScreen.performLongClick());
        assertTrue(launcher.getWorkspace().getInEditMode());
        // The pixel at (1, 1) probes the edit overlay: it changes in edit mode and returns to its
        // plain value after back.
        assertNotEquals(plain, render(words).getPixel(1, 1));
        assertNull(tap(words, words.timeBox));
        launcher.onBackPressed();
        assertFalse(launcher.getWorkspace().getInEditMode());
        assertEquals(plain, render(words).getPixel(1, 1));
        // A long press on a widget enters edit mode too.
        assertTrue(words.performLongClick());
        assertTrue(launcher.getWorkspace().getInEditMode());
    }

    @Test
    public void theme5SearchCardsAndBatteryDrawAndOpenTheirApps() {
        start(5);
        app.widget2.SearchWidgetView search = widget(app.widget2.SearchWidgetView.class);
        // The box (#856941) and the assistant icon (placeholder #4285F4) are drawn.
        assertTrue(count(render(search), 0xFF856941) > 0);
        assertTrue(count(render(search), 0xFF4285F4) > 0);
        assertEquals(Intent.ACTION_WEB_SEARCH, tap(search, search.bounds).getAction());
        app.widget2.CalendarWidget cards = widget(app.widget2.CalendarWidget.class);
        assertNow(since, "MMMM", cards.month);
        // The previous day's number is filled along with the month.
        assertNotEquals("", cards.prevDayNumber);
        assertCalendar(tap(cards, cards.bounds));
        cards.month = "";
        launcher.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle(10);
        assertNow(since, "MMMM", cards.month);
        app.widget2.BatteryWidget battery = widget(app.widget2.BatteryWidget.class);
        // The yellow (#f9c030) track is drawn.
        assertTrue(count(render(battery), 0xFFF9C030) > 0);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(battery, battery.bounds).getAction());
    }

    @Test
    public void batteryChangeReachesTheBatteryWidgetsOfHomeAndWidgetPage() {
        start(5);
        // The last home page is the widget page; its first child is a second BatteryWidget,
        // separate from the one on the home screen.
        GridLayoutManager2 widgetPage = launcher.homePages.get(launcher.homePages.size() - 1);
        app.widget2.BatteryWidget onWidgetPage = (app.widget2.BatteryWidget) widgetPage.getChildAt(0);
        app.widget2.BatteryWidget onHome = widget(app.widget2.BatteryWidget.class);
        int redBefore = count(render(onHome), 0xFFFF0000);
        // Sticky, so receivers registered later still get it; level 21 of scale 50 is 21 × 100 /
        // 50 = 42 %.
        launcher.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        idle(10);
        assertEquals(42, onHome.level);
        assertEquals(42, onWidgetPage.level);
        // The red level bar grows.
        assertTrue(count(render(onHome), 0xFFFF0000) > redBefore + 20);
    }

    @Test
    public void previewsShowSampleValues() {
        start(2);
        // The config has only its span set. Widgets built with (false, true) are previews and show
        // fixed sample values, not the current time, date, battery or weather.
        WidgetConfig config = new WidgetConfig();
        config.xspan = 4;
        config.yspan = 2;
        assertEquals("7°C", new app.clock.WeatherWidget(launcher, config, false, true).temperatureText);
        assertEquals("August", new app.clock.CalendarWidget(launcher, config, false, true).monthName);
        assertEquals("twenty seven", new app.clock2.DigitalClockView(launcher, config, false, true).minuteWords);
        assertEquals(75, new app.widget2.BatteryWidget(launcher, config, false, true).level);
        assertEquals("April", new app.widget2.CalendarWidget(launcher, config, false, true).month);
    }
}
