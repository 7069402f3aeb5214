/*
 * Holds the resource data for filling the default home screen, and the helpers that fill it. init
 * reads the slot types and each type's candidate, fallback and default packages;
 * activitiesByPackage and homeItems are not set by init and must be assigned before the lookups
 * and placements run. findActivity and findByKey resolve a package or key to one launchable
 * activity map, fromMap turns that map into a home item, and addFirstCandidate and addFallback
 * append at most one item per slot by comparing homeItems' size with its size before the slot.
 * markDefault records a chosen activity in the shared preferences.
 */
package app.catalog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;

import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import core.AppServices;
import core.WidgetConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * The default app engine's catalog: the home slots in placement order and, per role or category,
 * the packages tried for it (res/values/catalog.xml), plus the launchable activities the engine
 * collects and the home items it places.
 */
public class AppCatalog {
    /**
     * One CatalogSlot per entry of the catalog_slots integer array, kept in the array's order;
     * each entry becomes the slot's type.
     */
    public List<CatalogSlot> slots;
    public HashSet<String> activityKeys;
    /**
     * Package name to that package's launchable activities; each map carries
     * KEY_APP_ACTIVITY_NAME, KEY_APP_PACKAGE_NAME and KEY_APP_RESOLVE_INFO, which the methods
     * below read. The first map of a list is what findActivity falls back to.
     */
    public HashMap<String, List<Map<String, Object>>> activitiesByPackage;
    /**
     * The items placed so far; the add methods compare its size with a slot's starting size to
     * tell whether the slot is already filled.
     */
    public ArrayList<WidgetConfig> homeItems;
    private Context context;

    /**
     * Package lists read by init from the string arrays of the same names, one list per role or
     * category type.
     */
    public List<String> phoneCandidates, messagingCandidates, cameraCandidates, galleryCandidates, clockCandidates,
            calculatorCandidates, calendarCandidates, settingsCandidates, contactsCandidates, type13Candidates,
            type21Candidates;
    public List<String> phoneFallbacks, messagingFallbacks, browserFallbacks, cameraFallbacks, galleryFallbacks,
            clockFallbacks, calculatorFallbacks, calendarFallbacks, settingsFallbacks, contactsFallbacks,
            type5Fallbacks, type6Fallbacks, type7Fallbacks, type8Fallbacks, type9Fallbacks, type10Fallbacks,
            type11Fallbacks, type13Fallbacks, type16Fallbacks, type17Fallbacks, type21Fallbacks, type22Fallbacks,
            type23Fallbacks, type24Fallbacks, type25Fallbacks, type26Fallbacks, type27Fallbacks, type28Fallbacks,
            type29Fallbacks, type30Fallbacks, type31Fallbacks, type32Fallbacks, type33Fallbacks;
    /**
     * Single package names, each read from one string resource; addFallback tries such a package
     * as a one-element list after the fallbacks.
     */
    public String galleryDefault, type5Default, type6Default, type7Default, type8Default, type9Default,
            type10Default, type11Default, type16Default, type22Default, type23Default, type24Default, type25Default,
            type26Default, type27Default, type28Default, type29Default, type30Default, type31Default,
            type32Default, type33Default;

    /** Reads the slots, candidates, fallbacks and defaults. */
    public void init(Context context) {
        this.context = context;
        Resources res = context.getResources();
        slots = new ArrayList<>();
        // getIntArray keeps the resource order, so the slots come out in the order the array lists
        // them.
        for (int type : res.getIntArray(R.array.catalog_slots)) {
            slots.add(new CatalogSlot(type));
        }
        phoneCandidates = list(res, R.array.phone_candidates);
        messagingCandidates = list(res, R.array.messaging_candidates);
        cameraCandidates = list(res, R.array.camera_candidates);
        galleryCandidates = list(res, R.array.gallery_candidates);
        clockCandidates = list(res, R.array.clock_candidates);
        calculatorCandidates = list(res, R.array.calculator_candidates);
        calendarCandidates = list(res, R.array.calendar_candidates);
        settingsCandidates = list(res, R.array.settings_candidates);
        contactsCandidates = list(res, R.array.contacts_candidates);
        type13Candidates = list(res, R.array.type13_candidates);
        type21Candidates = list(res, R.array.type21_candidates);
        phoneFallbacks = list(res, R.array.phone_fallbacks);
        messagingFallbacks = list(res, R.array.messaging_fallbacks);
        browserFallbacks = list(res, R.array.browser_fallbacks);
        cameraFallbacks = list(res, R.array.camera_fallbacks);
        galleryFallbacks = list(res, R.array.gallery_fallbacks);
        clockFallbacks = list(res, R.array.clock_fallbacks);
        calculatorFallbacks = list(res, R.array.calculator_fallbacks);
        calendarFallbacks = list(res, R.array.calendar_fallbacks);
        settingsFallbacks = list(res, R.array.settings_fallbacks);
        contactsFallbacks = list(res, R.array.contacts_fallbacks);
        type5Fallbacks = list(res, R.array.type5_fallbacks);
        type6Fallbacks = list(res, R.array.type6_fallbacks);
        type7Fallbacks = list(res, R.array.type7_fallbacks);
        type8Fallbacks = list(res, R.array.type8_fallbacks);
        type9Fallbacks = list(res, R.array.type9_fallbacks);
        type10Fallbacks = list(res, R.array.type10_fallbacks);
        type11Fallbacks = list(res, R.array.type11_fallbacks);
        type13Fallbacks = list(res, R.array.type13_fallbacks);
        type16Fallbacks = list(res, R.array.type16_fallbacks);
        type17Fallbacks = list(res, R.array.type17_fallbacks);
        type21Fallbacks = list(res, R.array.type21_fallbacks);
        type22Fallbacks = list(res, R.array.type22_fallbacks);
        type23Fallbacks = list(res, R.array.type23_fallbacks);
        type24Fallbacks = list(res, R.array.type24_fallbacks);
        type25Fallbacks = list(res, R.array.type25_fallbacks);
        type26Fallbacks = list(res, R.array.type26_fallbacks);
        type27Fallbacks = list(res, R.array.type27_fallbacks);
        type28Fallbacks = list(res, R.array.type28_fallbacks);
        type29Fallbacks = list(res, R.array.type29_fallbacks);
        type30Fallbacks = list(res, R.array.type30_fallbacks);
        type31Fallbacks = list(res, R.array.type31_fallbacks);
        type32Fallbacks = list(res, R.array.type32_fallbacks);
        type33Fallbacks = list(res, R.array.type33_fallbacks);
        galleryDefault = res.getString(R.string.gallery_default);
        type5Default = res.getString(R.string.type5_default);
        type6Default = res.getString(R.string.type6_default);
        type7Default = res.getString(R.string.type7_default);
        type8Default = res.getString(R.string.type8_default);
        type9Default = res.getString(R.string.type9_default);
        type10Default = res.getString(R.string.type10_default);
        type11Default = res.getString(R.string.type11_default);
        type16Default = res.getString(R.string.type16_default);
        type22Default = res.getString(R.string.type22_default);
        type23Default = res.getString(R.string.type23_default);
        type24Default = res.getString(R.string.type24_default);
        type25Default = res.getString(R.string.type25_default);
        type26Default = res.getString(R.string.type26_default);
        type27Default = res.getString(R.string.type27_default);
        type28Default = res.getString(R.string.type28_default);
        type29Default = res.getString(R.string.type29_default);
        type30Default = res.getString(R.string.type30_default);
        type31Default = res.getString(R.string.type31_default);
        type32Default = res.getString(R.string.type32_default);
        type33Default = res.getString(R.string.type33_default);
    }

    private static List<String> list(Resources res, int arrayId) {
        // Copied into an ArrayList because Arrays.asList returns a fixed-size view; the copy can
        // be added to and removed from.
        return new ArrayList<>(Arrays.asList(res.getStringArray(arrayId)));
    }

    /**
     * The launchable activity of the package with this class name, else the package's first
     * launchable activity (a role's handler is often not the app's launcher activity); null if the
     * package has none.
     */
    public Map<String, Object> findActivity(String packageName, String className) {
        // A package that has no entry in the map gives null before any scan.
        List<Map<String, Object>> activities = activitiesByPackage.get(packageName);
        if (activities == null) {
            return null;
        }
        for (Map<String, Object> activity : activities) {
            // equals is called on the stored name, so a null className never matches and the scan
            // falls through to the first activity; e.g. a package with activities A and B, asked
            // for B, gets B, and asked for null or C, gets A.
            if (activity.get("KEY_APP_ACTIVITY_NAME").equals(className)) {
                return activity;
            }
        }
        return activities.get(0);
    }

    /** The launchable activity of an "activity##package" key, or null. */
    public Map<String, Object> findByKey(String key) {
        // Example: "a.Main##a" splits into parts[0] "a.Main", the class name, and parts[1] "a",
        // the package.
        String[] parts = key.split("##");
        List<Map<String, Object>> activities = activitiesByPackage.get(parts[1]);
        if (activities != null) {
            for (Map<String, Object> activity : activities) {
                if (activity.get("KEY_APP_ACTIVITY_NAME").equals(parts[0])) {
                    return activity;
                }
            }
        }
        // Unlike findActivity there is no first-activity fallback, so an unknown class in a known
        // package also gives null.
        return null;
    }

    /** A home app item (kind 2) of a launchable activity, labelled as the launcher lists it. */
    public static WidgetConfig fromMap(Map<String, Object> activity) {
        // Launcher.instance must already be set, since the label is loaded through its
        // PackageManager.
        PackageManager packageManager = Launcher.instance.getPackageManager();
        String label = ((ResolveInfo) activity.get("KEY_APP_RESOLVE_INFO")).loadLabel(packageManager).toString();
        // children stays null for a single app item.
        return createItem(label, (String) activity.get("KEY_APP_PACKAGE_NAME"), (String) activity.get("KEY_APP_ACTIVITY_NAME"), 2, null);
    }

    public static WidgetConfig createItem(String label, String packageName, String activityName, int kind, List<WidgetConfig> children) {
        WidgetConfig item = new WidgetConfig();
        item.label = label;
        item.kind = kind;
        // The component is stored as "package/activity", the same form markDefault writes.
        item.setComponent(packageName + "/" + activityName);
        item.children = children;
        return item;
    }

    /** Places the first installed package of the list, while the slot has no item yet. */
    public void addFirstCandidate(List<String> packages, int sizeBefore) {
        // Every package is still looked up, but only the first installed one found while the size
        // is unchanged is added; e.g. with sizeBefore 4 and packages [p, q, r], where only q and r
        // are installed, q is added and r is skipped because the size is now 5.
        for (String packageName : packages) {
            Map<String, Object> activity = findActivity(packageName, null);
            if (homeItems.size() == sizeBefore && activity != null) {
                homeItems.add(fromMap(activity));
            }
        }
    }

    /** Places the first installed package of the fallbacks, then of the default, while the slot has no item yet. */
    public void addFallback(List<String> fallbacks, CatalogSlot slot, String defaultPackage, int sizeBefore) {
        // Fallbacks go first; once one of them is added, the size check turns the default's turn
        // into a no-op.
        addFirstCandidate(fallbacks, sizeBefore);
        addFirstCandidate(Arrays.asList(defaultPackage), sizeBefore);
    }

    /** Stores the app chosen for a role as the launcher's default app for it. */
    public void markDefault(String role, Map<String, Object> activity) {
        // The value is "package/activity" under the key "default_app_" plus the role, the same
        // form as createItem's component; apply() writes the change asynchronously.
        AppServices.getInstance().weatherData.getPreferences().edit()
                .putString("default_app_" + role, activity.get("KEY_APP_PACKAGE_NAME") + "/" + activity.get("KEY_APP_ACTIVITY_NAME"))
                .apply();
    }
}
