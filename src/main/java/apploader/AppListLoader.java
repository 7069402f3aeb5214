/*
 * Builds the launcher's app list off the main thread and hands it back for display. start runs a
 * RefreshTask with the APP_LIST code on a new thread. prepare sets the icon pack that packIcon
 * consults. Each loadAppIcon overload stores one icon per app key in the Launcher's shared
 * iconCache, using a pack icon when there is one and otherwise the app's own. The list adapter
 * later reads the icon back under the same key, and onAppsLoaded forwards the finished list to the
 * Launcher's showApps.
 */
package apploader;

import android.content.pm.LauncherActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import app.ui.search.RefreshTask;

import com.theme.florencialauncher.Launcher;

import core.WidgetConfig;

import iconpack.IconPackManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads the launcher's app list: RefreshTask's app-list branch runs on a worker thread, fills the
 * label and icon caches and hands the sorted list back on the main thread.
 */
public class AppListLoader {

    /** RefreshTask's code for the app list (its widget codes are 0 to 7). */
    public static final int APP_LIST = 8;

    public final Launcher context;
    public final PackageManager packageManager;
    public IconPackManager iconPack;
    /** The keys of every launchable app found by the last scan, hidden ones included. */
    public final Set<String> loadedApps = new HashSet<>();

    public AppListLoader(Launcher context) {
        this.context = context;
        packageManager = context.getPackageManager();
    }

    /** Scans off the main thread. */
    public void start() {
        // The worker thread is given this loader, so the task can reach the package manager, icon
        // pack and Launcher held here.
        new Thread(new RefreshTask(this, APP_LIST)).start();
    }

    /** Takes the icon pack that the launcher's setting names. */
    public void prepare() {
        iconPack = new IconPackManager(packageManager, context.getIconPack());
    }

    public void loadAppIcon(LauncherActivityInfo info, WidgetConfig app, IconPackManager iconPack, boolean systemIcons, boolean isLauncher) {
        Drawable icon = packIcon(app, iconPack, systemIcons, isLauncher);
        // The key from getKey is the one the Launcher's adapter looks up. With no pack icon, the
        // badged icon at density 0 (the default density) is stored instead.
        Launcher.iconCache.put(app.getKey(), icon != null ? icon : info.getBadgedIcon(0));
    }

    public void loadAppIcon(ResolveInfo info, WidgetConfig app, IconPackManager iconPack, boolean systemIcons, boolean isLauncher) {
        Drawable icon = packIcon(app, iconPack, systemIcons, isLauncher);
        Launcher.iconCache.put(app.getKey(), icon != null ? icon : info.loadIcon(packageManager));
    }

    /** "SYSTEM" and the launcher itself mean the apps' own icons; another setting is an icon pack's package. */
    private static Drawable packIcon(WidgetConfig app, IconPackManager iconPack, boolean systemIcons, boolean isLauncher) {
        // With either flag set, no pack lookup happens, so iconPack may still be unset. Otherwise
        // prepare must have run first.
        return systemIcons || isLauncher ? null : iconPack.getIcon(app.component);
    }

    /** The sorted list, on the main thread: the launcher's app list shows it. */
    public void onAppsLoaded(ArrayList<WidgetConfig> apps) {
        context.showApps(apps);
    }
}
