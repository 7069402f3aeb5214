/*
 * Runnable whose integer type selects what to refresh on target. Types 0 to 7 cast target to a
 * specific widget class, check that widget's own live flag, update its display fields or call its
 * refresh method, and invalidate it. Every other value treats target as an AppListLoader and
 * rebuilds the app list, reading and filling the shared label and icon caches, recording found
 * keys in loadedApps, dropping hidden apps, sorting the rest and posting them to the main thread
 * as a ResultTask. The caller must pair each type with a target of the matching class, or the cast
 * throws when the task runs.
 */
package app.ui.search;

import android.content.Context;
import android.content.Intent;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;
import android.util.Log;

import app.home.widget.DateWeatherWidget;
import app.home.widget.DayOfWeekWidget;
import app.widget2.ClockView;
import app.widget4.BatteryWidget;
import app.widget4.CalendarWidget;
import app.widget4.WeatherWidget;

import apploader.AppListLoader;

import app.catalog.AppCatalog;

import com.theme.florencialauncher.Launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import graphics.TintMode;

import tasks.ResultTask;

import core.WidgetConfig;
import core.WidgetUtils;

public final class RefreshTask implements Runnable {

    /**
     * Fixed at construction; any value outside 0 to 7 selects the app-list branch.
     */
    public final int type;
    public final Object target;

    public RefreshTask(Object object, int type) {
        this.type = type;
        target = object;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                GreetingView g = (GreetingView) target;
                // Same work as GreetingView.onTimeTick; the ticking check skips views detached
                // before the task ran.
                if (g.ticking) {
                    g.hour = Integer.parseInt(WidgetUtils.formatDate("HH"));
                    g.invalidate();
                }
                break;
            }

            case 1: {
                BatteryWidget b = (BatteryWidget) target;
                // Each widget case checks attached at run time because the task may run after the
                // widget has left the window.
                if (b.attached) {
                    // The int cast drops any fractional part of the level.
                    b.batteryLevel = (int) WidgetUtils.getBatteryLevel(b.context);
                    b.charging = WidgetUtils.isCharging(b.context);
                    b.invalidate();
                }
                break;
            }

            case 2: {
                CalendarWidget c = (CalendarWidget) target;
                if (c.attached) {
                    c.monthName = WidgetUtils.formatDate("MMMM");
                    c.dayName = WidgetUtils.formatDate("EEEE");
                    c.yearText = WidgetUtils.formatDate("yyyy");
                    c.invalidate();
                }
                break;
            }

            case 3: {
                ClockView c = (ClockView) target;
                if (c.attached) {
                    c.updateTime();
                    c.invalidate();
                }
                break;
            }

            case 4: {
                WeatherWidget c = (WeatherWidget) target;
                if (c.attached) {
                    c.updateWeatherText();
                    c.invalidate();
                }
                break;
            }
            case 5: {
                DateWeatherWidget d = (DateWeatherWidget) target;
                if (d.attached) {
                    d.dayText = WidgetUtils.formatDate("dd");
                    d.monthText = WidgetUtils.formatDate("MMMM");
                    // H gives the hour without zero padding, from 0 to 23.
                    d.hour = Integer.parseInt(WidgetUtils.formatDate("H"));
                    d.invalidate();
                }
                break;
            }
            case 6: {
                DayOfWeekWidget d = (DayOfWeekWidget) target;
                if (d.attached) {
                    d.dayText = WidgetUtils.formatDate("EEE");
                    d.invalidate();
                }
                break;
            }
            case 7: {
                app.home.widget.WeatherWidget w = (app.home.widget.WeatherWidget) target;
                if (w.attached) {
                    w.refreshData();
                    w.invalidate();
                }
                break;
            }

            default: {
                AppListLoader loader = (AppListLoader) target;
                Log.d("Wallpaper_Fix", "App Loading..Executing Task Now..");
                ArrayList<WidgetConfig> apps = new ArrayList<>();
                AppCatalog catalog = new AppCatalog();
                // prepare runs before the caches and loadedApps are touched, and loadedApps is
                // cleared so that afterwards it holds only keys found in this pass.
                loader.prepare();
                catalog.init(loader.context);
                loader.loadedApps.clear();
                // systemIcons is true only when the icon pack setting equals "SYSTEM". isLauncher is
                // true only when it equals this launcher's package name.
                boolean systemIcons = Launcher.instance.getIconPack().equals("SYSTEM");
                String current = Launcher.instance.getIconPack();
                boolean isLauncher = current.equals("com.theme.florencialauncher");
                HashSet<String> hiddenApps = Launcher.prefs.getHiddenApps();
                // A null hidden set turns filtering off instead of failing on contains.
                boolean noHiddenCheck = hiddenApps == null;
                if (Build.VERSION.SDK_INT >= 26) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        // On API 26 and later, apps come from LauncherApps for every user profile,
                        // so each profile's activities become separate entries carrying their
                        // UserHandle.
                        LauncherApps launcherApps = (LauncherApps) loader.context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
                        Iterator<UserHandle> it = launcherApps.getProfiles().iterator();
                        while (it.hasNext()) {
                            UserHandle user = it.next();
                            // A null package asks for all launchable activities of that profile.
                            List<LauncherActivityInfo> list = launcherApps.getActivityList(null, user);
                            for (LauncherActivityInfo activityInfo : list) {
                                // Per-entry try: an exception drops only that activity, and the
                                // loop goes on to the next one.
                                try {
                                    String packageName = activityInfo.getComponentName().getPackageName();
                                    String className = activityInfo.getComponentName().getClassName();
                                    WidgetConfig app = new WidgetConfig();
                                    // The component string is package/class, and the key built
                                    // from it drives every cache lookup below.
                                    app.setComponent(packageName + "/" + className);
                                    app.kind = 1;
                                    app.user = user;
                                    // prefix is empty, so a label is just the cached or loaded
                                    // text plus any profile suffix.
                                    String prefix = "";
                                    // A cached label gets the same profile suffix. On a miss, the
                                    // label is read from the activity and the bare label goes into
                                    // the cache.
                                    if (Launcher.labelCache.get(app.getKey()) != null)
                                        app.label = prefix + Launcher.labelCache.get(app.getKey())
                                                + (user.toString().equals("UserHandle{0}") ? "" : "(Clone)");
                                    else {
                                        StringBuilder sb = new StringBuilder(prefix);
                                        String loadLabel = activityInfo.getLabel().toString();
                                        // An empty label is replaced by a fixed placeholder string
                                        // before it is shown and cached.
                                        if (loadLabel.isEmpty()) {
                                            loadLabel = "zzzzzzzzzzzzzzzzzzzzyyyyxxxwwwvvvuuutttsss";
                                        }
                                        sb.append(loadLabel);
                                        if (!user.toString().equals("UserHandle{0}"))
                                            sb.append("(Clone)");
                                        app.label = sb.toString();
                                        Launcher.labelCache.put(app.getKey(), loadLabel);
                                    }
                                    // Icons are loaded only on a cache miss, passing the icon pack
                                    // choice flags computed above.
                                    if (Launcher.iconCache.get(app.getKey()) == null)
                                        loader.loadAppIcon(activityInfo, app, loader.iconPack, systemIcons, isLauncher);
                                    // Hidden apps are still recorded in loadedApps but never reach
                                    // the sorted list.
                                    loader.loadedApps.add(app.getKey());
                                    if (noHiddenCheck || (!hiddenApps.contains(app.getKey()))) {
                                        apps.add(app);
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                } else {
                    // Before API 26 only launcher activities found through the package manager are
                    // queried; no user is set and no clone suffix is added.
                    Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
                    launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    Iterator<ResolveInfo> it = loader.packageManager.queryIntentActivities(launcherIntent, 0).iterator();
                    while (it.hasNext()) {
                        ResolveInfo resolveInfo = it.next();
                        try {
                            WidgetConfig app2 = new WidgetConfig();
                            String packageName = resolveInfo.activityInfo.packageName;
                            String className = resolveInfo.activityInfo.name;
                            app2.setComponent(packageName + "/" + className);
                            app2.kind = 1;
                            String prefix = "";
                            if (Launcher.labelCache.get(app2.getKey()) != null)
                                app2.label = prefix + Launcher.labelCache.get(app2.getKey());
                            else {
                                String label = resolveInfo.activityInfo.loadLabel(loader.packageManager).toString();
                                if (label.isEmpty()) {
                                    label = "zzzzzzzzzzzzzzzzzzzzyyyyxxxwwwvvvuuutttsss";
                                }
                                app2.label = prefix + label;
                                Launcher.labelCache.put(app2.getKey(), label);
                            }
                            if (Launcher.iconCache.get(app2.getKey()) == null)
                                loader.loadAppIcon(resolveInfo, app2, loader.iconPack, systemIcons, isLauncher);
                            loader.loadedApps.add(app2.getKey());
                            if (noHiddenCheck || (!hiddenApps.contains(app2.getKey()))) {
                                apps.add(app2);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }

                // TintMode, built with the loader and 3, serves as the comparator that orders the
                // list.
                Collections.sort(apps, new TintMode(loader, 3));
                // Posting through a main-looper Handler delivers the list via ResultTask type 6 on
                // the UI thread, whichever thread ran this task.
                new Handler(Looper.getMainLooper()).post(new ResultTask(6, loader, apps));
            }
        }
    }
}
