/*
 * Robolectric tests of the home screen. Helpers install fake apps through ShadowPackageManager,
 * start the Launcher and drain the main looper; tests then find tiles on the home pages by their
 * text. They check tile order and launching, and that a folder dialog opens. They check that each
 * cover chosen in the folder cover panel changes the folder icon's pixels. They also check how
 * HomeLayoutPage fills and pads its item list, and what the orientation helper measures for two
 * theme types. Every test installs its apps before starting the Launcher.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.covers.OptionPanel;

import com.theme.florencialauncher.Launcher;

import core.WidgetConfig;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Runs on Robolectric's simulated Android, so the package manager, started activities and dialogs
 * are shadows the tests can inspect.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** Installs a launchable app whose activity also handles the given action (with data scheme, if any). */
    public static void installApp(String packageName, String label, String action, String scheme) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        // Each app gets one activity named after the package plus .Main, registered before its
        // filters are attached to that component.
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        packages.addOrUpdateActivity(activity);
        ComponentName component = new ComponentName(packageName, activity.name);
        // The MAIN/LAUNCHER filter makes the activity show up as a launchable app.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(component, launcher);
        // The role filter carries CATEGORY_DEFAULT, which implicit intents need in order to match;
        // with a scheme, the filter matches only intents with that data scheme, such as http for
        // the browser.
        if (action != null) {
            IntentFilter role = new IntentFilter(action);
            role.addCategory(Intent.CATEGORY_DEFAULT);
            if (scheme != null) {
                role.addDataScheme(scheme);
            }
            packages.addIntentFilterForActivity(component, role);
        }
    }

    /** A dialer, a browser, a camera, messages, maps (a catalog category) and two plain apps. */
    public static void installSampleApps() {
        // Only the dialer, browser and camera get role filters; Messages and Maps have none, yet
        // the home test expects them in fixed places.
        installApp("org.example.dialer", "Phone", Intent.ACTION_DIAL, null);
        installApp("org.example.web", "Browser", Intent.ACTION_VIEW, "http");
        installApp("org.example.camera", "Camera", "android.media.action.IMAGE_CAPTURE", null);
        installApp("com.google.android.apps.messaging", "Messages", null, null);
        installApp("com.google.android.apps.maps", "Maps", null, null);
        installApp("org.example.notes", "Notes", null, null);
        installApp("org.example.game", "Game", null, null);
    }

    private static void installManyApps() {
        // Adds 45 plain apps, enough that the folder tests expect the layout to put some of them
        // in a folder.
        for (int i = 0; i < 45; i++) {
            installApp("org.example.app" + i, "App " + i, null, null);
        }
    }

    private static Launcher startLauncher() {
        // setup() drives the activity through create, start and resume; idling the main looper
        // then runs work posted to the main thread before the test reads any views.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return launcher;
    }

    /** The labels of the page's tiles (app, folder and settings items), in order. */
    private static List<String> labels(GridLayoutManager2 page) {
        List<String> labels = new ArrayList<>();
        // Children that aren't TextViews are skipped, so the list holds only labelled tiles, in
        // child order.
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof TextView) {
                labels.add(((TextView) page.getChildAt(i)).getText().toString());
            }
        }
        return labels;
    }

    private static View tile(GridLayoutManager2 page, String label) {
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view whose text contains the label, ignoring case; if no view matches,
        // get(0) throws.
        page.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void homeShowsAppsInSlotOrderAndTapStartsThem() {
        installSampleApps();
        Launcher launcher = startLauncher();
        GridLayoutManager2 page = launcher.homePages.get(0);
        // The first home page must be visible right after start.
        assertEquals(View.VISIBLE, page.getVisibility());
        // Roles 1-4, the settings item, then the category slot (maps), then the fill.
        assertEquals(List.of("Phone", "Messages", "Browser", "Camera", "Launcher Settings", "Maps"), labels(page).subList(0, 6));
        // The remaining apps, including one labelled Launcher, appear somewhere after the fixed
        // places.
        assertTrue(labels(page).containsAll(List.of("Notes", "Game", "Launcher")));
        // Widget rows are loaded with their data code.
        assertEquals("1001", launcher.homeItems.get(0).data);

        // Tapping the browser tile must start its Main activity; the shadow application records
        // the intent without running it.
        tile(page, "Browser").performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(new ComponentName("org.example.web", "org.example.web.Main"), started.getComponent());

        // The settings tile opens the settings screen instead of starting an activity.
        tile(page, "Launcher Settings").performClick();
        assertEquals(View.VISIBLE, launcher.settingsScreen.getVisibility());
    }

    @Test
    public void folderOpensWithTwoAppsAndStartsOne() {
        installManyApps();
        Launcher launcher = startLauncher();
        WidgetConfig folder = null;
        // Keeps the last row of kind 3; the test relies on the 45 apps producing a folder.
        for (WidgetConfig item : launcher.homeItems) {
            if (item.kind == 3) {
                folder = item;
            }
        }
        GridLayoutManager2 page = launcher.homePages.get(folder.pageIndex);
        tile(page, "Folder").performClick();
        // The folder opens as an AlertDialog whose list holds exactly two apps, and clicking row 1
        // must start the folder's second child.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(folder.children.get(1).component, started.getComponent());
    }

    /** The home tile of the row kind (3 folder, 7 settings). */
    private static TextView tileOf(Launcher launcher, int kind) {
        for (WidgetConfig item : launcher.homeItems) {
            if (item.kind == kind) {
                return (TextView) tile(launcher.homePages.get(item.pageIndex), item.label);
            }
        }
        return null;
    }

    /** The folder tile's icon, drawn. */
    private static Bitmap folderIcon(Launcher launcher) {
        // Index 1 of getCompoundDrawables is the top drawable, the icon above the label. It is
        // drawn at its current bounds into a fresh ARGB bitmap, so icons can be compared pixel by
        // pixel.
        Drawable icon = tileOf(launcher, 3).getCompoundDrawables()[1];
        Bitmap bitmap = Bitmap.createBitmap(icon.getBounds().width(), icon.getBounds().height(), Bitmap.Config.ARGB_8888);
        icon.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Launcher Settings, Folder covers, a tap on the panel's tile, then back out of the panel and the settings. */
    private static Bitmap chooseCover(Launcher launcher, int cover) {
        // The settings tile opens the settings screen, and the entry at index 3 in its first child
        // opens the cover panel; the tile is then tapped through the panel's secondaryController.
        tileOf(launcher, 7).performClick();
        ((LinearLayout) launcher.settingsScreen.getChildAt(0)).getChildAt(3).performClick();
        ((OptionPanel) launcher.activePanel).secondaryController.tiles.get(cover).performClick();
        // The first back closes the panel and the second leaves settings before the icon is read
        // from home.
        launcher.onBackPressed();
        launcher.onBackPressed();
        return folderIcon(launcher);
    }

    /**
     * NATIVE graphics mode makes Robolectric really draw, so sameAs compares real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void folderTileShowsTheCoverChosenInThePanel() {
        installSampleApps();
        installManyApps();
        Launcher launcher = startLauncher();
        // none chosen: the row's shape, the four-by-four dots
        Bitmap rowShape = folderIcon(launcher);
        // Tile 2 is the third shape tile and tile 5 an icon cover, because the four shape tiles
        // come first; all three icons must differ from each other.
        Bitmap circle = chooseCover(launcher, 2);
        Bitmap iconCover = chooseCover(launcher, 5);
        assertFalse(circle.sameAs(rowShape));
        assertFalse(iconCover.sameAs(circle));
        assertFalse(iconCover.sameAs(rowShape));
        // the row's shape is the panel's first
        assertTrue(chooseCover(launcher, 0).sameAs(rowShape));
    }

    @Test
    public void engineFillsAndPadsTo42WithoutFolderWhenAllArePlaced() {
        installSampleApps();
        Launcher launcher = startLauncher();
        // Only the seven sample apps are installed here, so the test expects the item list to be
        // padded to 42 with no folder.
        HomeLayoutPage engine = new HomeLayoutPage(9);
        // primary and secondary are untyped, so the test casts them to item lists.
        List<WidgetConfig> items = (List<WidgetConfig>) engine.primary;
        assertEquals(42, items.size());
        assertEquals(0, ((List<WidgetConfig>) engine.secondary).size());
        // 5 role/settings items, maps, then each of the 3 unplaced apps once; the rest repeat item 0.
        List<String> filled = new ArrayList<>();
        // Places 6 to 8 hold the three unplaced apps, checked as a set because their order isn't
        // asserted.
        for (WidgetConfig item : items.subList(6, 9)) {
            filled.add(item.label);
        }
        assertTrue(filled.containsAll(List.of("Notes", "Game", "Launcher")));
        // assertSame checks identity, so each padding place must be the very object at place 0.
        for (WidgetConfig item : items.subList(9, 42)) {
            assertSame(items.get(0), item);
        }
        // With no folder, the folder's row is an empty place (kind 0).
        assertTrue(engine.getLayoutSql().contains(", 0, '', 0, -3, 2, 2, '', 1, 'Desktop', "));
    }

    @Test
    public void engineMakesFolderOfTwoUnplacedAppsInLastPlace() {
        installManyApps();
        startLauncher();
        // With 45 plain apps, the test expects 41 places and one folder named Folder holding two
        // apps; place 40 must not be the padding object at place 0.
        HomeLayoutPage engine = new HomeLayoutPage(0);
        List<WidgetConfig> items = (List<WidgetConfig>) engine.primary;
        List<WidgetConfig> folders = (List<WidgetConfig>) engine.secondary;
        assertEquals(41, items.size());
        assertEquals(1, folders.size());
        assertEquals("Folder", folders.get(0).label);
        assertEquals(2, folders.get(0).children.size());
        assertNotSame(items.get(0), items.get(40));
    }

    @Test
    public void orientationHelperMeasuresAlongItsAxis() {
        installSampleApps();
        // Stores theme type 0 before the Launcher starts, and the test then expects page 0 to use
        // a horizontal helper.
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("com.theme.florencialauncher_preferences", 0);
        settings.edit().putInt("pref_key__theme_type", 0).commit();
        Launcher launcher = startLauncher();
        GridLayoutManager2 page = launcher.homePages.get(0);
        HomeLayoutPage horizontal = page.orientation;
        // The helper reports the measure mode EXACTLY, and its inner span is the page width minus
        // the left and right padding.
        assertEquals(View.MeasureSpec.EXACTLY, horizontal.getContainerStart());
        assertEquals(page.getWidth() - page.getPaddingLeft() - page.getPaddingRight(), horizontal.getInnerSpan());
        // The first two items sit side by side in the bottom row, from the left edge.
        View first = tile(page, "Phone");
        // Phone starts at the helper's start position and Messages starts exactly where Phone
        // ends, so the two tiles are adjacent.
        assertEquals(horizontal.getPositionStart(), horizontal.getStartOffset(first));
        assertEquals(horizontal.getEndPosition(first), horizontal.getStartOffset(tile(page, "Messages")));
        // After a scroll offset of 7, the first tile's view start is the start position plus 7, so
        // getViewStart includes the scroll.
        horizontal.setScrollOffset(7);
        assertEquals(horizontal.getPositionStart() + 7, horizontal.getViewStart(first));

        // Another theme type lays the grid out again with a vertical helper.
        settings.edit().putInt("pref_key__theme_type", 9).commit();
        // reloadGrid rebuilds the pages, so the page and the tile are looked up again after the
        // looper is drained.
        launcher.reloadGrid();
        shadowOf(Looper.getMainLooper()).idle();
        page = launcher.homePages.get(0);
        HomeLayoutPage vertical = page.orientation;
        first = tile(page, "Phone");
        // Along the vertical axis, the available space is the page height minus the bottom
        // padding.
        assertEquals(page.getHeight() - page.getPaddingBottom(), vertical.getAvailableSpace());
        // y = -1 is the bottom row: the item ends less than one cell above the bottom edge.
        assertTrue(vertical.getAvailableSpace() - vertical.getViewEnd(first) < vertical.getMarginBoxOtherSize(first));
        // The tile's extent from start to end equals getMarginBoxOtherSize, the same value used
        // above as one cell's size.
        assertEquals(vertical.getViewEnd(first) - vertical.getViewStart(first), vertical.getMarginBoxOtherSize(first));
    }
}
