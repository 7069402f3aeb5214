/*
 * Checks the widgets that RefreshTask fills, whether created from widget codes through the
 * Launcher's createWidget or placed by the Launcher for a stored theme type. Before each test the
 * Launcher starts, and a battery broadcast and stored weather give the widgets known values for
 * their first refresh. place adds a widget 400 px wide to the home screen, idles past its delayed
 * refresh and draws it. The tests then check the fields it filled, colours at fixed pixels, the
 * result of taps in and out of edit mode, previews, and updates after system broadcasts.
 */
package com.theme.florencialauncher;

import static com.theme.florencialauncher.ClockAndWidget2WidgetsTest.assertNow;
import static com.theme.florencialauncher.ClockAndWidget2WidgetsTest.config;
import static com.theme.florencialauncher.ClockAndWidget2WidgetsTest.idle;
import static com.theme.florencialauncher.ClockAndWidget2WidgetsTest.render;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.ui.search.RefreshTask;
import base.BaseWidgetView;
import core.WidgetConfig;

/** RefreshTask's widgets (app.ui.search, app.home.widget, app.widget4, app.widget2.ClockView), made by the started Launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchHomeAndWidget4WidgetsTest {

    private Launcher launcher;
    private final Date since = new Date();

    @Before
    public void start() {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Battery at 42 %, charging; stored weather 20 °C in Oslo.
        launcher.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 21)
                .putExtra(BatteryManager.EXTRA_SCALE, 50).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        storeWeather("C", 20);
        // Lets the battery broadcast reach its receivers before the test begins.
        idle(10);
    }

    private void storeWeather(String unit, int temperature) {
        // Maximum 25 and minimum 15 are stored on every call. This method does not idle, so
        // callers idle afterwards to let the widgets pick up the change.
        launcher.getSharedPreferences(launcher.getPackageName() + "_preferences", 0).edit()
                .putString(launcher.getString(R.string.pref_key__weather_unit), unit)
                .putString(launcher.getString(R.string.pref_key__weather_city), "Oslo")
                .putString(launcher.getString(R.string.pref_key__weather_condition), "Rain")
                .putInt(launcher.getString(R.string.pref_key__weather_temperature), temperature)
                .putInt(launcher.getString(R.string.pref_key__weather_max_temperature), 25)
                .putInt(launcher.getString(R.string.pref_key__weather_min_temperature), 15).commit();
    }

    /** The Launcher's widget of a code, on the home screen at 400 x height, after its delayed refresh and a draw. */
    @SuppressWarnings("unchecked")
    private <T extends BaseWidgetView> T place(int code, int height) {
        // config supplies the code in data and a 4 by 2 span; the layout params then fix the size
        // at 400 px by height.
        BaseWidgetView widget = launcher.createWidget(config(code));
        launcher.homeScreen.addView(widget, new FrameLayout.LayoutParams(400, height));
        // 400 ms covers the widget's delayed first refresh.
        idle(400);
        render(widget);
        // Unchecked: the caller's declared type must be the class createWidget made for the code,
        // or the assignment throws ClassCastException.
        return (T) widget;
    }

    /** A tap at the centre of the area; what it started: "calendar", or the Intent's action, or null. */
    private String tap(BaseWidgetView widget, RectF area) {
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, area.centerX(), area.centerY(), 0));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        // Calendar launches carry their category on the selector; mapping them to calendar lets
        // the expected results be plain strings.
        return started.getSelector() != null && started.getSelector().hasCategory(Intent.CATEGORY_APP_CALENDAR)
                ? "calendar" : started.getAction();
    }

    /** The widget classes (with ClockView's mode) on the home screen of a freshly started Launcher of the theme. */
    private List<String> homeWidgets(int theme) {
        // launcher.db is deleted before each start so the next Launcher begins without the
        // previous call's database, and the theme type is written before the activity is built.
        launcher.deleteDatabase("launcher.db");
        launcher.getSharedPreferences("com.theme.florencialauncher_preferences", 0).edit().putInt("pref_key__theme_type", theme).commit();
        List<String> names = new ArrayList<>();
        for (BaseWidgetView widget : Robolectric.buildActivity(Launcher.class).setup().get().getWorkspace().getWidgets()) {
            // A ClockView's name has its mode appended, as in app.widget2.ClockView1 for mode 1,
            // so the two modes can be told apart.
            names.add(widget.getClass().getName() + (widget instanceof app.widget2.ClockView ? ((app.widget2.ClockView) widget).mode : ""));
        }
        return names;
    }

    @Test
    public void themesShowTheseWidgetsOnTheirHomeScreen() {
        // containsAll lets a theme show more widgets than the ones named.
        assertTrue(homeWidgets(8).containsAll(Arrays.asList("app.ui.search.GreetingView", "app.ui.search.DateTimeView",
                "app.ui.search.SearchHereView")));
        assertTrue(homeWidgets(0).containsAll(Arrays.asList("app.home.widget.DateWeatherWidget",
                "app.home.widget.WeatherWidget", "app.home.widget.DayOfWeekWidget")));
        assertTrue(homeWidgets(5).contains("app.widget2.ClockView0"));
        assertTrue(homeWidgets(9).containsAll(Arrays.asList("app.widget4.BatteryWidget", "app.widget4.CalendarWidget",
                "app.widget4.WeatherWidget", "app.widget2.ClockView1")));
    }

    @Test
    public void eachRefreshTaskCaseFillsItsWidgetAfterAttach() {
        // Every place call adds to the same home screen, so earlier widgets stay attached.
        assertNow(since, "H", ((app.ui.search.GreetingView) place(194, 200)).hour);
        app.widget4.BatteryWidget battery = place(1001, 200);
        // Level 21 of scale 50 from the setup broadcast: 21 × 100 / 50 = 42.
        assertEquals(42, battery.batteryLevel);
        assertTrue(battery.charging);
        app.widget4.CalendarWidget calendar = place(1401, 200);
        assertNow(since, "yyyy", calendar.yearText);
        assertNow(since, "EEEE", calendar.dayName);
        app.widget2.ClockView clock1 = place(1101, 200);
        assertNow(since, "mm", clock1.minuteText);
        app.widget4.WeatherWidget weather = place(1301, 200);
        assertEquals("Oslo", weather.cityName);
        // The stored 20 is shown unconverted because the unit is C.
        assertEquals("20°C", weather.currentTempText);
        app.home.widget.DateWeatherWidget dateWeather = place(1453, 200);
        assertNow(since, "MMMM", dateWeather.monthText);
        assertNow(since, "H", dateWeather.hour);
        app.home.widget.DayOfWeekWidget day = place(1553, 200);
        assertNow(since, "EEE", day.dayText);
        app.home.widget.WeatherWidget home = place(1153, 400);
        // The max and min texts come from the stored 25 and 15 with the C unit.
        assertEquals("Max is 25°C and Min is 15°C", "Max is " + home.maxText + " and Min is " + home.minText);
        assertEquals(42, home.batteryLevel);
        // ClockView mode 0 refreshes through WidgetRefresher 26, DateTimeView through its own Runnable.
        assertNow(since, "mm", ((app.widget2.ClockView) place(187, 200)).minuteText);
        assertNow(since, "EEE", ((app.ui.search.DateTimeView) place(494, 200)).weekday);
        // Once the widget left the screen, its task changes nothing.
        launcher.homeScreen.removeView(day);
        day.dayText = "";
        new RefreshTask(day, 6).run();
        assertEquals("", day.dayText);
    }

    @Test
    public void widgetsDrawTheirShapesAndColours() {
        // These pixel positions hold for a 400 by 200 widget at the default screen qualifiers,
        // since this class sets none.
        assertEquals(0xFF98F727, render(place(494, 200)).getPixel(40, 100));
        int pill = render(place(1001, 200)).getPixel(100, 10);
        // Only the pill's hue is checked: red at least 0xC0 and green below 0x60.
        assertTrue(Color.red(pill) >= 0xC0 && Color.green(pill) < 0x60);
        // The weather icon is tinted orange.
        assertEquals(0xFFFF711D, render(place(1453, 200)).getPixel(40, 76));
        // The battery gauge: at 42 % the orange wedge covers the right half of the grey disc.
        Bitmap home = render(place(1153, 400));
        assertEquals(Color.DKGRAY, home.getPixel(231, 280));
        assertEquals(0xFFFF711D, home.getPixel(255, 275));
    }

    @Test
    public void tapsStartWhatTheirCodeNamesExceptInEditMode() {
        app.ui.search.GreetingView greeting = place(194, 200);
        app.ui.search.DateTimeView dateTime = place(494, 200);
        app.ui.search.SearchHereView search = place(794, 200);
        app.home.widget.DateWeatherWidget dateWeather = place(1453, 200);
        app.home.widget.DayOfWeekWidget day = place(1553, 200);
        app.home.widget.WeatherWidget home = place(1153, 400);
        app.widget4.BatteryWidget battery = place(1001, 200);
        app.widget4.CalendarWidget calendar = place(1401, 200);
        app.widget4.WeatherWidget weather = place(1301, 200);
        app.widget2.ClockView clock0 = place(187, 200);
        app.widget2.ClockView clock1 = place(1101, 200);
        // Each row holds a widget, an area, and what tap should return for a press at the area's
        // centre.
        Object[][] taps = {
                {greeting, greeting.subtitleRect, AlarmClock.ACTION_SHOW_ALARMS},
                {dateTime, dateTime.dateRect, "calendar"}, {dateTime, dateTime.timeRect, AlarmClock.ACTION_SHOW_ALARMS},
                {search, search.buttonBounds, Intent.ACTION_WEB_SEARCH},
                {dateWeather, dateWeather.monthRect, "calendar"},
                {dateWeather, dateWeather.greetingRect, AlarmClock.ACTION_SHOW_ALARMS},
                {dateWeather, dateWeather.iconRect, Intent.ACTION_WEB_SEARCH},
                {day, day.textRect, "calendar"},
                {home, home.clockRect, AlarmClock.ACTION_SHOW_ALARMS}, {home, home.infoRect, Intent.ACTION_WEB_SEARCH},
                {home, home.cityRect, Intent.ACTION_WEB_SEARCH}, {home, home.gaugeRect, Intent.ACTION_POWER_USAGE_SUMMARY},
                {home, home.sunRect, Settings.Panel.ACTION_VOLUME},
                {battery, battery.bounds, Intent.ACTION_POWER_USAGE_SUMMARY},
                {calendar, calendar.bounds, "calendar"}, {weather, weather.bounds, Intent.ACTION_WEB_SEARCH},
                {clock0, clock0.bounds, AlarmClock.ACTION_SHOW_ALARMS}, {clock1, clock1.bounds, AlarmClock.ACTION_SHOW_ALARMS},
        };
        // Each tap takes its own started Intent off the list, so a row never sees the previous
        // row's Intent.
        for (Object[] t : taps) {
            assertEquals(t[2], tap((BaseWidgetView) t[0], (RectF) t[1]));
        }
        // Outside every area nothing starts.
        assertNull(tap(home, new RectF(390, 225, 398, 235)));
        // A press near the calendar's lower left corner lies in no tap area.
        assertNull(tap(calendar, new RectF(2, 180, 8, 190)));
        // Pixel (2, 2) of the day widget probes the edit overlay, which appears once the home
        // screen's long press enters edit mode.
        int plain = render(day).getPixel(2, 2);
        assertTrue(launcher.homeScreen.performLongClick());
        assertNotEquals(plain, render(day).getPixel(2, 2));
        // In edit mode every press from the table starts nothing, across all widgets at once.
        for (Object[] t : taps) {
            assertNull(tap((BaseWidgetView) t[0], (RectF) t[1]));
        }
    }

    @Test
    public void previewsShowSampleValuesAndTakeNoTaps() {
        WidgetConfig config = config(194);
        app.widget4.CalendarWidget calendar = new app.widget4.CalendarWidget(launcher, config, false, true);
        // The preview is attached and idled past the refresh delay, yet its year stays the sample
        // 2002, so previews are not refreshed; a tap on it starts nothing.
        launcher.homeScreen.addView(calendar, new FrameLayout.LayoutParams(400, 200));
        idle(400);
        render(calendar);
        assertEquals("2002", calendar.yearText);
        assertNull(tap(calendar, calendar.bounds));
        assertEquals(10, new app.ui.search.GreetingView(launcher, config, false, true).hour);
        assertEquals("sat", new app.ui.search.DateTimeView(launcher, config, false, true).weekday);
        assertEquals("September", new app.home.widget.DateWeatherWidget(launcher, config, false, true).monthText);
        assertEquals("FRI", new app.home.widget.DayOfWeekWidget(launcher, config, false, true).dayText);
        assertEquals("Morena", new app.home.widget.WeatherWidget(launcher, config, false, true).cityName);
        assertEquals(70, new app.widget4.BatteryWidget(launcher, config, false, true).batteryLevel);
        assertEquals("New York", new app.widget4.WeatherWidget(launcher, config, false, true).cityName);
        // ClockView takes its mode as the first argument; mode 1 here.
        assertEquals("09", new app.widget2.ClockView(1, launcher, config, false, true).hourText);
    }

    @Test
    public void systemEventsReachTheWidgets() {
        app.ui.search.GreetingView greeting = place(194, 200);
        app.ui.search.DateTimeView dateTime = place(494, 200);
        app.widget2.ClockView clock = place(187, 200);
        app.home.widget.WeatherWidget home = place(1153, 400);
        app.home.widget.DayOfWeekWidget day = place(1553, 200);
        app.widget4.CalendarWidget calendar = place(1401, 200);
        app.widget4.BatteryWidget battery = place(1001, 200);
        app.widget4.WeatherWidget weather = place(1301, 200);
        // These fields are emptied or set to -1 so that each assert below holds only if a
        // broadcast refilled them.
        greeting.hour = -1;
        dateTime.minute = clock.minuteText = home.minuteText = "";
        // One time tick refreshes the hour and minute of four widgets from three packages.
        launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(10);
        assertNow(since, "H", greeting.hour);
        assertNow(since, "mm", dateTime.minute);
        assertNow(since, "mm", clock.minuteText);
        assertNow(since, "mm", home.minuteText);
        day.dayText = calendar.yearText = dateTime.day = "";
        launcher.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle(10);
        assertNow(since, "EEE", day.dayText);
        assertNow(since, "yyyy", calendar.yearText);
        assertNow(since, "dd", dateTime.day);
        // Level 9 of scale 10 is 90 %; without a status extra, the widget reports not charging.
        launcher.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 9)
                .putExtra(BatteryManager.EXTRA_SCALE, 10));
        idle(10);
        assertEquals(90, battery.batteryLevel);
        assertEquals(false, battery.charging);
        assertEquals(90, home.batteryLevel);
        storeWeather("F", 10);
        idle(10);
        // With unit F, 10 becomes 10 × 9 / 5 + 32 = 50 on both weather widgets.
        assertEquals("50°F", weather.currentTempText);
        assertEquals("50°F", home.tempText);
    }
}
