/*
 * Drives the launcher's home-screen widgets from the app.widget, app.widget3 and widget packages
 * through a real Launcher started under Robolectric with native graphics, so the tests can check
 * both drawn pixels and the texts the widgets hold. Each widget is made from a config code by the
 * Launcher, added to its home screen, given time on the main looper for its first refresh, and
 * then rendered. Taps are sent as a press and release, and the Intent the Launcher started is read
 * back from its shadow. Battery, weather-preference, time and date changes are sent through the
 * same Launcher so they reach every attached widget. Theme checks restart the Launcher on a fresh
 * database.
 */
package com.theme.florencialauncher;

import static org.junit.Assert.assertArrayEquals;
import static com.theme.florencialauncher.ClockAndWidget2WidgetsTest.assertNow;
import static com.theme.florencialauncher.ClockAndWidget2WidgetsTest.config;
import static com.theme.florencialauncher.ClockAndWidget2WidgetsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.widget.ClockWidget;
import app.widget.DateBatteryWidget;
import app.widget.FontButtonView;
import app.widget.WeatherView;
import app.widget3.DigitalClockView;
import app.widget3.VoiceSearchView;
import base.BaseWidgetView;
import core.WidgetConfig;

/** The widgets of app.widget, app.widget3 and widget.ClockWidget, made by the started Launcher. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetAndWidget3WidgetsTest {

    /**
     * Kept, not just the Launcher, so homeScreenWidgets can destroy this activity before building
     * another one.
     */
    private ActivityController<Launcher> started;
    private Launcher launcher;
    /**
     * JUnit builds a new instance for each test, so this is the moment the test began, which is
     * handed to assertNow.
     */
    private final Date since = new Date();

    @Before
    public void start() {
        // setup() takes the activity through create, start, resume and visible, so its home screen
        // exists before any widget is placed.
        started = Robolectric.buildActivity(Launcher.class).setup();
        launcher = started.get();
    }

    /** The Launcher's widget of a code, on the home screen at 400x200, after its first refresh, drawn. */
    @SuppressWarnings("unchecked")
    private <T extends BaseWidgetView> T place(int code) {
        // The unchecked cast lets callers assign straight to the expected widget class; a code
        // that makes another class fails with ClassCastException at the caller's assignment.
        BaseWidgetView widget = launcher.createWidget(config(code));
        launcher.homeScreen.addView(widget, new FrameLayout.LayoutParams(400, 200));
        // The first refresh runs from the main looper, so 400 ms of idling is needed before the
        // widget's texts and areas are set.
        idle(400);
        render(widget);
        return (T) widget;
    }

    private static Bitmap render(BaseWidgetView widget) {
        // Matches the 400x200 layout size, so pixel coordinates in the bitmap are the widget's own
        // coordinates.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        widget.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A press and release at the centre of the area, or moved by dx; the Intent it started, or null. */
    private Intent tap(BaseWidgetView widget, RectF area, float dx) {
        // The press comes at time 0 and the release 50 ms later, at the same point unless dx moves
        // it, so a non-zero dx makes a drag rather than a tap.
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
        widget.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, area.centerX() + dx, area.centerY(), 0));
        // getNextStartedActivity removes the Intent it returns, so each tap sees only what it
        // started itself, and null means nothing was started.
        return shadowOf(launcher).getNextStartedActivity();
    }

    private String tapAction(BaseWidgetView widget, RectF area) {
        // Throws NullPointerException when the tap started nothing, so it is used only where an
        // Intent is expected.
        return tap(widget, area, 0).getAction();
    }

    private boolean tapsCalendar(BaseWidgetView widget, RectF area) {
        // Calendar taps are recognised by the category on the Intent's selector, not by its
        // action.
        return tap(widget, area, 0).getSelector().hasCategory(Intent.CATEGORY_APP_CALENDAR);
    }

    private void store(String unit, int temperature, int max, int min, String condition, String city) {
        // The file name matches the default preferences of the package, which is where the weather
        // widgets read from; commit() writes it before returning.
        launcher.getSharedPreferences(launcher.getPackageName() + "_preferences", 0).edit()
                .putString(launcher.getString(R.string.pref_key__weather_unit), unit)
                .putInt(launcher.getString(R.string.pref_key__weather_temperature), temperature)
                .putInt(launcher.getString(R.string.pref_key__weather_max_temperature), max)
                .putInt(launcher.getString(R.string.pref_key__weather_min_temperature), min)
                .putString(launcher.getString(R.string.pref_key__weather_condition), condition)
                .putString(launcher.getString(R.string.pref_key__weather_city), city).commit();
        // Gives any work that the preference change posts to the main looper time to update the
        // widgets before the asserts run.
        idle(10);
    }

    /** The widgets on the home screen of a theme (the database is filled again for it), by class. */
    private Map<Class<?>, BaseWidgetView> homeScreenWidgets(int theme) {
        // The old activity is destroyed first, then the database is deleted, so the new Launcher
        // fills its home screen from the chosen theme rather than from the stored grid.
        started.destroy();
        launcher.deleteDatabase("launcher.db");
        launcher.getSharedPreferences("com.theme.florencialauncher_preferences", 0).edit().putInt("pref_key__theme_type", theme).commit();
        started = Robolectric.buildActivity(Launcher.class).setup();
        launcher = started.get();
        Map<Class<?>, BaseWidgetView> widgets = new HashMap<>();
        // Keyed by class, so when two widgets share a class only the last one listed stays in the
        // map.
        for (BaseWidgetView widget : launcher.getWorkspace().getWidgets()) {
            widgets.put(widget.getClass(), widget);
        }
        return widgets;
    }

    @Test
    public void widgetsAreOnTheirThemesHomeScreens() {
        Map<Class<?>, BaseWidgetView> home = homeScreenWidgets(4);
        // Theme 4 has the app.widget widgets; its WeatherView has mode 0.
        assertTrue(home.keySet().containsAll(Arrays.asList(ClockWidget.class, FontButtonView.class, DateBatteryWidget.class)));
        assertEquals(0, ((WeatherView) home.get(WeatherView.class)).mode);
        // widget.ClockWidget is a different class from the imported app.widget.ClockWidget, so it
        // is always written out in full.
        assertTrue(homeScreenWidgets(3).containsKey(widget.ClockWidget.class));
        assertEquals(1, ((WeatherView) homeScreenWidgets(5).get(WeatherView.class)).mode);
        home = homeScreenWidgets(6);
        assertTrue(home.keySet().containsAll(Arrays.asList(DigitalClockView.class, app.widget3.WeatherView.class)));
        // There, laid out on the grid, the voice button draws and takes its tap.
        VoiceSearchView voice = (VoiceSearchView) home.get(VoiceSearchView.class);
        // A positive width shows that the grid has laid the button out, not only that it was
        // added.
        assertTrue(voice.getWidth() > 0);
        render(voice);
        assertEquals(RecognizerIntent.ACTION_WEB_SEARCH, tapAction(voice, voice.buttonRect));
    }

    @Test
    public void widgetsShowNowAfterTheirFirstRefresh() {
        ClockWidget clock = place(157);
        // The expected hour pattern follows the device's 24-hour setting, so the test passes under
        // either setting.
        String hour = android.text.format.DateFormat.is24HourFormat(launcher) ? "HH" : "hh";
        assertNow(since, hour + ":mm", clock.timeText);
        DateBatteryWidget date = place(457);
        assertNow(since, "EEEE", date.dayName);
        // The calendar year, not the week-based year (which is the next one in late December).
        assertNow(since, "dd MMM yyyy", date.dateText);
        DigitalClockView today = place(489);
        assertNow(since, "MMMM", today.monthText);
        assertNow(since, "dd", today.dayText);
        assertNow(since, "mm", today.minuteText);
        widget.ClockWidget panel = place(454);
        assertNow(since, "EEEE", panel.weekday);
        assertNow(since, "MMM", panel.month);
    }

    @Test
    public void widgetsDrawTheirShapes() {
        ClockWidget clock = place(157);
        Bitmap face = render(clock);
        // The light-blue panel above the time text, and the dark dial just inside its rim (past the hands' reach).
        assertEquals(0xFFACE6FF, face.getPixel((int) clock.clockRect.centerX(), (int) clock.clockRect.top + 5));
        // One sixth of the clock area's width in from its left edge, and 2 px below the top of the
        // dial, is a point the hands never cover.
        float dialX = clock.clockRect.left + clock.clockRect.width() / 18 * 3;
        assertEquals(0xFF3E3C38, face.getPixel((int) dialX, (int) (clock.centerY - clock.dialRadius + 2)));
        FontButtonView ask = place(757);
        // Offsets of 40 and 10 px from the button's top-left corner pick a point on the button's
        // fill.
        assertEquals(0xFFFC97A9, render(ask).getPixel((int) ask.buttonBounds.left + 40, (int) ask.buttonBounds.top + 10));
        VoiceSearchView voice = place(789);
        assertEquals(0xFF08A905, render(voice).getPixel((int) voice.buttonRect.left + 20, (int) voice.buttonRect.top + 5));
        WeatherView card = place(387);
        Bitmap panels = render(card);
        // The card is sampled at the top centre and at the lower left, one point in each of its
        // two panels.
        assertEquals(0xFF856941, panels.getPixel(200, 50));
        assertEquals(0xFFF9C030, panels.getPixel(100, 150));
        // Any mode but 0 is the two-panel card.
        WeatherView other = new WeatherView(2, launcher, config(387), false, false);
        launcher.homeScreen.addView(other, new FrameLayout.LayoutParams(400, 200));
        idle(10);
        assertEquals(0xFF856941, render(other).getPixel(200, 50));
    }

    @Test
    public void tapsStartTheIntentsTheirCodeNames() {
        ClockWidget clock = place(157);
        // Each widget is tapped at the centre of the area it exposes, and the action of the
        // started Intent is compared.
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tapAction(clock, clock.clockRect));
        FontButtonView ask = place(757);
        assertEquals(Intent.ACTION_ASSIST, tapAction(ask, ask.buttonBounds));
        WeatherView line = place(357);
        assertEquals(Intent.ACTION_WEB_SEARCH, tapAction(line, line.bounds));
        WeatherView card = place(387);
        assertEquals(Intent.ACTION_WEB_SEARCH, tapAction(card, card.bounds));
        DateBatteryWidget date = place(457);
        assertTrue(tapsCalendar(date, date.dateRect));
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tapAction(date, date.batteryRect));
        DigitalClockView today = place(489);
        assertTrue(tapsCalendar(today, today.monthRect));
        assertTrue(tapsCalendar(today, today.dayRect));
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tapAction(today, today.timeRect));
        app.widget3.WeatherView text = place(389);
        assertEquals(Intent.ACTION_WEB_SEARCH, tapAction(text, text.contentRect));
        VoiceSearchView voice = place(789);
        assertEquals(RecognizerIntent.ACTION_WEB_SEARCH, tapAction(voice, voice.buttonRect));
        widget.ClockWidget panel = place(454);
        assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, tapAction(panel, panel.batteryRect));
        assertTrue(tapsCalendar(panel, panel.dateRect));
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, tapAction(panel, panel.timeRect));
        // A press outside every area, or a drag, starts nothing.
        assertNull(tap(date, new RectF(0, 190, 4, 194), 0));
        // The release is 60 px to the right of the press, which makes it a drag.
        assertNull(tap(today, today.timeRect, 60));
    }

    @Test
    public void editModeLeavesTapsToTheBaseAndDrawsTheOverlay() {
        FontButtonView ask = place(757);
        // A bottom-left pixel, read before edit mode so the test can show that the overlay changes
        // it.
        int plain = render(ask).getPixel(2, 199);
        // Edit mode stays on for the rest of the test, so the widgets placed after this line are
        // in edit mode from the start.
        launcher.getWorkspace().setInEditMode(true);
        assertNotEquals(plain, render(ask).getPixel(2, 199));
        assertNull(tap(ask, ask.buttonBounds, 0));
        WeatherView card = place(387);
        assertNull(tap(card, card.bounds, 0));
        DigitalClockView today = place(489);
        assertNull(tap(today, today.timeRect, 0));
        widget.ClockWidget panel = place(454);
        assertNull(tap(panel, panel.batteryRect, 0));
    }

    @Test
    public void previewsShowSampleValuesAndTakeNoTaps() {
        WidgetConfig config = config(157);
        // A last argument of true builds a preview, which holds fixed sample values instead of the
        // current time.
        ClockWidget clock = new ClockWidget(launcher, config, false, true);
        assertEquals("01:40", clock.timeText);
        // The delta of 0 asks for the exact sample hand angles.
        assertArrayEquals(new float[]{120, 60, 305}, clock.handAngles, 0);
        DateBatteryWidget date = new DateBatteryWidget(launcher, config, false, true);
        assertEquals("22 Mar 2023", date.dateText);
        assertEquals(70, date.batteryLevel);
        assertEquals("7°C", new WeatherView(1, launcher, config, false, true).summaryText);
        // A preview of DigitalClockView must leave the Launcher's shared typeface as the same
        // object.
        launcher.appTypeface = Typeface.MONOSPACE;
        assertEquals("December", new DigitalClockView(launcher, config, false, true).monthText);
        assertSame(Typeface.MONOSPACE, launcher.appTypeface);
        assertEquals("new york with temperature of 7°c where as",
                new app.widget3.WeatherView(launcher, config, false, true).detailSentence);
        assertEquals("Monday", new widget.ClockWidget(launcher, config, false, true).weekday);
        // A preview never refreshes, even on the home screen with weather stored.
        store("C", 20, 25, 15, "Rain", "Paris");
        WeatherView line = new WeatherView(0, launcher, config, false, true);
        launcher.homeScreen.addView(line, new FrameLayout.LayoutParams(400, 200));
        idle(1000);
        assertEquals("7°C", line.unitLabel);
        FontButtonView ask = new FontButtonView(launcher, config, false, true);
        launcher.homeScreen.addView(ask, new FrameLayout.LayoutParams(400, 200));
        render(ask);
        assertNull(tap(ask, ask.buttonBounds, 0));
    }

    @Test
    public void batteryChangeReachesTheBatteryWidgets() {
        DateBatteryWidget date = place(457);
        widget.ClockWidget panel = place(454);
        // A sticky broadcast stays registered, so widgets placed later still get it; the level is
        // a percentage of the scale, so 21 of 50 gives 42.
        launcher.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle(10);
        assertEquals(42, date.batteryLevel);
        assertEquals("Charging", date.batteryStatus);
        assertEquals(42, panel.batteryLevel);
        // 20 of a 100 scale stays 20, and the discharging status shows the text exactly as
        // asserted.
        launcher.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 20).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        idle(10);
        assertEquals("DisCharging", date.batteryStatus);
        assertEquals(20, panel.batteryLevel);
    }

    @Test
    public void storedWeatherChangeReachesTheWeatherWidgets() {
        WeatherView line = place(357);
        WeatherView card = place(387);
        app.widget3.WeatherView text = place(389);
        store("C", 20, 25, 15, "Rain", "Paris");
        // The line widget (code 357) shows the condition as its summary and the temperature in
        // unitLabel, while the card (code 387) swaps them.
        assertEquals("Rain", line.summaryText);
        assertEquals("20°C", line.unitLabel);
        assertEquals("15°C", line.minValue);
        assertEquals("25°C", line.maxValue);
        assertEquals("20°C", card.summaryText);
        assertEquals("Rain", card.clearLabel);
        assertEquals("Today's weather condition is Rain in", text.conditionSentence);
        // The widget3 sentences lower-case the city and the unit.
        assertEquals("paris with temperature of 20°c where as", text.detailSentence);
        assertEquals("min temperature is 15° and max temperature is 25°", text.rangeSentence);
        // Any other unit shows the stored Celsius values converted to Fahrenheit.
        store("F", 20, 25, 15, "Rain", "Paris");
        assertEquals("68°F", line.unitLabel);
        assertEquals("59°F", line.minValue);
        assertEquals("77°F", line.maxValue);
        assertEquals("68°F", card.summaryText);
        assertEquals("min temperature is 59° and max temperature is 77°", text.rangeSentence);
    }

    @Test
    public void timeAndDateEventsReachTheClocks() {
        ClockWidget clock = place(157);
        DateBatteryWidget date = place(457);
        DigitalClockView today = place(489);
        widget.ClockWidget panel = place(454);
        // The fields are blanked first, so only the broadcast's refresh can fill them in again.
        clock.timeText = "";
        today.minuteText = "";
        panel.minute = "";
        launcher.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idle(10);
        assertNotEquals("", clock.timeText);
        assertNow(since, "mm", today.minuteText);
        assertNow(since, "mm", panel.minute);
        date.dayName = "";
        today.monthText = "";
        panel.weekday = "";
        // DATE_CHANGED refreshes the day, month and weekday fields, while TIME_TICK above
        // refreshes the minute fields.
        launcher.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle(10);
        assertNow(since, "EEEE", date.dayName);
        assertNow(since, "MMMM", today.monthText);
        assertNow(since, "EEEE", panel.weekday);
    }

    @Test
    public void clockRefreshersRepeatWhileAttachedOnly() {
        ClockWidget clock = place(157);
        DateBatteryWidget date = place(457);
        // The 24-hour setting is picked up by the next refresh, with no system event.
        Settings.System.putString(launcher.getContentResolver(), Settings.System.TIME_12_24, "24");
        clock.secondFormat = null;
        date.dayName = "";
        // Waiting 1100 ms, a little over a second, lets at least one more scheduled refresh run.
        idle(1100);
        assertNotNull(clock.secondFormat);
        assertNow(since, "HH:mm", clock.timeText);
        assertNow(since, "EEEE", date.dayName);
        launcher.homeScreen.removeView(clock);
        launcher.homeScreen.removeView(date);
        clock.secondFormat = null;
        date.dayName = "";
        // After the views are detached, 3000 ms pass with the blanked fields untouched, which
        // shows the refreshers stopped repeating.
        idle(3000);
        assertNull(clock.secondFormat);
        assertEquals("", date.dayName);
    }
}
