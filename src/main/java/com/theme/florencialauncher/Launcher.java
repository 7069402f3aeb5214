package com.theme.florencialauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import apploader.AppListLoader;

import base.BaseWidgetView;
import callbacks.CalendarWidgetCallbacks;
import core.AppServices;
import core.WeatherData;
import core.WidgetConfig;
import listeners.ThemeListener;
import listeners.TimeListener;
import listeners.WeatherListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The home-screen activity that starts the program. Other code reaches it as
 * {@link #instance} and {@link #launcher} (one object).
 */
public class Launcher extends Activity {

    public static Launcher instance;
    public static Launcher launcher;

    /** The home screen's container. */
    public Workspace homeScreen;

    /** Sends the system's time, date and battery events to the widgets on the home screen. */
    private final BroadcastReceiver systemEvents = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean timeSet = Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action);
            for (BaseWidgetView widget : homeScreen.getWidgets()) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    if (widget instanceof ThemeListener) {
                        ((ThemeListener) widget).onBatteryChanged();
                    }
                    continue;
                }
                if ((timeSet || Intent.ACTION_TIME_TICK.equals(action)) && widget instanceof TimeListener) {
                    ((TimeListener) widget).onTimeTick();
                }
                if ((timeSet || Intent.ACTION_DATE_CHANGED.equals(action)) && widget instanceof CalendarWidgetCallbacks) {
                    ((CalendarWidgetCallbacks) widget).onDateChanged();
                }
            }
        }
    };

    /** Sends a change of the stored weather to the weather widgets. */
    private final SharedPreferences.OnSharedPreferenceChangeListener weatherChange = (prefs, key) -> {
        if (AppServices.getInstance().weatherData.isWeatherKey(key)) {
            for (BaseWidgetView widget : homeScreen.getWidgets()) {
                if (widget instanceof WeatherListener) {
                    ((WeatherListener) widget).onWeatherChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        launcher = this;
        homeScreen = new Workspace(this);
        setContentView(homeScreen);
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(systemEvents, filter);
        AppServices.getInstance().weatherData.getPreferences().registerOnSharedPreferenceChangeListener(weatherChange);
        createAppList();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(systemEvents);
        AppServices.getInstance().weatherData.getPreferences().unregisterOnSharedPreferenceChangeListener(weatherChange);
        super.onDestroy();
    }

    /** The home screen's container, which holds the edit-mode flag. */
    public Workspace getWorkspace() {
        return homeScreen;
    }

    /** Back leaves edit mode; the home screen itself stays. */
    @Override
    public void onBackPressed() {
        if (appList.getVisibility() == View.VISIBLE) {
            appList.setVisibility(View.GONE);
            return;
        }
        if (homeScreen.getInEditMode()) {
            homeScreen.setInEditMode(false);
        }
    }

    /** The view of a widget row, from its data code; null for a code no widget has. */
    public BaseWidgetView createWidget(WidgetConfig config) {
        switch (Integer.parseInt(config.data)) {
            case 203:
                return new app.clock.ClockView(this, config, false, false);
            case 403:
                return new app.clock.CalendarWidget(this, config, false, false);
            case 303:
                return new app.clock.WeatherWidget(this, config, false, false);
            case 192:
                return new app.clock2.DigitalClockView(this, config, false, false);
            case 87:
            case 1034:
                return new app.widget2.BatteryWidget(this, config, false, false);
            case 487:
                return new app.widget2.CalendarWidget(this, config, false, false);
            case 787:
                return new app.widget2.SearchWidgetView(this, config, false, false);
            case 194:
                return new app.ui.search.GreetingView(this, config, false, false);
            case 494:
                return new app.ui.search.DateTimeView(this, config, false, false);
            case 794:
                return new app.ui.search.SearchHereView(this, config, false, false);
            case 1453:
                return new app.home.widget.DateWeatherWidget(this, config, false, false);
            case 1153:
                return new app.home.widget.WeatherWidget(this, config, false, false);
            case 1553:
                return new app.home.widget.DayOfWeekWidget(this, config, false, false);
            case 1001:
                return new app.widget4.BatteryWidget(this, config, false, false);
            case 1401:
                return new app.widget4.CalendarWidget(this, config, false, false);
            case 1301:
                return new app.widget4.WeatherWidget(this, config, false, false);
            case 187:
                return new app.widget2.ClockView(0, this, config, false, false);
            case 1101:
                return new app.widget2.ClockView(1, this, config, false, false);
            default:
                return null;
        }
    }

    // ---- App list: every launchable app, loaded off the main thread at start; a swipe up opens it ----

    /** The launcher's preferences store. */
    public static final WeatherData prefs = AppServices.getInstance().weatherData;
    /** The apps' labels and icons by app key, filled by the app-list loader. */
    public static final Map<String, String> labelCache = new ConcurrentHashMap<>();
    public static final Map<String, Drawable> iconCache = new ConcurrentHashMap<>();
    /** The app list, over the home screen; a swipe up shows it, back hides it. */
    public GridView appList;
    public ArrayAdapter<WidgetConfig> appListEntries;
    private GestureDetector swipeUp;

    /** The icon pack setting: "SYSTEM" for the apps' own icons, else an icon pack's package. */
    public String getIconPack() {
        return prefs.getPreferences().getString(getString(R.string.pref_key__icon_pack), "SYSTEM");
    }

    private void createAppList() {
        appListEntries = new ArrayAdapter<WidgetConfig>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                WidgetConfig app = getItem(position);
                TextView entry = convertView != null ? (TextView) convertView : new TextView(Launcher.this);
                entry.setText(app.label);
                entry.setTextColor(Color.WHITE);
                entry.setGravity(Gravity.CENTER);
                entry.setSingleLine();
                Drawable icon = iconCache.get(app.getKey());
                int size = (int) (48 * getResources().getDisplayMetrics().density);
                icon.setBounds(0, 0, size, size);
                entry.setCompoundDrawables(null, icon, null, null);
                return entry;
            }
        };
        appList = new GridView(this);
        appList.setNumColumns(4);
        appList.setBackgroundColor(Color.parseColor("#E6202020"));
        appList.setVisibility(View.GONE);
        appList.setAdapter(appListEntries);
        appList.setOnItemClickListener((parent, view, position, id) -> startListedApp(appListEntries.getItem(position)));
        homeScreen.addView(appList);
        swipeUp = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (velocityY < 0 && -velocityY > Math.abs(velocityX)) {
                    appList.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
        new AppListLoader(this).start();
    }

    /** Shows the loaded apps, in their order (the loader hands them over on the main thread). */
    public void showApps(List<WidgetConfig> apps) {
        appListEntries.clear();
        appListEntries.addAll(apps);
    }

    /** Starts the app of an entry; an app of another profile starts in that profile. */
    private void startListedApp(WidgetConfig app) {
        if (app.user == null || app.user.equals(Process.myUserHandle())) {
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(app.component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            getSystemService(LauncherApps.class).startMainActivity(app.component, app.user, null, null);
        }
    }

    /** A swipe up anywhere opens the app list. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        swipeUp.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
