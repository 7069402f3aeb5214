package com.theme.florencialauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.home.GridLayoutManager2;
import app.home.GridLayoutParams;
import app.home.HomeLayoutPage;

import base.BaseWidgetView;
import callbacks.CalendarWidgetCallbacks;
import core.AppServices;
import core.WidgetConfig;
import listeners.ThemeListener;
import listeners.TimeListener;
import listeners.WeatherListener;
import music.MusicPlayer;

import java.util.ArrayList;
import java.util.List;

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
        openHome();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(systemEvents);
        AppServices.getInstance().weatherData.getPreferences().unregisterOnSharedPreferenceChangeListener(weatherChange);
        database.close();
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

    // ---- Home screen: the theme's rows of the launcher's database, laid out on grid pages ----

    private static final String TABLE_COLUMNS = " (id TEXT, type INTEGER, label TEXT, x INTEGER, y INTEGER,"
            + " xspan INTEGER, yspan INTEGER, data TEXT, page_index INTEGER, location TEXT, state TEXT, bg_color TEXT)";
    public SQLiteOpenHelper database;
    /** The rows of the table home, widget rows included (their data is the widget code). */
    public final List<WidgetConfig> homeItems = new ArrayList<>();
    public final List<GridLayoutManager2> homePages = new ArrayList<>();
    public int currentPage;
    /** The settings panels' container, shown over the home pages. */
    public FrameLayout settingsScreen;
    private GestureDetector pageFlinger;

    /** The stored theme type; with none stored, 9: the layout SQL's default branch. */
    public int getThemeType() {
        return getSharedPreferences("launcher", MODE_PRIVATE).getInt("theme_type", 9);
    }

    /** On first start the default app engine fills the tables; then the home rows are loaded and laid out. */
    private void openHome() {
        database = new SQLiteOpenHelper(this, "launcher.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE home" + TABLE_COLUMNS);
                db.execSQL("CREATE TABLE widget" + TABLE_COLUMNS);
                HomeLayoutPage preset = new HomeLayoutPage(getThemeType());
                db.execSQL(preset.getLayoutSql());
                db.execSQL(preset.getWidgetSql());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        Cursor row = database.getReadableDatabase().query("home", null, null, null, null, null, null);
        while (row.moveToNext()) {
            WidgetConfig item = new WidgetConfig();
            item.id = row.getString(0);
            item.kind = row.getInt(1);
            item.label = row.getString(2);
            item.x = row.getInt(3);
            item.y = row.getInt(4);
            item.xspan = row.getInt(5);
            item.yspan = row.getInt(6);
            item.data = row.getString(7);
            item.pageIndex = row.getInt(8);
            item.location = row.getString(9);
            item.state = row.getString(10);
            item.bgColor = row.getString(11);
            if (item.kind == 2) {
                item.component = componentOfKey(item.data);
            } else if (item.kind == 3) {
                item.children = new ArrayList<>();
                for (String key : item.data.split(";")) {
                    WidgetConfig app = new WidgetConfig();
                    app.kind = 2;
                    app.component = componentOfKey(key);
                    app.label = appLabel(app.component);
                    item.children.add(app);
                }
            }
            homeItems.add(item);
        }
        row.close();
        settingsScreen = new FrameLayout(this);
        settingsScreen.setBackgroundColor(Color.WHITE);
        settingsScreen.setVisibility(View.GONE);
        homeScreen.addView(settingsScreen);
        pageFlinger = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    showPage(currentPage + (velocityX < 0 ? 1 : -1));
                }
                return true;
            }
        });
        reloadGrid();
    }

    /** An item's key is "activity##package". */
    private static ComponentName componentOfKey(String key) {
        String[] parts = key.split("##");
        return new ComponentName(parts[1], parts[0]);
    }

    private String appLabel(ComponentName component) {
        try {
            return getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return component.getPackageName();
        }
    }

    /** The home pages' column count: the stored grid size, else the theme's. */
    public int getGridColumnCount() {
        return homePages.get(0).columns;
    }

    /** Lays the home rows out again on new pages, in the theme's style and the stored column count. */
    public void reloadGrid() {
        for (GridLayoutManager2 page : homePages) {
            homeScreen.removeView(page);
        }
        homePages.clear();
        int pageCount = 1;
        for (WidgetConfig item : homeItems) {
            pageCount = Math.max(pageCount, item.pageIndex + 1);
        }
        for (int i = 0; i < pageCount; i++) {
            GridLayoutManager2 page = new GridLayoutManager2(this, getThemeType());
            page.columns = getSharedPreferences("launcher", MODE_PRIVATE).getInt("grid_columns", page.columns);
            page.setBackgroundColor(Color.parseColor("#" + page.orientation.getBackgroundColor()));
            page.setVisibility(i == currentPage ? View.VISIBLE : View.GONE);
            homeScreen.addView(page, i);
            homePages.add(page);
        }
        for (WidgetConfig item : homeItems) {
            GridLayoutManager2 page = homePages.get(item.pageIndex);
            View view = createHomeView(item, page.orientation.getTextColor());
            if (view != null) {
                page.addView(view, new GridLayoutParams(item.x, item.y, item.xspan, item.yspan));
            }
        }
    }

    /** The view of a home row: app, folder and settings tiles; widget rows get theirs from their data code. */
    private View createHomeView(WidgetConfig item, String textColor) {
        switch (item.kind) {
            case 2:
                Drawable icon;
                try {
                    icon = getPackageManager().getActivityIcon(item.component);
                } catch (PackageManager.NameNotFoundException e) {
                    icon = getPackageManager().getDefaultActivityIcon();
                }
                TextView app = createTile(item, icon, textColor);
                app.setOnClickListener(view -> startApp(item));
                return app;
            case 3:
                TextView folder = createTile(item, getDrawable(R.drawable.folder), textColor);
                folder.setOnClickListener(view -> showFolder(item));
                return folder;
            case 7:
                TextView settings = createTile(item, getDrawable(R.drawable.launcher_settings), textColor);
                settings.setOnClickListener(view -> showSettings());
                return settings;
            case 5:
                return createWidget(item);
            default:
                return null;
        }
    }

    /** A tile: the icon over the label. */
    private TextView createTile(WidgetConfig item, Drawable icon, String textColor) {
        TextView tile = new TextView(this);
        tile.setText(item.label);
        tile.setTextColor(Color.parseColor("#" + textColor));
        tile.setGravity(Gravity.CENTER);
        tile.setSingleLine();
        tile.setEllipsize(TextUtils.TruncateAt.END);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        icon.setBounds(0, 0, size, size);
        tile.setCompoundDrawables(null, icon, null, null);
        return tile;
    }

    private void startApp(WidgetConfig app) {
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(app.component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Lists the folder's apps; a tap starts one. */
    private void showFolder(WidgetConfig folder) {
        String[] labels = new String[folder.children.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = folder.children.get(i).label;
        }
        new AlertDialog.Builder(this).setTitle(folder.label)
                .setItems(labels, (dialog, which) -> startApp(folder.children.get(which))).show();
    }

    /** Shows the home page of this index, if there is one. */
    public void showPage(int page) {
        if (page >= 0 && page < homePages.size()) {
            homePages.get(currentPage).setVisibility(View.GONE);
            homePages.get(page).setVisibility(View.VISIBLE);
            currentPage = page;
        }
    }

    /** A horizontal fling turns the home page. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        pageFlinger.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /** Opens the settings panels (the home screen's "Launcher Settings" item). */
    public void showSettings() {
        settingsScreen.setVisibility(View.VISIBLE);
    }

    /** The music player asks for the audio permission with code 23; once granted, its songs load. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 23 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppServices.getInstance().player.loadSongs();
        }
    }
}
