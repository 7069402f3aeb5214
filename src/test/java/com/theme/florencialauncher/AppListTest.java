/*
 * Checks the Launcher's app list under Robolectric: installed launchable apps end up in
 * appListEntries sorted by label without regard to case, and the app whose key is in the
 * hidden-apps preference is left out. Two install helpers feed the two sources the Launcher reads:
 * LauncherApps, and on Android before 8 the package manager's launcher query. start stores the
 * hidden key, clears the static label cache and polls until the list is filled. The tests then
 * send touch events to open the list, tap an entry and close it with back.
 */
package com.theme.florencialauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** The app list: loaded off the main thread at start, opened by a swipe up, a tap starts the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppListTest {

    /** An installed app with a launcher activity, as the package manager and LauncherApps report it. */
    private static void install(String packageName, String label) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".Main";
        activity.nonLocalizedLabel = label;
        activity.applicationInfo = new ApplicationInfo();
        activity.applicationInfo.packageName = packageName;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = activity.applicationInfo;
        info.activities = new ActivityInfo[] {activity};
        // The package manager must know the package too. The LauncherActivityInfo that wraps this
        // activity for the current user is built by reflection through its (Context,
        // LauncherActivityInfoInternal) constructor.
        shadowOf(app.getPackageManager()).installPackage(info);
        LauncherActivityInfo launchable = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                ClassParameter.from(Context.class, app),
                ClassParameter.from(LauncherActivityInfoInternal.class,
                        new LauncherActivityInfoInternal(activity, null, Process.myUserHandle())));
        shadowOf(app.getSystemService(LauncherApps.class)).addActivity(Process.myUserHandle(), launchable);
    }

    /** An installed app that only the package manager's launcher query reports. */
    private static void installForQuery(String packageName, String label) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // addActivityIfNotPresent returns the registered ActivityInfo, so the label is set on it
        // directly; the MAIN and LAUNCHER filter added next is what makes a launcher query return
        // the activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter launchable = new IntentFilter(Intent.ACTION_MAIN);
        launchable.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launchable);
    }

    /** Starts the Launcher with one app hidden and waits until its app list is loaded. */
    private static Launcher start(String hiddenKey) {
        Application app = RuntimeEnvironment.getApplication();
        // The Launcher reads the default preferences, named after the package plus _preferences,
        // and commit writes them before the activity starts. A hidden key has the form activity
        // name, ##, package name.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putStringSet(app.getString(R.string.pref_key__hidden_apps), new HashSet<>(Arrays.asList(hiddenKey)))
                .commit();
        // labelCache is static and outlives a test, so labels left over from another test are
        // dropped first.
        Launcher.labelCache.clear();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Up to 1000 rounds of 10 ms: the sleep lets the loading thread work, and idle delivers
        // what it posted to the main thread. If the list stays empty, the caller's asserts fail.
        for (int i = 0; i < 1000 && launcher.appListEntries.isEmpty(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        return launcher;
    }

    private static List<String> labels(Launcher launcher) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < launcher.appListEntries.getCount(); i++) {
            labels.add(launcher.appListEntries.getItem(i).label);
        }
        return labels;
    }

    @Test
    public void swipeUpShowsTheAppsByLabelWithoutHiddenAndATapStartsOne() {
        install("org.beta", "beta");
        install("org.hidden", "Hidden");
        install("org.alpha", "Alpha");
        install("org.zulu", "Zulu");
        Launcher launcher = start("org.hidden.Main##org.hidden");
        // beta sitting between Alpha and Zulu shows that the sort ignores case.
        assertEquals(Arrays.asList("Alpha", "beta", "Zulu"), labels(launcher));
        // The hidden app is still labelled and cached; it is only left out of the list.
        assertEquals("Hidden", Launcher.labelCache.get("org.hidden.Main##org.hidden"));
        assertNotNull(Launcher.iconCache.get("org.alpha.Main##org.alpha"));
        assertEquals(View.GONE, launcher.appList.getVisibility());
        // An upward drag of 400 px, from y 700 to y 300 at one x, opens the list.
        launcher.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 700, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 300, 500, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 300, 300, 0));
        assertEquals(View.VISIBLE, launcher.appList.getVisibility());
        // Idling lets the list lay out its rows, so child 2, the third entry, has a position to
        // tap.
        shadowOf(Looper.getMainLooper()).idle();
        View zulu = launcher.appList.getChildAt(2);
        assertEquals("Zulu", ((TextView) zulu).getText().toString());
        float x = zulu.getLeft() + zulu.getWidth() / 2f;
        float y = zulu.getTop() + zulu.getHeight() / 2f;
        launcher.appList.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        launcher.appList.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        // The click runs after the up event is handled, so the looper is idled before the started
        // Intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(new ComponentName("org.zulu", "org.zulu.Main"), started.getComponent());
        launcher.onBackPressed();
        assertEquals(View.GONE, launcher.appList.getVisibility());
    }

    @Test
    public void beforeAndroid8TheLauncherQueryListsAppsAndAnEmptyLabelSortsLast() {
        installForQuery("org.mango", "Mango");
        installForQuery("org.blank", "");
        installForQuery("org.apple", "apple");
        installForQuery("org.secret", "Secret");
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field, so it is restored in finally for the tests that follow.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 25);
        try {
            List<String> labels = labels(start("org.secret.Main##org.secret"));
            // The Launcher itself is one of the launchable apps.
            assertEquals(Arrays.asList("apple", "Launcher", "Mango"), labels.subList(0, 3));
            // The app with an empty label is listed under a label starting with zzzz, which sorts
            // after every letter.
            assertTrue(labels.get(3).startsWith("zzzz"));
            // Four entries, because the hidden app is left out.
            assertEquals(4, labels.size());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
