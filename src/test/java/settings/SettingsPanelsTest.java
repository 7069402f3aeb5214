/*
 * Robolectric tests that drive the launcher's settings screen at a fixed xxhdpi phone size,
 * checking the panel views, saved preferences and started intents. Before each test, start builds
 * a fresh Launcher with sample apps and shows settings. The helpers share the launcher field. open
 * clicks an entry and then calls idle, which runs pending main-looper work and lays the decor view
 * out at 1233 by 2673 pixels: 411dp and 891dp times the 3x density of xxhdpi. find collects views
 * of one class depth first, first takes the earliest one inside settings, and touch sends one
 * synthetic touch at mid-height.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.covers.CoverPreview;
import app.covers.ShapeCoverView;
import app.home.GridLayoutManager2;
import app.home.HomeScreenTest;
import app.settings.ColumnPreview;
import app.settings.GridColumnSelector;
import app.settings.GridSizePage;
import app.tutorial.TutorialPage;

import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import core.AppServices;
import core.WeatherData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class SettingsPanelsTest {

    /**
     * Rebuilt by start before every test; every helper reads the settings screen from it.
     */
    Launcher launcher;
    /**
     * Taken from AppServices.getInstance() rather than from the launcher, so it outlives each
     * test's activity; the language test reads the saved choice from it.
     */
    final WeatherData prefs = AppServices.getInstance().weatherData;

    @Before
    public void start() {
        // Edits a previous test's panel left pending belong to that test's preferences.
        prefs.commit();
        // Runs before the activity is built, so the sample apps already exist when setup() creates
        // the launcher.
        HomeScreenTest.installSampleApps();
        // setup() takes the activity through create, start and resume before settings are shown.
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Every test starts with settings open, so the settings screen holds one child, the entry
        // list, until a panel is added.
        launcher.showSettings();
    }

    /** Taps the settings entry (0 grid size, 1 help, 2 language, 3 folder covers) and lays the window out. */
    void open(int entry) {
        ((LinearLayout) launcher.settingsScreen.getChildAt(0)).getChildAt(entry).performClick();
        // The click's results may be posted, so idle runs them and gives the new panel real sizes,
        // which the preview height and touch positions need.
        idle();
    }

    void idle() {
        // Runs everything posted to the main thread so far, such as work queued by a click.
        shadowOf(Looper.getMainLooper()).idle();
        View window = launcher.getWindow().getDecorView();
        // Measured EXACTLY at the window size so every view gets a definite width and height
        // before bounds and touch positions are read.
        window.measure(View.MeasureSpec.makeMeasureSpec(1233, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2673, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 1233, 2673);
    }

    /**
     * Depth first, parent before children, so the list follows tree order, and a matching
     * ViewGroup is still searched inside. It returns the same list it was given, now filled.
     */
    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    <T extends View> T first(Class<T> type) {
        // Throws IndexOutOfBoundsException when the settings screen holds no view of that class.
        return find(launcher.settingsScreen, type, new ArrayList<>()).get(0);
    }

    static void touch(View view, int action, float x) {
        // The down time equals the event time and metaState is 0; y is the view's vertical middle,
        // so only x chooses the place.
        long now = SystemClock.uptimeMillis();
        // Dispatched straight to the view, so x is in the view's own coordinates, with 0 at its
        // left edge.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void eachPanelOpensFromTheSettingsAndBackClosesIt() {
        // Titles are listed in entry order 0 to 3, the indexes that open takes.
        String[] titles = {"Grid size", "Help", "Language", "Folder covers"};
        for (int entry = 0; entry < 4; entry++) {
            open(entry);
            // An open panel is the second child of the settings screen, next to the entry list.
            assertEquals(2, launcher.settingsScreen.getChildCount());
            List<String> texts = new ArrayList<>();
            for (TextView text : find(launcher.settingsScreen.getChildAt(1), TextView.class, new ArrayList<>())) {
                texts.add(text.getText().toString());
            }
            // The collected texts are the failure message, so a wrong title shows what the panel
            // actually contains.
            assertTrue(texts.toString(), texts.contains(titles[entry]));
            launcher.onBackPressed();
            // Back closes only the panel: settings stay open and both panel references are
            // cleared.
            assertEquals(titles[entry], 1, launcher.settingsScreen.getChildCount());
            assertNull(launcher.activePanel);
            assertNull(launcher.activeOptionPanel);
        }
        // With no panel open, a second back closes the settings screen itself and leaves the field
        // null.
        launcher.onBackPressed();
        assertNull(launcher.settingsScreen);
    }

    @Test
    public void chosenColumnCountIsSavedPreviewedAndUsedByTheGrid() {
        // Five columns is the starting value, before anything has been chosen.
        assertEquals(5, launcher.getGridColumnCount());
        open(0);
        assertTrue(launcher.activeOptionPanel instanceof GridSizePage);
        GridColumnSelector selector = first(GridColumnSelector.class);
        ColumnPreview preview = first(ColumnPreview.class);
        assertTrue(preview.getHeight() > 0);
        // five places 3..7: the fourth is 6; the preview follows, nothing is saved yet
        touch(selector, MotionEvent.ACTION_DOWN, selector.getWidth() * 3.5f / 5);
        assertEquals(6, preview.columnCount);
        assertEquals(5, launcher.getGridColumnCount());
        // a drag past either edge stops at the last or first count
        touch(selector, MotionEvent.ACTION_MOVE, selector.getWidth() + 50);
        assertEquals(7, preview.columnCount);
        // back closes without saving
        launcher.onBackPressed();
        assertNull(launcher.activeOptionPanel);
        assertEquals(5, launcher.getGridColumnCount());
        // Cancelling leaves the laid-out grid unchanged as well as the stored count.
        assertEquals(5, launcher.homePages.get(0).columns);
        open(0);
        // Reopening starts the preview from the saved 5, not from the 7 left by the cancelled
        // drag.
        assertEquals(5, first(ColumnPreview.class).columnCount);
        selector = first(GridColumnSelector.class);
        // A move with no down before it still changes the count; x = -50 lies left of the first
        // slot and clamps to 3, the value saved below.
        touch(selector, MotionEvent.ACTION_MOVE, -50);
        // the header arrow (forward) saves, lays the grid out again and closes
        launcher.activeOptionPanel.backButton.performClick();
        assertNull(launcher.activeOptionPanel);
        assertEquals(1, launcher.settingsScreen.getChildCount());
        // Read from the default SharedPreferences file (package name plus _preferences), so the
        // count must be stored under pref_key__grid_columns and not only held by the launcher.
        assertEquals(3, launcher.getSharedPreferences(launcher.getPackageName() + "_preferences", 0).getInt("pref_key__grid_columns", 0));
        assertEquals(3, launcher.homePages.get(0).columns);

        // fewer columns than the theme's: every home item lies inside the page, none over another
        idle();
        // Bounds are the children's layout positions inside the page, so they are compared with 0
        // and the page's own width and height.
        GridLayoutManager2 page = launcher.homePages.get(0);
        List<Rect> placed = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            View item = page.getChildAt(i);
            Rect bounds = new Rect(item.getLeft(), item.getTop(), item.getRight(), item.getBottom());
            assertTrue(bounds.toString(), bounds.left >= 0 && bounds.top >= 0 && bounds.right <= page.getWidth() && bounds.bottom <= page.getHeight());
            for (Rect other : placed) {
                // Rect.intersects is true only for overlap with positive area, so items that share
                // an edge still pass.
                assertFalse(bounds + " " + other, Rect.intersects(bounds, other));
            }
            placed.add(bounds);
        }
        // the Launcher Settings tile is there and opens the settings
        launcher.onBackPressed();
        // Back with no panel open closes settings, so the home page is left for the tile search.
        assertNull(launcher.settingsScreen);
        List<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the phrase, ignoring case; get(0) throws
        // if no such tile exists.
        page.findViewsWithText((ArrayList<View>) found, "Launcher Settings", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertNotNull(launcher.settingsScreen);
    }

    @Test
    public void tappedVideoOpensInTheYouTubeAppElseOnTheWeb() {
        // A marker typeface: getting the same object back after opening shows the help panel
        // leaves the launcher's typeface alone.
        launcher.appTypeface = Typeface.MONOSPACE;
        open(1);
        assertSame(Typeface.MONOSPACE, launcher.appTypeface);
        RecyclerView list = first(RecyclerView.class);
        // The stub RecyclerView creates every row at once, so rows holds all 24 items, not only
        // those on screen.
        assertEquals(24, list.rows.getChildCount());
        list.rows.getChildAt(19).performClick();
        // Activity checking is still off, so Robolectric records the started intent even though
        // nothing handles the vnd.youtube scheme.
        assertEquals(Uri.parse("vnd.youtube:-fVSkml7SGM"), shadowOf(launcher).getNextStartedActivity().getData());

        // no app takes vnd.youtube: the watch page opens in a browser
        shadowOf(launcher.getApplication()).checkActivities(true);
        // With checkActivities on, an intent that nothing resolves is not started, so the test
        // expects the launcher to fall back to the http watch URL; this browser is what lets that
        // URL resolve.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(browser);
        // CATEGORY_DEFAULT is required because startActivity matches implicit intents only against
        // filters that declare it.
        IntentFilter http = new IntentFilter(Intent.ACTION_VIEW);
        http.addCategory(Intent.CATEGORY_DEFAULT);
        http.addDataScheme("http");
        shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(browser, http);
        list.rows.getChildAt(0).performClick();
        assertEquals(Uri.parse("http://www.youtube.com/watch?v=7iJj8kRfMmY"), shadowOf(launcher).getNextStartedActivity().getData());
    }

    @Test
    public void chosenLanguageIsSavedAndLeavingRestartsTheLauncherInIt() {
        // leaving without a choice closes the panel and the settings, no restart
        open(2);
        // Unlike onBackPressed in the first test, this panel's own back button closes settings as
        // well.
        launcher.activePanel.backButton.performClick();
        assertNull(launcher.activePanel);
        assertNull(launcher.settingsScreen);
        // Both flags false means no recreate and no finish was started.
        assertFalse(launcher.isChangingConfigurations() || launcher.isFinishing());

        // Settings were closed above, so they must be shown again before entry 2 can be tapped.
        launcher.showSettings();
        open(2);
        TutorialPage page = (TutorialPage) launcher.activePanel;
        RecyclerView list = first(RecyclerView.class);
        // 42 language rows, all created up front by the stub list.
        assertEquals(42, list.rows.getChildCount());
        TextView german = (TextView) list.rows.getChildAt(12);
        assertEquals("Deutsche (German)", german.getText().toString());
        german.performClick();
        // Tapping stores the language code and the changed flag at once, before the panel is left.
        assertEquals("de", prefs.getString(R.string.pref_key__language, null));
        assertTrue(prefs.getBoolean(R.string.pref_key__is_language_changed, false));
        page.backButton.performClick();
        // The restart is posted, so the looper must run before a new Launcher exists.
        shadowOf(Looper.getMainLooper()).idle();
        // Launcher.instance now holds a new activity, the launcher rebuilt with the German locale.
        assertNotSame(launcher, Launcher.instance);
        assertEquals("de", Launcher.instance.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The default is true, so this passes only if false was stored: the flag must be reset
        // once the restart has happened.
        assertFalse(prefs.getBoolean(R.string.pref_key__is_language_changed, true));
    }

    @Test
    public void tappedCoverIsSelectedAndCommitted() {
        open(3);
        // Both lists are in tree order, so each index counts views within its own group.
        List<ShapeCoverView> shapes = find(launcher.settingsScreen, ShapeCoverView.class, new ArrayList<>());
        List<CoverPreview> icons = find(launcher.settingsScreen, CoverPreview.class, new ArrayList<>());
        assertEquals(4, shapes.size());
        assertEquals(3, icons.size());
        assertTrue(shapes.get(0).selected);
        shapes.get(2).performClick();
        assertTrue(shapes.get(2).selected);
        assertFalse(shapes.get(0).selected);
        // A shape tap stores the shape's index, 2 here.
        assertEquals(2, launcher.getSharedPreferences(launcher.getPackageName() + "_preferences", 0).getInt("pref_key__folder_cover", -1));
        icons.get(1).performClick();
        assertTrue(icons.get(1).selected);
        assertFalse(shapes.get(2).selected);
        // 5 is the four shapes plus icon index 1, so one stored value covers both groups, and
        // choosing an icon deselects the shape.
        assertEquals(5, launcher.getSharedPreferences(launcher.getPackageName() + "_preferences", 0).getInt("pref_key__folder_cover", -1));
    }
}
