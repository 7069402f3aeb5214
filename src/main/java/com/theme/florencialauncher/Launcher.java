package com.theme.florencialauncher;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.covers.CoverPreview;
import app.covers.OptionPanel;
import app.covers.ShapeCoverView;
import app.model.CoverShape;
import app.settings.GridSizePage;
import app.tutorial.TutorialPage;
import core.AppServices;
import core.WeatherData;
import core.WidgetConfig;
import core.WidgetUtils;
import panel.BaseOptionPanel;
import render.ShapeRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The home-screen activity that starts the program. Other code reaches it as
 * {@link #instance} and {@link #launcher} (one object).
 */
public class Launcher extends Activity {

    public static Launcher instance;
    public static Launcher launcher;

    /** The home screen's container. */
    public Workspace homeScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        launcher = this;
        startSettings();
        homeScreen = new Workspace(this);
        setContentView(homeScreen);
    }

    /** The home screen's container, which holds the edit-mode flag. */
    public Workspace getWorkspace() {
        return homeScreen;
    }

    /** Back leaves edit mode; the home screen itself stays. */
    @Override
    public void onBackPressed() {
        if (activeOptionPanel != null) {
            activeOptionPanel.onPageBack();
        } else if (activePanel != null) {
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
    public int defaultPadding;
    public Typeface appTypeface;
    /** The settings list, shown over the home screen; the open panel is shown over it. */
    public FrameLayout settingsScreen;
    public BaseOptionPanel activePanel;
    public BaseOptionPanel activeOptionPanel;
    /** The home page's items, which the grid page's preview places in its columns. */
    public List<WidgetConfig> gridPreviewData = new ArrayList<>();
    /** The icon covers of the folder cover panel, after its four shapes. */
    static final int[] ICON_COVERS = {R.drawable.cover_icon_1, R.drawable.cover_icon_2, R.drawable.cover_icon_3};

    /** Applies the chosen language and measures the screen, before any view is made. */
    private void startSettings() {
        String language = AppServices.getInstance().weatherData.getString(R.string.pref_key__language, null);
        if (language != null) {
            // codes such as zh-rCN carry a region
            String[] parts = language.split("-r");
            Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
            Locale.setDefault(locale);
            Configuration configuration = getResources().getConfiguration();
            configuration.setLocale(locale);
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        defaultPadding = WidgetUtils.dpToPx(8);
        appTypeface = Typeface.DEFAULT;
    }

    /** Shows the settings list: each entry opens its panel. */
    public void showSettings() {
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(defaultPadding * 2, defaultPadding * 6, defaultPadding * 2, 0);
        addSettingsEntry(list, R.string.gridSize, () -> openPanel(new GridSizePage().createView()));
        addSettingsEntry(list, R.string.help, () -> openPanel(new TutorialPage(0).createView()));
        addSettingsEntry(list, R.string.language, () -> openPanel(new TutorialPage(1).createView()));
        addSettingsEntry(list, R.string.folderCovers, this::openFolderCovers);
        settingsScreen = new FrameLayout(this);
        settingsScreen.setBackgroundColor(0xFF1C1C1C);
        settingsScreen.setClickable(true);
        settingsScreen.addView(list);
        addContentView(settingsScreen, new FrameLayout.LayoutParams(-1, -1));
    }

    private void addSettingsEntry(LinearLayout list, int titleId, Runnable open) {
        TextView entry = new TextView(this);
        entry.setText(titleId);
        entry.setPadding(0, defaultPadding * 2, 0, defaultPadding * 2);
        WidgetUtils.styleTextView(entry, 18, -1, null, appTypeface, Typeface.NORMAL);
        entry.setOnClickListener(view -> open.run());
        list.addView(entry);
    }

    private void openPanel(View panelView) {
        settingsScreen.addView(panelView);
    }

    /**
     * The folder cover panel: the four cover shapes, then the icon covers; a tap chooses one, and
     * the panel's actions frame it and save it.
     */
    private void openFolderCovers() {
        OptionPanel panel = new OptionPanel();
        panel.initPanel();
        activePanel = panel;
        List<View> tiles = new ArrayList<>();
        ShapeRenderer renderer = new ShapeRenderer(tiles, AppServices.getInstance().weatherData.getInt(R.string.pref_key__folder_cover, 0));
        panel.secondaryController = renderer;
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(-1, -1);
        pageParams.topMargin = panel.topPadding + panel.headerHeight;
        page.setLayoutParams(pageParams);
        // the tiles are drawn in grey and black
        page.setBackgroundColor(-1);
        LinearLayout shapes = new LinearLayout(this);
        LinearLayout icons = new LinearLayout(this);
        int tileWidth = screenWidth / 4;
        for (CoverShape shape : CoverShape.values()) {
            ShapeCoverView tile = new ShapeCoverView(this, shape);
            int index = tiles.size();
            tile.setOnClickListener(view -> {
                renderer.selected = index;
                panel.onPrimaryAction();
            });
            shapes.addView(tile, new LinearLayout.LayoutParams(tileWidth, tileWidth * 3 / 2));
            tiles.add(tile);
        }
        for (int icon : ICON_COVERS) {
            CoverPreview tile = new CoverPreview(this, icon);
            int index = tiles.size();
            tile.setOnClickListener(view -> {
                renderer.selected = index;
                panel.onSecondaryAction();
            });
            icons.addView(tile, new LinearLayout.LayoutParams(tileWidth, tileWidth));
            tiles.add(tile);
        }
        page.addView(shapes);
        page.addView(icons);
        panel.rootView.addView(page);
        panel.addHeader(getString(R.string.folderCovers));
        panel.backButton.setOnClickListener(view -> closePanel());
        renderer.refresh();
        openPanel(panel.rootView);
    }

    public void closePanel() {
        if (activePanel != null) {
            settingsScreen.removeView(activePanel.rootView);
            activePanel = null;
        }
    }

    public void closeOptionPanel() {
        settingsScreen.removeView(activeOptionPanel.rootView);
        activeOptionPanel = null;
    }

    public void hideSettings() {
        ((ViewGroup) settingsScreen.getParent()).removeView(settingsScreen);
        settingsScreen = null;
    }

    /** Starts the Launcher again, in the chosen language. */
    public void restartLauncher() {
        WeatherData preferences = AppServices.getInstance().weatherData;
        preferences.putBoolean(R.string.pref_key__is_language_changed, false);
        WidgetUtils.commit();
        recreate();
    }

    /** The home grid's column count: the one chosen on the grid page, else 5. */
    public int getGridColumnCount() {
        return AppServices.getInstance().weatherData.getInt(R.string.pref_key__grid_columns, 5);
    }

    /** Lays the home grid out again, with getGridColumnCount() columns. */
    public void reloadGrid() {
        homeScreen.requestLayout();
    }
}
