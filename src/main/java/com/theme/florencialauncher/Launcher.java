package com.theme.florencialauncher;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import base.BaseWidgetView;
import callbacks.CalendarWidgetCallbacks;
import core.AppServices;
import core.WidgetConfig;
import listeners.ThemeListener;
import listeners.TimeListener;
import listeners.WeatherListener;
import music.MusicPlayer;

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
        AppServices.getInstance().player = new MusicPlayer(getApplicationContext());
        homeScreen = new Workspace(this);
        setContentView(homeScreen);
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(systemEvents, filter);
        AppServices.getInstance().weatherData.getPreferences().registerOnSharedPreferenceChangeListener(weatherChange);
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
            case 901:
                return new app.musicplayer.MusicPlayerView(this, config, false, false);
            case 101:
                return new app.musicplayer.DigitalClockWidget(this, config, false, false);
            case 401:
                return new app.musicplayer.CalendarWidget(this, config, false, false);
            case 902:
                return new widget.MusicWidget(this, config, false, false);
            default:
                return null;
        }
    }

    /** The music player asks for the audio permission with code 23; once granted, its songs load. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 23 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppServices.getInstance().player.loadSongs();
        }
    }
}
