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
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import base.BaseWidgetView;
import core.WidgetConfig;
import core.WidgetUtils;

/** The widgets of app.clock, app.clock2 and app.widget2, made by the started Launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Issue4WidgetsTest {

    private Launcher launcher;

    @Before
    public void start() {
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
    }

    private static WidgetConfig config(int code) {
        WidgetConfig config = new WidgetConfig();
        config.kind = 5;
        config.data = String.valueOf(code);
        config.xspan = 4;
        config.yspan = 2;
        return config;
    }

    /** Creates the widget of a code through the Launcher, puts it on the home screen, refreshes and draws it. */
    private BaseWidgetView place(int code) {
        BaseWidgetView widget = launcher.createWidget(config(code));
        launcher.homeScreen.addView(widget, new FrameLayout.LayoutParams(400, 200));
        idle(400);
        render(widget);
        return widget;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Bitmap render(BaseWidgetView widget) {
        Bitmap bitmap = Bitmap.createBitmap(widget.getWidth(), widget.getHeight(), Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A tap (down and up) at the centre of the rectangle; returns the Intent it started, or null. */
    private Intent tap(BaseWidgetView widget, RectF area) {
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, area.centerX(), area.centerY(), 0));
        return shadowOf(launcher).getNextStartedActivity();
    }

    private static void assertCalendar(Intent started) {
        assertTrue(started.getSelector().hasCategory(Intent.CATEGORY_APP_CALENDAR));
    }

    @Test
    public void launcherMakesEachWidgetFromItsCode() {
        assertTrue(launcher.createWidget(config(203)) instanceof app.clock.ClockView);
        assertTrue(launcher.createWidget(config(403)) instanceof app.clock.CalendarWidget);
        assertTrue(launcher.createWidget(config(303)) instanceof app.clock.WeatherWidget);
        assertTrue(launcher.createWidget(config(192)) instanceof app.clock2.DigitalClockView);
        assertTrue(launcher.createWidget(config(87)) instanceof app.widget2.BatteryWidget);
        assertTrue(launcher.createWidget(config(1034)) instanceof app.widget2.BatteryWidget);
        assertTrue(launcher.createWidget(config(487)) instanceof app.widget2.CalendarWidget);
        assertTrue(launcher.createWidget(config(787)) instanceof app.widget2.SearchWidgetView);
    }

    @Test
    public void widgetsShowTodayAfterTheirDelayedRefresh() {
        app.clock.CalendarWidget pills = (app.clock.CalendarWidget) place(403);
        assertEquals(WidgetUtils.formatDate("EEEE"), pills.weekdayName);
        assertTrue(pills.dayOfMonth.startsWith(WidgetUtils.formatDate("dd")));
        app.widget2.CalendarWidget cards = (app.widget2.CalendarWidget) place(487);
        assertEquals(WidgetUtils.formatDate("MMMM"), cards.month);
        assertNotEquals("", cards.prevDayNumber);
        app.clock2.DigitalClockView words = (app.clock2.DigitalClockView) place(192);
        assertEquals(WidgetUtils.formatDate("mm"), words.minute);
        assertEquals(WidgetUtils.formatDate("MMMM"), words.month);
    }

    @Test
    public void ordinalSuffixFollowsTheDay() {
        app.clock.CalendarWidget pills = (app.clock.CalendarWidget) place(403);
        String day = WidgetUtils.formatDate("dd");
        String suffix = day.endsWith("1") && !day.equals("11") ? "st"
                : day.endsWith("2") && !day.equals("12") ? "nd"
                : day.endsWith("3") && !day.equals("13") ? "rd" : "th";
        assertEquals(day + suffix, pills.dayOfMonth);
    }

    @Test
    public void widgetsDrawOnTheHomeScreen() {
        BaseWidgetView search = place(787);
        assertTrue(launcher.getWorkspace().getWidgets().contains(search));
        Bitmap bitmap = render(search);
        // The search box is filled with #856941 at its left inner part.
        assertEquals(0xFF856941, bitmap.getPixel(30, 100));
        app.widget2.BatteryWidget battery = (app.widget2.BatteryWidget) place(87);
        Bitmap bar = render(battery);
        // The track is yellow (#f9c030) at a tenth of the width, on the strip's centre line.
        assertEquals(0xFFF9C030, bar.getPixel(60, (int) battery.bounds.centerY()));
    }

    @Test
    public void tapsStartTheIntentsTheirCodeNames() {
        app.clock.CalendarWidget pills = (app.clock.CalendarWidget) place(403);
        assertCalendar(tap(pills, pills.dateRect));
        assertCalendar(tap(pills, pills.weekdayRect));
        app.clock.WeatherWidget weather = (app.clock.WeatherWidget) place(303);
        assertEquals(Intent.ACTION_WEB_SEARCH, tap(weather, weather.conditionRect).getAction());
        assertEquals(Intent.ACTION_WEB_SEARCH, tap(weather, weather.temperatureRect).getAction());
        app.clock.ClockView clock = (app.clock.ClockView) place(203);
        assertEquals(Settings.ACTION_SETTINGS, tap(clock, clock.faceBounds).getAction());
        app.clock2.DigitalClockView words = (app.clock2.DigitalClockView) place(192);
        assertCalendar(tap(words, words.hourBox));
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tap(words, words.dateBox).getAction());
        app.widget2.BatteryWidget battery = (app.widget2.BatteryWidget) place(1034);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tap(battery, battery.bounds).getAction());
        app.widget2.CalendarWidget cards = (app.widget2.CalendarWidget) place(487);
        assertCalendar(tap(cards, cards.bounds));
        app.widget2.SearchWidgetView search = (app.widget2.SearchWidgetView) place(787);
        assertEquals(Intent.ACTION_WEB_SEARCH, tap(search, search.bounds).getAction());
        // A press outside every area, or a drag, starts nothing.
        assertNull(tap(pills, new RectF(0, 0, 2, 2)));
        words.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, words.dateBox.centerX(), words.dateBox.centerY(), 0));
        words.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, words.dateBox.centerX() + 80, words.dateBox.centerY(), 0));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void editModeTakesTapsAndDrawsTheOverlay() {
        app.widget2.SearchWidgetView search = (app.widget2.SearchWidgetView) place(787);
        int plain = render(search).getPixel(2, 2);
        assertTrue(launcher.homeScreen.performLongClick());
        assertTrue(launcher.getWorkspace().getInEditMode());
        assertNotEquals(plain, render(search).getPixel(2, 2));
        assertNull(tap(search, search.bounds));
        launcher.onBackPressed();
        assertFalse(launcher.getWorkspace().getInEditMode());
        assertEquals(plain, render(search).getPixel(2, 2));
        // A long press on a widget enters edit mode too.
        assertTrue(search.performLongClick());
        assertTrue(launcher.getWorkspace().getInEditMode());
    }

    @Test
    public void previewsShowSampleValues() {
        WidgetConfig config = config(303);
        assertEquals("7°C", new app.clock.WeatherWidget(launcher, config, false, true).temperatureText);
        assertEquals("August", new app.clock.CalendarWidget(launcher, config, false, true).monthName);
        assertEquals("twenty seven", new app.clock2.DigitalClockView(launcher, config, false, true).minuteWords);
        assertEquals(75, new app.widget2.BatteryWidget(launcher, config, false, true).level);
        assertEquals("April", new app.widget2.CalendarWidget(launcher, config, false, true).month);
    }

    @Test
    public void batteryChangeReachesTheBatteryWidget() {
        app.widget2.BatteryWidget battery = (app.widget2.BatteryWidget) place(87);
        launcher.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        idle(10);
        assertEquals(42, battery.level);
    }

    @Test
    public void storedWeatherChangeReachesTheWeatherWidget() {
        app.clock.WeatherWidget weather = (app.clock.WeatherWidget) place(303);
        launcher.getSharedPreferences(launcher.getPackageName() + "_preferences", 0).edit()
                .putInt(launcher.getString(R.string.pref_key__weather_temperature), 20)
                .putString(launcher.getString(R.string.pref_key__weather_condition), "Rain").commit();
        idle(10);
        assertEquals("20°C", weather.temperatureText);
        assertEquals("Rain", weather.conditionText);
        launcher.getSharedPreferences(launcher.getPackageName() + "_preferences", 0).edit()
                .putString(launcher.getString(R.string.pref_key__weather_unit), "F").commit();
        idle(10);
        assertEquals("68°F", weather.temperatureText);
    }

    @Test
    public void timeAndDateEventsReachTheClocks() {
        app.clock2.DigitalClockView words = (app.clock2.DigitalClockView) place(192);
        app.clock.CalendarWidget pills = (app.clock.CalendarWidget) place(403);
        app.widget2.CalendarWidget cards = (app.widget2.CalendarWidget) place(487);
        words.minute = "";
        launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(10);
        assertEquals(WidgetUtils.formatDate("mm"), words.minute);
        pills.weekdayName = "";
        cards.month = "";
        words.month = "";
        launcher.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle(10);
        assertEquals(WidgetUtils.formatDate("EEEE"), pills.weekdayName);
        assertEquals(WidgetUtils.formatDate("MMMM"), cards.month);
        assertEquals(WidgetUtils.formatDate("MMMM"), words.month);
    }

    @Test
    public void analogClockTicksWhileAttachedOnly() {
        app.clock.ClockView clock = (app.clock.ClockView) place(203);
        assertNotNull(clock.secondsFormat);
        clock.secondsFormat = null;
        idle(1100);
        assertNotNull(clock.secondsFormat);
        launcher.homeScreen.removeView(clock);
        clock.secondsFormat = null;
        idle(3000);
        assertNull(clock.secondsFormat);
    }
}
