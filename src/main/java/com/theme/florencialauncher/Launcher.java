/*
 * The launcher's single activity. It builds the home screen from a local SQLite database, lays the
 * rows out on grid pages, and shows the settings, folder-cover panel and app list over them.
 * onCreate first sets the static references and creates the music player, then applies the stored
 * language and screen sizes. Next it builds the workspace, registers the time, date, battery and
 * weather listeners, loads the home rows, and finally starts the app-list loader. Widgets read
 * Launcher.instance while they are being built, so this order matters. The home rows stay in
 * homeItems, and reloadGrid lays them out again whenever the grid size or folder cover changes.
 */
package com.theme.florencialauncher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.covers.CoverPreview;
import app.covers.OptionPanel;
import app.covers.ShapeCoverView;
import app.home.GridLayoutManager2;
import app.home.GridLayoutParams;
import app.home.HomeLayoutPage;
import app.model.CoverShape;
import app.settings.GridSizePage;
import app.tutorial.TutorialPage;
import app.model.PageType;

import apploader.AppListLoader;

import base.BaseWidgetView;
import callbacks.CalendarWidgetCallbacks;
import core.AppServices;
import core.WeatherData;
import core.WidgetConfig;
import core.WidgetUtils;
import listeners.ThemeListener;
import listeners.TimeListener;
import listeners.WeatherListener;
import music.MusicPlayer;
import panel.BaseOptionPanel;
import render.ShapeRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The home-screen activity that starts the program. Other code reaches it as
 * {@link #instance} and {@link #launcher} (one object).
 */
public class Launcher extends Activity {

    /**
     * Set in onCreate before any view is made, because widgets and helpers read it while they are
     * being built.
     */
    public static Launcher instance;
    /**
     * Holds the same object as instance; both are null until the first onCreate.
     */
    public static Launcher launcher;

    /** The home screen's container. */
    public Workspace homeScreen;

    /** Sends the system's time, date and battery events to the widgets on the home screen. */
    private final BroadcastReceiver systemEvents = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Setting the clock or changing the time zone counts both as a tick and as a date
            // change, so clocks and calendars refresh together.
            boolean timeSet = Intent.ACTION_TIME_CHANGED.equals(action) || Intent.ACTION_TIMEZONE_CHANGED.equals(action);
            for (BaseWidgetView widget : homeScreen.getWidgets()) {
                // Battery events reach only ThemeListener widgets, and the continue skips the time
                // and date checks for that widget.
                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    if (widget instanceof ThemeListener) {
                        ((ThemeListener) widget).onBatteryChanged();
                    }
                    continue;
                }
                if ((timeSet || Intent.ACTION_TIME_TICK.equals(action)) && widget instanceof TimeListener) {
                    ((TimeListener) widget).onTimeTick();
                }
                // A widget that implements both listeners gets both calls from a time or zone
                // change.
                if ((timeSet || Intent.ACTION_DATE_CHANGED.equals(action)) && widget instanceof CalendarWidgetCallbacks) {
                    ((CalendarWidgetCallbacks) widget).onDateChanged();
                }
            }
        }
    };

    /** Sends a change of the stored weather to the weather widgets. */
    private final SharedPreferences.OnSharedPreferenceChangeListener weatherChange = (prefs, key) -> {
        // Other keys in the same preferences file are ignored, so unrelated setting changes do not
        // refresh the weather widgets.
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
        // This must come first, because the widget and cover-drawing code reached through openHome
        // reads Launcher.instance.
        instance = this;
        launcher = this;
        // A new player is made on every activity start. onDestroy pauses and releases it, and
        // onRequestPermissionsResult loads songs into it.
        AppServices.getInstance().player = new MusicPlayer(getApplicationContext());
        // Runs before any view exists, so the chosen locale reaches every string loaded afterwards
        // and screenWidth is set before covers and tiles are sized.
        startSettings();
        homeScreen = new Workspace(this);
        setContentView(homeScreen);
        // TIME_TICK can be received only by a receiver registered at run time like this one, not
        // through the manifest.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(systemEvents, filter);
        // The listener is kept in a field because SharedPreferences holds registered listeners
        // only weakly; a lambda passed inline could be collected.
        AppServices.getInstance().weatherData.getPreferences().registerOnSharedPreferenceChangeListener(weatherChange);
        // openHome builds the pages before createAppList adds the list, so the list comes after
        // them among the workspace's children.
        openHome();
        createAppList();
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in onCreate, so a recreated activity does not leave this
        // one's receiver and listener attached.
        unregisterReceiver(systemEvents);
        AppServices.getInstance().weatherData.getPreferences().unregisterOnSharedPreferenceChangeListener(weatherChange);
        database.close();
        // The next start makes its own player; this one stops here and resumes there.
        MusicPlayer player = AppServices.getInstance().player;
        player.pause();
        // mediaPlayer may be null, so the release is guarded.
        if (player.mediaPlayer != null) {
            player.mediaPlayer.release();
        }
        super.onDestroy();
    }

    /** The home screen's container, which holds the edit-mode flag. */
    public Workspace getWorkspace() {
        return homeScreen;
    }

    /** The theme's accent colour as six hex digits, without '#'. */
    public String getThemeColor() {
        // Masking drops the alpha byte, and %06x keeps leading zeros in lower-case hex: 0xFF00A0FF
        // becomes "00a0ff".
        return String.format("%06x", getColor(R.color.theme_color) & 0xFFFFFF);
    }

    /** Back closes the app list, else the open panel, else the settings, else leaves edit mode; the home screen stays. */
    @Override
    public void onBackPressed() {
        // The checks run from the topmost overlay down, so one press closes one layer. With
        // nothing open the press does nothing, and since super is never called, back never
        // finishes the activity.
        if (appList.getVisibility() == View.VISIBLE) {
            appList.setVisibility(View.GONE);
        } else if (activeOptionPanel != null) {
            activeOptionPanel.onPageBack();
        } else if (activePanel != null) {
            // A false result means the panel did not handle back itself, so it is closed.
            if (!activePanel.onBackPressed()) {
                closePanel();
            }
        } else if (settingsScreen != null) {
            hideSettings();
        } else if (homeScreen.getInEditMode()) {
            homeScreen.setInEditMode(false);
        }
    }

    // ---- Settings panels: grid size, help, language, folder covers ----

    public int screenWidth;
    /**
     * Eight dp in pixels; settings padding is built from multiples of it.
     */
    public int defaultPadding;
    public Typeface appTypeface;
    /** The settings list, shown over the home screen; the open panel is shown over it. */
    public FrameLayout settingsScreen;
    /**
     * Only openFolderCovers sets this; the grid, help and language pages are added without it.
     */
    public BaseOptionPanel activePanel;
    /**
     * When set, back is handed to this first; closeOptionPanel clears it.
     */
    public BaseOptionPanel activeOptionPanel;
    /** The home page's items, which the grid page's preview places in its columns. */
    public List<WidgetConfig> gridPreviewData = new ArrayList<>();
    /** The column count picked on the grid page, saved by its forward (reloadGrid); 0 for none. */
    public int chosenGridColumns;
    /** The icon covers of the folder cover panel, after its four shapes. */
    static final int[] ICON_COVERS = {R.drawable.cover_icon_1, R.drawable.cover_icon_2, R.drawable.cover_icon_3};

    /** Applies the chosen language and measures the screen, before any view is made. */
    private void startSettings() {
        // With no stored language, the system locale stays in force.
        String language = AppServices.getInstance().weatherData.getString(R.string.pref_key__language, null);
        if (language != null) {
            // codes such as zh-rCN carry a region
            String[] parts = language.split("-r");
            // Splitting on "-r" turns "zh-rCN" into language zh with country CN, while "fr" gives
            // only the language fr.
            Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
            Locale.setDefault(locale);
            Configuration configuration = getResources().getConfiguration();
            configuration.setLocale(locale);
            // Updating the resources here, before setContentView, makes later getString calls and
            // view text use the chosen locale.
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
        // screenWidth sets the width of the cover tiles and folder icons.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        defaultPadding = WidgetUtils.dpToPx(8);
        appTypeface = Typeface.DEFAULT;
    }

    /** Shows the settings list: each entry opens its panel. */
    public void showSettings() {
        // Each call builds a new settings screen over the home screen; hideSettings removes it
        // again.
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // Padding is in units of defaultPadding: 16 dp at the sides and 48 dp on top.
        list.setPadding(defaultPadding * 2, defaultPadding * 6, defaultPadding * 2, 0);
        addSettingsEntry(list, R.string.gridSize, () -> openPanel(new GridSizePage().createView()));
        // These pages are added without setting activePanel, so back removes the whole settings
        // screen together with them.
        addSettingsEntry(list, R.string.help, () -> openPanel(new TutorialPage(0).createView()));
        addSettingsEntry(list, R.string.language, () -> openPanel(new TutorialPage(1).createView()));
        addSettingsEntry(list, R.string.folderCovers, this::openFolderCovers);
        settingsScreen = new FrameLayout(this);
        settingsScreen.setBackgroundColor(0xFF1C1C1C);
        // Making the screen clickable lets it take taps itself, so they never reach the home
        // screen beneath.
        settingsScreen.setClickable(true);
        settingsScreen.addView(list);
        addContentView(settingsScreen, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds one tappable settings row whose click runs the given panel-opening action.
     */
    private void addSettingsEntry(LinearLayout list, int titleId, Runnable open) {
        TextView entry = new TextView(this);
        entry.setText(titleId);
        entry.setPadding(0, defaultPadding * 2, 0, defaultPadding * 2);
        WidgetUtils.styleTextView(entry, 18, Color.WHITE, null, appTypeface, Typeface.NORMAL);
        entry.setOnClickListener(view -> open.run());
        list.addView(entry);
    }

    /**
     * The panel is added last to settingsScreen, so it draws over the settings list.
     */
    private void openPanel(View panelView) {
        settingsScreen.addView(panelView);
    }

    /**
     * The folder cover panel: the four cover shapes, then the icon covers; a tap chooses one, and
     * the panel's actions frame it and save it.
     */
    private void openFolderCovers() {
        OptionPanel panel = new OptionPanel();
        // Called before the panel's root view, padding and header height are read below.
        panel.initPanel();
        // Setting activePanel lets back and closePanel find this panel; closePanel then lays out
        // the home grid again.
        activePanel = panel;
        List<View> tiles = new ArrayList<>();
        // The renderer shares the tile list, which is filled below, and starts from the stored
        // cover index, or 0 if none is stored.
        ShapeRenderer renderer = new ShapeRenderer(tiles, AppServices.getInstance().weatherData.getInt(R.string.pref_key__folder_cover, 0));
        panel.secondaryController = renderer;
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams pageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The page starts below the panel's top padding and header.
        pageParams.topMargin = panel.topPadding + panel.headerHeight;
        page.setLayoutParams(pageParams);
        // the tiles are drawn in grey and black
        page.setBackgroundColor(Color.WHITE);
        LinearLayout shapes = new LinearLayout(this);
        LinearLayout icons = new LinearLayout(this);
        // Tiles are a quarter of the screen wide: 1080 px gives 270.
        int tileWidth = screenWidth / 4;
        for (CoverShape shape : CoverShape.values()) {
            ShapeCoverView tile = new ShapeCoverView(this, shape);
            // The index is taken before the tile is added, so it equals the tile's position in
            // tiles and its stored cover number. Shapes come first, then the icon covers.
            int index = tiles.size();
            tile.setOnClickListener(view -> {
                renderer.selected = index;
                panel.onPrimaryAction();
            });
            // Shape tiles are half again as tall as they are wide, 270 by 405 at 1080 px, which
            // leaves room for the label under the shape.
            shapes.addView(tile, new LinearLayout.LayoutParams(tileWidth, tileWidth * 3 / 2));
            tiles.add(tile);
        }
        for (int icon : ICON_COVERS) {
            CoverPreview tile = new CoverPreview(this, icon);
            int index = tiles.size();
            tile.setOnClickListener(view -> {
                renderer.selected = index;
                // Icon covers run the secondary action, while shapes run the primary one.
                panel.onSecondaryAction();
            });
            icons.addView(tile, new LinearLayout.LayoutParams(tileWidth, tileWidth));
            tiles.add(tile);
        }
        page.addView(shapes);
        page.addView(icons);
        panel.rootView.addView(page);
        panel.addHeader(getString(R.string.folderCovers));
        // Closing through closePanel also lays the home grid out again.
        panel.backButton.setOnClickListener(view -> closePanel());
        // Runs after every tile is in the shared list, so the renderer sees them all.
        renderer.refresh();
        openPanel(panel.rootView);
    }

    public void closePanel() {
        // Does nothing when no panel is open.
        if (activePanel != null) {
            settingsScreen.removeView(activePanel.rootView);
            if (activePanel instanceof OptionPanel) {
                // the folder cover panel: the home page shows the chosen cover
                reloadGrid();
            }
            activePanel = null;
        }
    }

    public void closeOptionPanel() {
        // activeOptionPanel must be set when this runs.
        settingsScreen.removeView(activeOptionPanel.rootView);
        activeOptionPanel = null;
    }

    /**
     * Requires a settings screen on display; it removes the whole overlay, including any panel
     * still on it.
     */
    public void hideSettings() {
        ((ViewGroup) settingsScreen.getParent()).removeView(settingsScreen);
        settingsScreen = null;
    }

    /** Starts the Launcher again, in the chosen language. */
    public void restartLauncher() {
        WeatherData preferences = AppServices.getInstance().weatherData;
        // The flag is cleared and committed before recreate, so the new activity starts from the
        // stored values.
        preferences.putBoolean(R.string.pref_key__is_language_changed, false);
        WidgetUtils.commit();
        // recreate runs onDestroy and then onCreate again, where startSettings applies the stored
        // language.
        recreate();
    }

    /** The view of a widget row, from its data code; null for a code no widget has. */
    public BaseWidgetView createWidget(WidgetConfig config) {
        // config.data must be a decimal code; any other text makes parseInt throw
        // NumberFormatException. Here it is reached only for kind-5 rows.
        switch (Integer.parseInt(config.data)) {
            case 203:
                return new app.clock.ClockView(this, config, false, false);
            case 403:
                return new app.clock.CalendarWidget(this, config, false, false);
            case 303:
                return new app.clock.WeatherWidget(this, config, false, false);
            case 192:
                return new app.clock2.DigitalClockView(this, config, false, false);
            // These two codes share one widget class.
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
                // The same class serves two codes, told apart by its first argument.
                return new app.widget2.ClockView(0, this, config, false, false);
            case 1101:
                return new app.widget2.ClockView(1, this, config, false, false);
            case 157:
                return new app.widget.ClockWidget(this, config, false, false);
            case 757:
                return new app.widget.FontButtonView(this, config, false, false);
            case 357:
                return new app.widget.WeatherView(0, this, config, false, false);
            case 387:
                return new app.widget.WeatherView(1, this, config, false, false);
            case 457:
                return new app.widget.DateBatteryWidget(this, config, false, false);
            case 489:
                return new app.widget3.DigitalClockView(this, config, false, false);
            case 389:
                return new app.widget3.WeatherView(this, config, false, false);
            case 789:
                return new app.widget3.VoiceSearchView(this, config, false, false);
            case 454:
                return new widget.ClockWidget(this, config, false, false);
            default:
                // A null result makes reloadGrid leave the row off its page.
                return null;
        }
    }

    // ---- Home screen: the theme's rows of the launcher's database, laid out on grid pages ----

    private static final String TABLE_COLUMNS = " (id TEXT, type INTEGER, label TEXT, x INTEGER, y INTEGER,"
            + " xspan INTEGER, yspan INTEGER, data TEXT, page_index INTEGER, location TEXT, state TEXT, bg_color TEXT)";
    public SQLiteOpenHelper database;
    /** The rows of the tables home and widget, widget rows included (their data is the widget code). */
    public final List<WidgetConfig> homeItems = new ArrayList<>();
    /**
     * One entry per page in display order; the last entry is the widget page.
     */
    public final List<GridLayoutManager2> homePages = new ArrayList<>();
    /**
     * Kept across reloadGrid, so the same page shows again after a relayout.
     */
    public int currentPage;
    private GestureDetector pageFlinger;

    /** The stored theme type; with none stored, 9: the layout SQL's default branch. */
    public int getThemeType() {
        // Also chooses the preset rows written on first start and the grid pages' style.
        return prefs.getInt(R.string.pref_key__theme_type, 9);
    }

    /** On first start the default app engine fills the tables; then the home rows are loaded and laid out. */
    private void openHome() {
        // The onCreate below runs only when launcher.db does not yet exist, on the first database
        // open. The version stays 1, so the empty onUpgrade is never called.
        database = new SQLiteOpenHelper(this, "launcher.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Both tables share the same twelve columns in the same order, which the UNION ALL
                // and the column indices below rely on.
                db.execSQL("CREATE TABLE home" + TABLE_COLUMNS);
                db.execSQL("CREATE TABLE widget" + TABLE_COLUMNS);
                // The preset for the stored theme type inserts the starting home rows and widget
                // rows.
                HomeLayoutPage preset = new HomeLayoutPage(getThemeType());
                db.execSQL(preset.getLayoutSql());
                db.execSQL(preset.getWidgetSql());
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // The rows of the table widget (location Widget) go on the widget page.
        Cursor row = database.getReadableDatabase().rawQuery("SELECT * FROM home UNION ALL SELECT * FROM widget", null);
        // Column indices 0 to 11 follow TABLE_COLUMNS: id, type, label, x, y, xspan, yspan, data,
        // page_index, location, state, bg_color.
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
            // Kind 2 rows are apps whose data is one key; kind 3 rows are folders whose data lists
            // several keys.
            if (item.kind == 2) {
                item.component = componentOfKey(item.data);
            } else if (item.kind == 3) {
                item.children = new ArrayList<>();
                // Keys are separated by ";": "A##p;B##q" gives two child apps, class A in package
                // p and class B in package q.
                for (String key : item.data.split(";")) {
                    WidgetConfig app = new WidgetConfig();
                    app.kind = 2;
                    app.component = componentOfKey(key);
                    // The label falls back to the package name when the activity cannot be found.
                    app.label = appLabel(app.component);
                    item.children.add(app);
                }
            }
            homeItems.add(item);
        }
        row.close();
        // This aliases the same list, so the grid page's preview sees every loaded row.
        gridPreviewData = homeItems;
        pageFlinger = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                // The larger velocity picks the direction. A left fling (negative x) turns to the
                // next page and a right fling to the previous one; an upward fling (negative y)
                // shows the app list.
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    showPage(currentPage + (velocityX < 0 ? 1 : -1));
                } else if (velocityY < 0) {
                    appList.setVisibility(View.VISIBLE);
                }
                // Every fling is reported as handled; dispatchTouchEvent ignores the result.
                return true;
            }
        });
        reloadGrid();
    }

    /** An item's key is "activity##package". */
    private static ComponentName componentOfKey(String key) {
        // "p.Main##p" gives package p and class p.Main; a key without "##" makes parts[1] throw
        // ArrayIndexOutOfBoundsException.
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
        // The stored grid size wins; otherwise a throwaway GridLayoutManager2 for the theme
        // supplies its column count.
        return AppServices.getInstance().weatherData.getInt(R.string.pref_key__grid_columns,
                new GridLayoutManager2(this, getThemeType()).columns);
    }

    /** Saves a picked column count, then lays the home rows out again on new pages, in the theme's style and the stored column count. */
    public void reloadGrid() {
        // Saving first means getGridColumnCount below already returns the picked count, and
        // resetting to 0 stops a later reload from saving it again.
        if (chosenGridColumns > 0) {
            prefs.putInt(R.string.pref_key__grid_columns, chosenGridColumns);
            WidgetUtils.commit();
            chosenGridColumns = 0;
        }
        // Old pages leave the workspace before the list is cleared, so no stale page stays on
        // screen.
        for (GridLayoutManager2 page : homePages) {
            homeScreen.removeView(page);
        }
        homePages.clear();
        // pageCount is one more than the highest pageIndex, and at least 1. Rows on pages 0 and 2
        // give 3 home pages, with index 3 as the widget page, for 4 pages in all.
        int pageCount = 1;
        for (WidgetConfig item : homeItems) {
            pageCount = Math.max(pageCount, item.pageIndex + 1);
        }
        // One page more, after the home pages: the widget page.
        for (int i = 0; i <= pageCount; i++) {
            GridLayoutManager2 page = new GridLayoutManager2(this, getThemeType());
            // Setting columns after construction replaces the theme's default count with the
            // stored one.
            page.columns = getGridColumnCount();
            page.setBackgroundColor(Color.parseColor("#" + page.orientation.getBackgroundColor()));
            // Only the current page is visible; showPage swaps visibility later.
            page.setVisibility(i == currentPage ? View.VISIBLE : View.GONE);
            // Inserting at index i keeps the pages at the front of the workspace's children,
            // before the app list added at start.
            homeScreen.addView(page, i);
            homePages.add(page);
        }
        for (WidgetConfig item : homeItems) {
            // Rows whose location is Widget go to the last page whatever their pageIndex; all
            // other rows use their pageIndex.
            GridLayoutManager2 page = homePages.get(PageType.Widget.name().equals(item.location) ? pageCount : item.pageIndex);
            View view = createHomeView(item, page.orientation.getTextColor());
            // Rows with an unknown kind or widget code give null and are skipped.
            if (view != null) {
                page.addView(view, new GridLayoutParams(item.x, item.y, item.xspan, item.yspan));
            }
        }
    }

    /** The view of a home row: app, folder and settings tiles; widget rows get theirs from their data code. */
    private View createHomeView(WidgetConfig item, String textColor) {
        // Kind 2 is an app tile, 3 a folder, 7 the settings tile and 5 a widget; any other kind
        // shows nothing.
        switch (item.kind) {
            case 2:
                Drawable icon;
                try {
                    // An app that is no longer installed throws NameNotFoundException and gets the
                    // default activity icon.
                    icon = getPackageManager().getActivityIcon(item.component);
                } catch (PackageManager.NameNotFoundException e) {
                    icon = getPackageManager().getDefaultActivityIcon();
                }
                TextView app = createTile(item, icon, textColor);
                app.setOnClickListener(view -> startApp(item));
                return app;
            case 3:
                TextView folder = createTile(item, folderCover(item), textColor);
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

    /** The folder's icon: the cover chosen in the panel, else the shape its row names, drawn as the panel draws it. */
    private Drawable folderCover(WidgetConfig folder) {
        // -1 means no cover has been picked in the panel.
        int chosen = prefs.getInt(R.string.pref_key__folder_cover, -1);
        // Indices past the shapes name icon covers: with four shapes, index 5 gives
        // ICON_COVERS[1].
        if (chosen >= CoverShape.values().length) {
            return getDrawable(ICON_COVERS[chosen - CoverShape.values().length]);
        }
        // Without a pick, the folder row's state must hold a CoverShape constant name, or valueOf
        // throws IllegalArgumentException.
        ShapeCoverView cover = new ShapeCoverView(this, chosen < 0 ? CoverShape.valueOf(folder.state) : CoverShape.values()[chosen]);
        // at the panel's tile width its label falls below the square drawn here
        int size = screenWidth / 4;
        // The view is never attached to a parent, so layout gives it a size before it is drawn.
        cover.layout(0, 0, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        cover.draw(new Canvas(bitmap));
        return new BitmapDrawable(getResources(), bitmap);
    }

    /** A tile: the icon over the label. */
    private TextView createTile(WidgetConfig item, Drawable icon, String textColor) {
        TextView tile = new TextView(this);
        tile.setText(item.label);
        tile.setTextColor(Color.parseColor("#" + textColor));
        tile.setGravity(Gravity.CENTER);
        tile.setSingleLine();
        tile.setEllipsize(TextUtils.TruncateAt.END);
        // Icons are 40 dp square: density 2.75 gives 110 px. setCompoundDrawables uses the bounds
        // as set, so they are set first.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        icon.setBounds(0, 0, size, size);
        tile.setCompoundDrawables(null, icon, null, null);
        return tile;
    }

    private void startApp(WidgetConfig app) {
        // NEW_TASK starts the app in its own task rather than in the launcher's.
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(app.component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Lists the folder's apps; a tap starts one. */
    private void showFolder(WidgetConfig folder) {
        // folder.children exists only for the kind-3 rows built in openHome.
        String[] labels = new String[folder.children.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = folder.children.get(i).label;
        }
        new AlertDialog.Builder(this).setTitle(folder.label)
                .setItems(labels, (dialog, which) -> startApp(folder.children.get(which))).show();
    }

    /** Shows the home page of this index, if there is one. */
    public void showPage(int page) {
        // Out-of-range requests are ignored, such as a right fling on page 0 asking for page -1.
        if (page >= 0 && page < homePages.size()) {
            homePages.get(currentPage).setVisibility(View.GONE);
            homePages.get(page).setVisibility(View.VISIBLE);
            currentPage = page;
        }
    }

    /** A horizontal fling turns the home page; a fling up opens the app list. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every touch before normal dispatch, so flings register even over
        // tiles. Its result is ignored, and the touch still reaches the child views.
        pageFlinger.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    // ---- App list: every launchable app, loaded off the main thread at start; a swipe up opens it ----

    /** The launcher's preferences store. */
    public static final WeatherData prefs = AppServices.getInstance().weatherData;
    /** The apps' labels and icons by app key, filled by the app-list loader. */
    public static final Map<String, String> labelCache = new ConcurrentHashMap<>();
    /**
     * These are concurrent maps because the loader's worker thread writes to them while the main
     * thread reads.
     */
    public static final Map<String, Drawable> iconCache = new ConcurrentHashMap<>();
    /** The app list, over the home screen; a swipe up shows it, back hides it. */
    public GridView appList;
    /**
     * Holds the entries the grid shows; showApps replaces them.
     */
    public ArrayAdapter<WidgetConfig> appListEntries;

    /** The icon pack setting: "SYSTEM" for the apps' own icons, else an icon pack's package. */
    public String getIconPack() {
        // With nothing stored, the setting is "SYSTEM".
        return prefs.getString(R.string.pref_key__icon_pack, "SYSTEM");
    }

    private void createAppList() {
        // Resource 0 is never used, because getView builds each entry itself.
        appListEntries = new ArrayAdapter<WidgetConfig>(this, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                WidgetConfig app = getItem(position);
                // A recycled TextView is reused; otherwise a new one is made.
                TextView entry = convertView != null ? (TextView) convertView : new TextView(Launcher.this);
                entry.setText(app.label);
                entry.setTextColor(Color.WHITE);
                entry.setGravity(Gravity.CENTER);
                entry.setSingleLine();
                // Looked up under the same key the loader stored the icon under.
                Drawable icon = iconCache.get(app.getKey());
                // Icons here are 48 dp square, larger than the 40 dp home tiles.
                int size = (int) (48 * getResources().getDisplayMetrics().density);
                icon.setBounds(0, 0, size, size);
                entry.setCompoundDrawables(null, icon, null, null);
                return entry;
            }
        };
        appList = new GridView(this);
        appList.setNumColumns(4);
        appList.setBackgroundColor(Color.parseColor("#E6202020"));
        // Hidden until an upward fling; back hides it again.
        appList.setVisibility(View.GONE);
        appList.setAdapter(appListEntries);
        appList.setOnItemClickListener((parent, view, position, id) -> startListedApp(appListEntries.getItem(position)));
        // Added after the pages, so the list is the workspace's last child.
        homeScreen.addView(appList);
        // Started last, once the adapter exists for showApps to fill.
        new AppListLoader(this).start();
    }

    /** Shows the loaded apps, in their order (the loader hands them over on the main thread). */
    public void showApps(List<WidgetConfig> apps) {
        // Clearing first replaces all entries, so a second load does not duplicate apps.
        appListEntries.clear();
        appListEntries.addAll(apps);
    }

    /** Starts the app of an entry; an app of another profile starts in that profile. */
    private void startListedApp(WidgetConfig app) {
        // A null user counts as this profile, and the app starts through a plain intent.
        if (app.user == null || app.user.equals(Process.myUserHandle())) {
            startApp(app);
        } else {
            // An app of another profile is started through LauncherApps with that profile's user
            // handle.
            getSystemService(LauncherApps.class).startMainActivity(app.component, app.user, null, null);
        }
    }

    /** The music player asks for the audio permission with code 23; once granted, its songs load. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled request gives an empty grantResults array, hence the length check; other
        // request codes are ignored.
        if (requestCode == 23 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AppServices.getInstance().player.loadSongs();
        }
    }
}
