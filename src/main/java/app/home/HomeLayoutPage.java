/*
 * Builds the default set of home-screen items for a launcher page from the installed launchable
 * activities, and answers the per-layout sizing, color and SQL questions for one of several layout
 * variants chosen by an integer type. The catalog constructor scans launcher activities into an
 * AppCatalog, walks the catalog's slots through system intents, candidate lists and fallbacks,
 * fills and pads the list to 42 items, may turn the last item into a two-app folder, releases the
 * catalog tables and splits the items into primary and secondary lists. The layout-manager
 * constructor instead puts a GridLayoutManager2 and a Rect into those same inherited fields, and
 * the geometry methods cast to them, measuring along width for type 0 and along height otherwise,
 * with getMarginBoxSize using the opposite axis. The SQL builders emit one multi-row INSERT per
 * call and take item and folder values from nextItem() and nextFolder() in row order.
 */
package app.home;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.util.Log;
import android.view.View;

import app.catalog.AppCatalog;
import app.catalog.CatalogSlot;
import core.AppServices;
import app.model.CoverShape;
import app.model.PageType;
import core.WeatherData;
import core.WidgetConfig;
import core.WidgetUtils;
import app.util.AnchorType;
import app.widget.WidgetFormatUtils;

import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every per-type answer below switches on type. The inherited fields primary and secondary hold
 * different runtime classes depending on which constructor ran: lists of WidgetConfig after the
 * catalog constructor, and a GridLayoutManager2 and a Rect after the layout-manager constructor.
 * The geometry methods cast to the second pair, so they need an instance built by the
 * layout-manager constructor; on a catalog-built instance the cast throws ClassCastException.
 */
public final class HomeLayoutPage extends LayoutPage{
    /**
     * Chooses the layout variant for the whole object. Being final, it fixes the page's SQL text,
     * colors, sizes and measuring axis for its lifetime. In the geometry methods, type 0 works on
     * width, left and right, while every other value works on height, top and bottom, except
     * getMarginBoxSize, which reverses this.
     */
    public final int type;

    // Builds the default home items from the installed apps.
    public HomeLayoutPage(int type) {
        this.type = type;
        // This constructor starts lastTotalSpace at -1, while the layout-manager constructor
        // starts it at Integer.MIN_VALUE, so code that reads the field sees a different initial
        // value depending on how the page was made.
        this.lastTotalSpace = -1;

        // A new catalog is created for each page, so the lookup tables built below exist only
        // inside this object; they are cleared and set to null near the end of the constructor,
        // leaving only homeItems in use.
        AppCatalog appCatalog = new AppCatalog();

        // Launcher.instance must already be set when this runs: it supplies the catalog init, the
        // package manager, the default SMS package lookup and the folder label string, and a null
        // value fails at the first of these uses with NullPointerException.
        Launcher launcher = Launcher.instance;
        WeatherData weatherData = AppServices.getInstance().weatherData;

        Log.d("LAUNCHER_LOG", "There is no default app configured yet, so going to run default app engine.");

        // Nothing in this constructor fills slots or the candidate, fallback and default tables
        // that the slot loop reads, so they must be ready by the time init returns; only
        // activityKeys, activitiesByPackage and homeItems are assigned here.
        appCatalog.init(launcher);

        PackageManager packageManager = launcher.getPackageManager();

        // ACTION_MAIN with CATEGORY_LAUNCHER is the standard query for activities shown as app
        // icons. Flags 0 on the query below apply no extra match filtering, and the resulting list
        // is the only source of keys that the fill and folder steps later draw from.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> listOfAvailableLaunchableApps = packageManager.queryIntentActivities(launcherIntent, 0);
        // Both tables are replaced, so anything init stored in these two fields is discarded.
        // Because activityKeys is a HashSet, a component reported twice yields a single key, and
        // its iteration order, which the fill and folder steps follow, is unspecified.
        appCatalog.activityKeys = new HashSet<>();
        appCatalog.activitiesByPackage = new HashMap<>();

        for (ResolveInfo resolveInfo : listOfAvailableLaunchableApps) {
            String packageName = resolveInfo.activityInfo.packageName;
            String activityName = resolveInfo.activityInfo.name;

            // The key is activity name, then "##", then package name, for example "a.b.Main##a.b".
            // The folder step splits keys on "##" and reads index 0 as the activity and index 1 as
            // the package, so this order must not change.
            String activityKey = WidgetFormatUtils.concatThree(activityName, "##", packageName);
            appCatalog.activityKeys.add(activityKey);

            // Activities are grouped per package: the first activity of a package creates its
            // list, later ones are appended. Each entry holds the package name, activity name and
            // ResolveInfo under fixed string keys, in the same Map<String, Object> shape that
            // findActivity and findByKey return and fromMap consumes.
            if (appCatalog.activitiesByPackage.get(packageName) == null) {
                List<Map<String, Object>> activities = new LinkedList();
                Map<String, Object> activity = new HashMap();
                activity.put("KEY_APP_PACKAGE_NAME", packageName);
                activity.put("KEY_APP_ACTIVITY_NAME", activityName);
                activity.put("KEY_APP_RESOLVE_INFO", resolveInfo);
                activities.add(activity);
                appCatalog.activitiesByPackage.put(packageName, activities);
            } else {
                List<Map<String, Object>> list = appCatalog.activitiesByPackage.get(packageName);
                Map<String, Object> activity = new HashMap();
                activity.put("KEY_APP_PACKAGE_NAME", packageName);
                activity.put("KEY_APP_ACTIVITY_NAME", activityName);
                activity.put("KEY_APP_RESOLVE_INFO", resolveInfo);
                list.add(activity);
                // Putting the list back under the same key has no effect, since the list was
                // already modified in place by the add above.
                appCatalog.activitiesByPackage.put(packageName, list);
            }
        }

        // Output list of the whole constructor. For each slot, the loop below may add an item from
        // a resolved system handler, from the first matching catalog candidate, or from a fallback
        // list, each tried only if the earlier one added nothing.
        appCatalog.homeItems = new ArrayList<>();

        // Slots are processed in catalog order, so a slot's position in that list decides where
        // its item lands on the page, shifted by one for every slot after the settings entry
        // inserted at index 4.
        for (CatalogSlot slot : appCatalog.slots) {

            // Size before this slot is handled. Every later test of homeScreen1Size ==
            // homeItems.size() asks whether this slot has produced an item yet. Example: with 7
            // items placed, a phone slot whose dialer is recognized raises the size to 8, so that
            // slot's candidate and fallback steps are skipped.
            int homeScreen1Size = appCatalog.homeItems.size();

            // When exactly four items are placed, a launcher settings entry with kind 7 is added
            // at index 4 before the current slot runs. If the count ever moved past 4 without
            // equaling it, no settings entry would be added. The size is re-read so this slot's
            // unchanged-size tests compare against 5; with the old value 4 they would wrongly
            // treat the slot as already filled.
            if (homeScreen1Size == 4) {
                appCatalog.homeItems.add(appCatalog.createItem("Launcher Settings", "launcher.settings", "launcher.settings.Activity", 7, null));
                homeScreen1Size = appCatalog.homeItems.size();
            }

            // 42 is the hard cap on home items. Once it is reached the remaining slots are
            // skipped, and the fill and padding steps further down also do nothing, because both
            // run only below 42.
            if (homeScreen1Size >= 42) {
                break;
            }

            // The if-chain handles slot types served only from catalog lists, without asking the
            // system. The nested != 17 and != 22 tests send types 17 and 22 to the outer else
            // branches. Types 1, 2, 3, 4, 12, 14, 15, 18, 19 and 20 match nothing here and are
            // handled by the switch that follows; any type matched by neither adds nothing.
            int slotType = slot.type;
            if (slotType == 5) {
                // Each branch hands addFallback the fallback list and default that belong to that
                // slot type, together with the size taken before the slot, so every call for one
                // slot shares the same baseline.
                appCatalog.addFallback(appCatalog.type5Fallbacks, slot, appCatalog.type5Default, homeScreen1Size);
            } else if (slotType == 6) {
                appCatalog.addFallback(appCatalog.type6Fallbacks, slot, appCatalog.type6Default, homeScreen1Size);
            } else if (slotType == 7) {
                appCatalog.addFallback(appCatalog.type7Fallbacks, slot, appCatalog.type7Default, homeScreen1Size);
            } else if (slotType == 8) {
                appCatalog.addFallback(appCatalog.type8Fallbacks, slot, appCatalog.type8Default, homeScreen1Size);
            } else if (slotType == 9) {
                appCatalog.addFallback(appCatalog.type9Fallbacks, slot, appCatalog.type9Default, homeScreen1Size);
            } else if (slotType == 10) {
                appCatalog.addFallback(appCatalog.type10Fallbacks, slot, appCatalog.type10Default, homeScreen1Size);
            } else if (slotType == 11) {
                appCatalog.addFallback(appCatalog.type11Fallbacks, slot, appCatalog.type11Default, homeScreen1Size);
            } else if (slotType == 13) {
                // Types 13 and 21 try their candidate list first and fall back only while the size
                // still equals the pre-slot value. Their fallback default is the empty string, as
                // for type 17 and every intent-based slot except gallery.
                appCatalog.addFirstCandidate(appCatalog.type13Candidates, homeScreen1Size);
                if (homeScreen1Size == appCatalog.homeItems.size()) {
                    appCatalog.addFallback(appCatalog.type13Fallbacks, slot, "", homeScreen1Size);
                }
            } else if (slotType == 16) {
                appCatalog.addFallback(appCatalog.type16Fallbacks, slot, appCatalog.type16Default, homeScreen1Size);
            } else if (slotType != 17) {
                if (slotType == 21) {
                    appCatalog.addFirstCandidate(appCatalog.type21Candidates, homeScreen1Size);
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFallback(appCatalog.type21Fallbacks, slot, "", homeScreen1Size);
                    }
                } else if (slotType != 22) {
                    if (slotType == 23) {
                        appCatalog.addFallback(appCatalog.type23Fallbacks, slot, appCatalog.type23Default, homeScreen1Size);
                    } else if (slotType == 24) {
                        appCatalog.addFallback(appCatalog.type24Fallbacks, slot, appCatalog.type24Default, homeScreen1Size);
                    } else if (slotType == 25) {
                        appCatalog.addFallback(appCatalog.type25Fallbacks, slot, appCatalog.type25Default, homeScreen1Size);
                    } else if (slotType == 26) {
                        appCatalog.addFallback(appCatalog.type26Fallbacks, slot, appCatalog.type26Default, homeScreen1Size);
                    } else if (slotType == 27) {
                        appCatalog.addFallback(appCatalog.type27Fallbacks, slot, appCatalog.type27Default, homeScreen1Size);
                    } else if (slotType == 28) {
                        appCatalog.addFallback(appCatalog.type28Fallbacks, slot, appCatalog.type28Default, homeScreen1Size);
                    } else if (slotType == 29) {
                        appCatalog.addFallback(appCatalog.type29Fallbacks, slot, appCatalog.type29Default, homeScreen1Size);
                    } else if (slotType == 30) {
                        appCatalog.addFallback(appCatalog.type30Fallbacks, slot, appCatalog.type30Default, homeScreen1Size);
                    } else if (slotType == 31) {
                        appCatalog.addFallback(appCatalog.type31Fallbacks, slot, appCatalog.type31Default, homeScreen1Size);
                    } else if (slotType == 32) {
                        appCatalog.addFallback(appCatalog.type32Fallbacks, slot, appCatalog.type32Default, homeScreen1Size);
                    } else if (slotType == 33) {
                        appCatalog.addFallback(appCatalog.type33Fallbacks, slot, appCatalog.type33Default, homeScreen1Size);
                    }
                } else {
                    appCatalog.addFallback(appCatalog.type22Fallbacks, slot, appCatalog.type22Default, homeScreen1Size);
                }
            } else {
                // Type 17 has no candidate step and no default of its own; it goes straight to its
                // fallback list with an empty default.
                appCatalog.addFallback(appCatalog.type17Fallbacks, slot, "", homeScreen1Size);
            }

            // Second dispatch on the same slot type, for slots resolved through the system first.
            // Each case goes through stages in a fixed order: the system default handler, then the
            // full handler list, then the catalog candidate list, then the fallback list, each
            // stage guarded by the unchanged-size test so that the first stage adding an item ends
            // the chain.
            switch (slot.type) {
                case 1:
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        // ACTION_DIAL with CATEGORY_DEFAULT is the intent a dialer app answers, so
                        // its handlers are the phone apps installed.
                        Intent dialIntent = new Intent("android.intent.action.DIAL");
                        dialIntent.addCategory("android.intent.category.DEFAULT");
                        // The intent is only resolved
                        // and queried here, never started, and flags play no part in matching, so
                        // this does not change which activity is found.
                        dialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Stays null until findActivity recognizes a handler; an app that handles
                        // the intent but that findActivity does not return an entry for is passed
                        // over.
                        Map<String, Object> phoneActivity = null;

                        try {
                            // PackageManager.MATCH_DEFAULT_ONLY means only activities
                            // declaring CATEGORY_DEFAULT are considered. If nothing resolves,
                            // resolveActivity returns null and reading activityInfo throws. The
                            // catch turns that into a fall-through to the full handler list.
                            ActivityInfo defaultHandler = packageManager.resolveActivity(dialIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
                            // findActivity maps the system-chosen component to the catalog's entry
                            // for it. A null result, for whatever reason, leaves phoneActivity
                            // null and triggers the full handler scan below.
                            phoneActivity = appCatalog.findActivity(defaultHandler.packageName, defaultHandler.name);
                        } catch (Exception ignored) {
                        }

                        if (phoneActivity == null) {
                            // Every DIAL handler is listed and the first one findActivity
                            // recognizes wins, so the result depends on the order in which the
                            // package manager returns handlers.
                            Iterator<ResolveInfo> dialIterator = packageManager.queryIntentActivities(dialIntent, 0).iterator();
                            while (true) {
                                if (!dialIterator.hasNext()) {
                                    break;
                                }
                                ActivityInfo handler = dialIterator.next().activityInfo;
                                phoneActivity = appCatalog.findActivity(handler.packageName, handler.name);
                                if (phoneActivity != null) {
                                    break;
                                }

                            }
                        }

                        if (phoneActivity != null) {
                            // fromMap turns the entry into a home item and markDefault records it
                            // under the label "Phone". Every intent-based case below uses this
                            // same pair, each with its own label.
                            appCatalog.homeItems.add(AppCatalog.fromMap(phoneActivity));
                            appCatalog.markDefault("Phone", phoneActivity);
                        }
                    }
                    // Reached only when no dialer was recognized. The candidate list is tried
                    // next, and the fallback list only if the candidate step added nothing, since
                    // both are guarded by the same pre-slot size.
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFirstCandidate(appCatalog.phoneCandidates, homeScreen1Size);
                    }
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFallback(appCatalog.phoneFallbacks, slot, "", homeScreen1Size);
                        break;
                    }
                    break;
                case 2:
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        // MAIN with APP_MESSAGING selects the messaging app category. setFlags
                        // replaces any flags already set, unlike addFlags in the phone case.
                        Intent messagingIntent = new Intent();
                        messagingIntent.setAction("android.intent.action.MAIN");
                        messagingIntent.addCategory("android.intent.category.APP_MESSAGING");
                        messagingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Map<String, Object> messagingActivity = null;

                        try {
                            // Same default-handler attempt as for the phone slot: if
                            // resolveActivity returns null, reading activityInfo throws inside the
                            // try, the exception is swallowed and the handler list is scanned
                            // instead.
                            ActivityInfo defaultHandler = packageManager.resolveActivity(messagingIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
                            messagingActivity = appCatalog.findActivity(defaultHandler.packageName, defaultHandler.name);
                        } catch (Exception ignored2) {

                        }
                        if (messagingActivity == null) {
                            Iterator<ResolveInfo> messagingIterator = packageManager.queryIntentActivities(messagingIntent, 0).iterator();
                            while (true) {
                                if (!messagingIterator.hasNext()) {
                                    // The default SMS package is looked up only inside the loop's
                                    // exit branch, that is, after every APP_MESSAGING handler has
                                    // failed to be recognized by findActivity.
                                    String smsPackage = Telephony.Sms.getDefaultSmsPackage(launcher);

                                    try {
                                        // getApplicationInfo throws NameNotFoundException for a
                                        // package that is not installed; that case is caught and
                                        // the slot moves on to the candidate step with
                                        // messagingActivity still null.
                                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(smsPackage, 0);
                                        messagingActivity = appCatalog.findActivity(applicationInfo.packageName, applicationInfo.name);
                                        if (messagingActivity != null)

                                        break;

                                    } catch (PackageManager.NameNotFoundException ignored2) {

                                    }

                                    // Reached whether or not the SMS lookup found something, so
                                    // the default SMS package is tried at most once and the
                                    // handler loop always ends here once the list runs out.
                                    break;
                                }

                                // Handlers are visited in list order and the first recognized one
                                // ends the scan, leaving messagingActivity set for the add below.
                                ActivityInfo handler = messagingIterator.next().activityInfo;
                                messagingActivity = appCatalog.findActivity(handler.packageName, handler.name);
                                if (messagingActivity != null)
                                    break;
                            }
                        }

                        if (messagingActivity != null) {
                            appCatalog.homeItems.add(AppCatalog.fromMap(messagingActivity));
                            appCatalog.markDefault("Messaging", messagingActivity);
                        }
                    }
                    // Messaging follows the same candidate-then-fallback order as the phone slot,
                    // each step running only while nothing has been added for this slot.
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFirstCandidate(appCatalog.messagingCandidates, homeScreen1Size);
                    }
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFallback(appCatalog.messagingFallbacks, slot, "", homeScreen1Size);
                        break;
                    }
                    break;
                case 3:
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://"));
                        Map<String, Object> browserActivity = null;

                        try {
                            ActivityInfo defaultHandler = packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
                            browserActivity = appCatalog.findActivity(defaultHandler.packageName, defaultHandler.name);
                        } catch (Exception ignored3) {

                        }

                        if (browserActivity == null) {
                            // Used only when the VIEW default was not recognized. This second
                            // intent, MAIN with DEFAULT and APP_BROWSER, gets its default handler
                            // tried first and then its full handler list.
                            Intent browserMainIntent = new Intent();
                            browserMainIntent.setAction("android.intent.action.MAIN");
                            browserMainIntent.addCategory("android.intent.category.DEFAULT");
                            browserMainIntent.addCategory("android.intent.category.APP_BROWSER");

                            try {
                                ActivityInfo defaultHandler = packageManager.resolveActivity(browserMainIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
                                browserActivity = appCatalog.findActivity(defaultHandler.packageName, defaultHandler.name);
                            } catch (Exception ignored4) {

                            }

                            if (browserActivity == null) {
                                // Full scan of APP_BROWSER handlers; the first one findActivity
                                // recognizes wins. When this also finds nothing, browserActivity
                                // stays null and nothing is added.
                                Iterator<ResolveInfo> browserIterator = packageManager.queryIntentActivities(browserMainIntent, 0).iterator();
                                while (true) {
                                    if (!browserIterator.hasNext()) {
                                        break;
                                    }
                                    ActivityInfo handler = browserIterator.next().activityInfo;
                                    browserActivity = appCatalog.findActivity(handler.packageName, handler.name);
                                    if (browserActivity != null) {
                                        break;
                                    }
                                }
                            }
                        }

                        if (browserActivity != null) {
                            appCatalog.homeItems.add(AppCatalog.fromMap(browserActivity));
                            appCatalog.markDefault("Browser", browserActivity);
                        }
                    }
                    // The browser slot has no candidate step: an unrecognized browser goes
                    // straight to the fallback list with an empty default.
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFallback(appCatalog.browserFallbacks, slot, "", homeScreen1Size);
                        break;
                    }
                    break;
                case 4:
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        // IMAGE_CAPTURE is the intent a camera app answers; setFlags replaces all
                        // flags on the intent.
                        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                        cameraIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Map<String, Object> cameraActivity = null;

                        try {
                            ActivityInfo defaultHandler = packageManager.resolveActivity(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
                            cameraActivity = appCatalog.findActivity(defaultHandler.packageName, defaultHandler.name);
                        } catch (Exception ignored5) {

                        }

                        if (cameraActivity == null) {
                            // Full list of IMAGE_CAPTURE handlers, scanned in package-manager
                            // order until findActivity recognizes one.
                            Iterator<ResolveInfo> cameraIterator = packageManager.queryIntentActivities(cameraIntent, 0).iterator();
                            while (true) {
                                if (!cameraIterator.hasNext()) {
                                    break;
                                }

                                ActivityInfo handler = cameraIterator.next().activityInfo;
                                cameraActivity = appCatalog.findActivity(handler.packageName, handler.name);
                                if (cameraActivity != null) {
                                    break;
                                }
                            }
                        }

                        if (cameraActivity != null) {
                            appCatalog.homeItems.add(AppCatalog.fromMap(cameraActivity));
                            appCatalog.markDefault("Camera", cameraActivity);
                        }
                    }
                    // Camera follows the same candidate-then-fallback order as the phone slot.
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFirstCandidate(appCatalog.cameraCandidates, homeScreen1Size);
                    }
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFallback(appCatalog.cameraFallbacks, slot, "", homeScreen1Size);
                        break;
                    }
                    break;
                case 12:
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        // PICK on the external images content URI is the intent an image picker or
                        // gallery answers; only its default handler is tried.
                        Intent pickIntent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        Map<String, Object> galleryActivity = null;

                        try {
                            ActivityInfo defaultHandler = packageManager.resolveActivity(pickIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
                            galleryActivity = appCatalog.findActivity(defaultHandler.packageName, defaultHandler.name);
                        } catch (Exception ignored6) {

                        }

                        if (galleryActivity == null) {
                            // Used only when the PICK default was not recognized. As with the
                            // browser, the second intent, MAIN with APP_GALLERY, has its default
                            // and then its full handler list tried, while the full list for PICK
                            // is never scanned.
                            Intent galleryIntent = new Intent();
                            galleryIntent.setAction("android.intent.action.MAIN");
                            galleryIntent.addCategory("android.intent.category.APP_GALLERY");
                            galleryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                ActivityInfo defaultHandler = packageManager.resolveActivity(galleryIntent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo;
                                galleryActivity = appCatalog.findActivity(defaultHandler.packageName, defaultHandler.name);
                            } catch (Exception ignored7) {

                            }

                            if (galleryActivity == null) {
                                Iterator<ResolveInfo> galleryIterator = packageManager.queryIntentActivities(galleryIntent, 0).iterator();
                                while (true) {
                                    if (!galleryIterator.hasNext()) {
                                        break;
                                    }

                                    ActivityInfo handler = galleryIterator.next().activityInfo;
                                    galleryActivity = appCatalog.findActivity(handler.packageName, handler.name);
                                    if (galleryActivity != null) {
                                        break;
                                    }
                                }
                            }
                        }

                        if (galleryActivity != null) {
                            appCatalog.homeItems.add(AppCatalog.fromMap(galleryActivity));
                            appCatalog.markDefault("Gallery", galleryActivity);
                        }
                    }

                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFirstCandidate(appCatalog.galleryCandidates, homeScreen1Size);
                    }
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        // Gallery is the only intent-based slot whose fallback gets a real
                        // default, galleryDefault, instead of the empty string.
                        appCatalog.addFallback(appCatalog.galleryFallbacks, slot, appCatalog.galleryDefault, homeScreen1Size);
                        break;
                    }
                    break;
                case 14:
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        // Clock, calendar, settings and contacts skip the resolveActivity step and
                        // take the first recognized handler from the full list. SET_ALARM here has
                        // no category added.
                        Intent alarmIntent = new Intent();
                        alarmIntent.setAction("android.intent.action.SET_ALARM");
                        alarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Map<String, Object> clockActivity = null;

                        // When no SET_ALARM handler is recognized, clockActivity stays null,
                        // nothing is added, and the size test below lets the candidate list run.
                        Iterator<ResolveInfo> alarmIterator = packageManager.queryIntentActivities(alarmIntent, 0).iterator();
                        while (true) {
                            if (!alarmIterator.hasNext()) {
                                break;
                            }
                            ActivityInfo handler = alarmIterator.next().activityInfo;
                            clockActivity = appCatalog.findActivity(handler.packageName, handler.name);
                            if (clockActivity != null) {
                                break;
                            }
                        }

                        if (clockActivity != null) {
                            appCatalog.homeItems.add(AppCatalog.fromMap(clockActivity));
                            appCatalog.markDefault("Clock", clockActivity);
                        }
                    }
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFirstCandidate(appCatalog.clockCandidates, homeScreen1Size);
                    }
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFallback(appCatalog.clockFallbacks, slot, "", homeScreen1Size);
                        break;
                    }
                    break;
                case 15:
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        // MAIN with APP_CALCULATOR selects the calculator app category. This case
                        // has a third source: installed packages matched by name, tried when no
                        // category handler is recognized.
                        Intent calculatorIntent = new Intent();
                        calculatorIntent.setAction("android.intent.action.MAIN");
                        calculatorIntent.addCategory("android.intent.category.APP_CALCULATOR");
                        calculatorIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Map<String, Object> calculatorActivity = null;

                        Iterator<ResolveInfo> calculatorIterator = packageManager.queryIntentActivities(calculatorIntent, 0).iterator();
                        while (true) {
                            if (!calculatorIterator.hasNext()) {
                                // no app declares the calculator category, so look for a package named like one
                                Iterator<PackageInfo> packageIterator = packageManager.getInstalledPackages(0).iterator();
                                while (true) {
                                    if (!packageIterator.hasNext()) {
                                        break;
                                    }
                                    PackageInfo packageInfo = packageIterator.next();
                                    // Package names are lowercased before the substring test, so
                                    // "Calcul" and "calcul" both match. Packages are visited in
                                    // getInstalledPackages order, and the first one findActivity
                                    // recognizes ends the scan.
                                    if (packageInfo.packageName.toString().toLowerCase().contains("calcul")) {
                                        try {
                                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageInfo.packageName, 0);
                                            calculatorActivity = appCatalog.findActivity(applicationInfo.packageName, applicationInfo.name);
                                            if (calculatorActivity != null) {
                                                break;
                                            }
                                        } catch (PackageManager.NameNotFoundException e) {
                                            // A package that cannot be found between listing and
                                            // lookup is logged and skipped; the scan carries on
                                            // with the next package.
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Adding here, inside the exhausted-list branch, records a
                                // name-matched calculator; the break afterwards leaves the outer
                                // handler loop whether or not one was found.
                                if (calculatorActivity != null) {
                                    appCatalog.homeItems.add(AppCatalog.fromMap(calculatorActivity));
                                    appCatalog.markDefault("Calculator", calculatorActivity);
                                }

                                break;
                            } else {
                                // Unlike the other cases, which add after their loop, a recognized
                                // calculator handler is added at once inside the loop. Either path
                                // adds exactly once and then breaks, so the slot never gets two
                                // calculator items.
                                ActivityInfo handler = calculatorIterator.next().activityInfo;
                                calculatorActivity = appCatalog.findActivity(handler.packageName, handler.name);

                                if (calculatorActivity != null) {
                                    appCatalog.homeItems.add(AppCatalog.fromMap(calculatorActivity));
                                    appCatalog.markDefault("Calculator", calculatorActivity);
                                    break;
                                }

                            }
                        }
                    }
                    // Calculator follows the same candidate-then-fallback order as the other
                    // intent-based slots.
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFirstCandidate(appCatalog.calculatorCandidates, homeScreen1Size);
                    }
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFallback(appCatalog.calculatorFallbacks, slot, "", homeScreen1Size);
                        break;
                    }
                    break;
                case 18:
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        Intent calendarIntent = new Intent();
                        calendarIntent.setAction("android.intent.action.MAIN");
                        // MAIN with APP_CALENDAR selects the calendar app category; handlers are
                        // taken straight from the full list.
                        calendarIntent.addCategory("android.intent.category.APP_CALENDAR");
                        calendarIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Map<String, Object> calendarActivity = null;

                        Iterator<ResolveInfo> calendarIterator = packageManager.queryIntentActivities(calendarIntent, 0).iterator();
                        while (true) {
                            if (!calendarIterator.hasNext()) {
                                break;
                            }
                            ActivityInfo handler = calendarIterator.next().activityInfo;
                            calendarActivity = appCatalog.findActivity(handler.packageName, handler.name);
                            if (calendarActivity != null) {
                                break;
                            }
                        }

                        if (calendarActivity != null) {
                            appCatalog.homeItems.add(AppCatalog.fromMap(calendarActivity));
                            appCatalog.markDefault("Calendar", calendarActivity);
                        }
                    }
                    // Calendar follows the same candidate-then-fallback order as the other
                    // intent-based slots.
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFirstCandidate(appCatalog.calendarCandidates, homeScreen1Size);
                    }
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFallback(appCatalog.calendarFallbacks, slot, "", homeScreen1Size);
                        break;
                    }
                    break;
                case 19:
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        // android.settings.SETTINGS is the action that opens the system settings
                        // screen; the first recognized handler becomes the settings item.
                        Intent settingsIntent = new Intent("android.settings.SETTINGS");
                        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Map<String, Object> settingsActivity = null;

                        Iterator<ResolveInfo> settingsIterator = packageManager.queryIntentActivities(settingsIntent, 0).iterator();
                        while (true) {
                            if (!settingsIterator.hasNext()) {
                                break;
                            }
                            ActivityInfo handler = settingsIterator.next().activityInfo;
                            settingsActivity = appCatalog.findActivity(handler.packageName, handler.name);
                            if (settingsActivity != null) {
                                break;
                            }
                        }

                        if (settingsActivity != null) {
                            appCatalog.homeItems.add(AppCatalog.fromMap(settingsActivity));
                            appCatalog.markDefault("Settings", settingsActivity);
                        }
                    }

                    // Settings follows the same candidate-then-fallback order as the other
                    // intent-based slots.
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFirstCandidate(appCatalog.settingsCandidates, homeScreen1Size);
                    }
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFallback(appCatalog.settingsFallbacks, slot, "", homeScreen1Size);
                        break;
                    }

                    break;
                case 20:
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        Intent contactsIntent = new Intent();
                        contactsIntent.setAction("android.intent.action.MAIN");
                        // MAIN with APP_CONTACTS selects the contacts app category; handlers are
                        // taken straight from the full list.
                        contactsIntent.addCategory("android.intent.category.APP_CONTACTS");
                        contactsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Map<String, Object> contactsActivity = null;

                        Iterator<ResolveInfo> contactsIterator = packageManager.queryIntentActivities(contactsIntent, 0).iterator();
                        while (true) {
                            if (!contactsIterator.hasNext()) {
                                break;
                            }
                            ActivityInfo handler = contactsIterator.next().activityInfo;
                            contactsActivity = appCatalog.findActivity(handler.packageName, handler.name);
                            if (contactsActivity != null) {
                                break;
                            }
                        }

                        if (contactsActivity != null) {
                            appCatalog.homeItems.add(AppCatalog.fromMap(contactsActivity));
                            appCatalog.markDefault("Contacts", contactsActivity);
                        }
                    }
                    // Contacts follows the same candidate-then-fallback order as the other
                    // intent-based slots.
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFirstCandidate(appCatalog.contactsCandidates, homeScreen1Size);
                    }
                    if (homeScreen1Size == appCatalog.homeItems.size()) {
                        appCatalog.addFallback(appCatalog.contactsFallbacks, slot, "", homeScreen1Size);
                        break;
                    }
                    break;
            }
        }

        // fill the remaining places with launchable activities that are not placed yet
        if (appCatalog.homeItems.size() < 42) {
            // Keys come from the HashSet, so which leftover apps fill the page, and in what order,
            // follows hash iteration order rather than labels or install order.
            Iterator<String> keyIterator = appCatalog.activityKeys.iterator();
            while (true) {
                if (!keyIterator.hasNext()) {
                    break;
                }
                String activityKey = keyIterator.next();

                // The membership test walks every placed item. Items for which AnchorType.matches
                // reports kind 2 are compared by getKey, and kind-3 items by the keys of their
                // children, so an app already inside a folder is not placed again. A match is only
                // found if getKey yields the same activity##package form as these keys.
                boolean exists = false;
                Iterator<WidgetConfig> itemIterator = appCatalog.homeItems.iterator();
                while (true) {
                    if (itemIterator.hasNext()) {
                        WidgetConfig item = itemIterator.next();
                        if (AnchorType.matches(item.kind, 2)) {
                            if (item.getKey().equals(activityKey)) {
                                exists = true;
                                break;
                            }
                        } else if (AnchorType.matches(item.kind, 3)) {
                            Iterator<WidgetConfig> childIterator = item.children.iterator();
                        while (true) {
                            if (!childIterator.hasNext()) {
                                break;
                            }
                            if (childIterator.next().getKey().equals(activityKey)) {
                                exists = true;
                                break;
                            }
                        }
                            if (exists) {
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }

                if (!exists) {
                    // findByKey can return null, in which case nothing is added and the key is
                    // skipped. The 42 check sits after the add, so the walk stops as soon as the
                    // page is full.
                    Map<String, Object> activity = appCatalog.findByKey(activityKey);

                    if (activity != null) {
                        appCatalog.homeItems.add(AppCatalog.fromMap(activity));
                    }

                    if (appCatalog.homeItems.size() >= 42) {
                        break;
                    }
                }
            }
        }

        // pad up to 42 items by repeating the first one
        if (appCatalog.homeItems.size() < 42 && appCatalog.homeItems.size() > 0) {
            // Every added slot holds the same object as index 0, not a copy, so a change made
            // through any of them is visible at all of them. Example: with 30 items placed, the
            // loop adds 12 references, and indexes 30 through 41 all refer to item 0. The size > 0
            // test keeps an empty list empty, since get(0) would throw.
            WidgetConfig firstItem = appCatalog.homeItems.get(0);
            int size = 42 - appCatalog.homeItems.size();
            for (int fillIndex = 0; fillIndex < size; fillIndex++) {
                appCatalog.homeItems.add(firstItem);
            }
        }

        // Every item is checked with no early exit; one kind-3 match is enough to skip the folder
        // step below.
        boolean folderExists = false;
        Iterator<WidgetConfig> homeIterator = appCatalog.homeItems.iterator();
        while (true) {
            if (homeIterator.hasNext()) {
                if (AnchorType.matches(homeIterator.next().kind, 3)) {
                    folderExists = true;
                }
            } else {
                break;
            }
        }

        // without a folder, the last place becomes a folder of two apps that are not placed yet
        if (!folderExists) {
            String uuidMemberApp = UUID.randomUUID().toString();
            // Collects at most two apps that are not yet placed, in activityKeys order, using the
            // same membership test as the fill step, but with AnchorType.matches called with its
            // arguments in the opposite order.
            List<WidgetConfig> listFolderApps = new LinkedList<>();
            Iterator<String> candidateIterator = appCatalog.activityKeys.iterator();
            while (true) {
                if (!candidateIterator.hasNext()) {
                    break;
                }
                String candidateKey = candidateIterator.next();
                boolean found = false;
                Iterator<WidgetConfig> placedIterator = appCatalog.homeItems.iterator();
                while (true) {
                    if (!placedIterator.hasNext()) {
                        break;
                    }
                    WidgetConfig item = placedIterator.next();
                    if (AnchorType.matches(2, item.kind)) {
                        if (item.getKey().equals(candidateKey)) {
                            found = true;
                            break;
                        }
                    } else if (AnchorType.matches(3, item.kind)) {
                        Iterator<WidgetConfig> childIterator = item.children.iterator();
                        while (true) {
                            if (!childIterator.hasNext()) {
                                break;
                            }
                            if (childIterator.next().getKey().equals(candidateKey)) {
                                found = true;
                                break;
                            }
                        }
                        if (found) {
                            break;
                        }
                    }
                }
                if (!found) {
                    // The key was built as activity##package, so parts[0] is the activity and
                    // parts[1] the package. ComponentName takes the package first and the class
                    // second, hence the reversed indexes.
                    String[] parts = candidateKey.split("##");
                    Intent componentIntent = new Intent();
                    componentIntent.setComponent(new ComponentName(parts[1], parts[0]));
                    // resolveActivity can return null for this explicit component; reading
                    // activityInfo then throws inside the try, and the label assigned just below
                    // keeps its initial value. Any other failure while loading the label ends the
                    // same way.
                    ResolveInfo resolved = packageManager.resolveActivity(componentIntent, 0);
                    String appPackage = parts[1];

                    String label = "zzzzzzzzzzzyyyy";
                    try {
                        label = resolved.activityInfo.loadLabel(packageManager).toString();
                    } catch (Exception ignored9) {

                    }

                    // The folder member is built straight from the key's parts through createItem
                    // with kind 2, instead of from a catalog map as the fill step does; the loop
                    // stops once two members are collected.
                    listFolderApps.add(appCatalog.createItem(label, appPackage, parts[0], 2, null));
                    if (listFolderApps.size() >= 2) {
                        break;
                    }
                }
            }
            // The folder is applied only when two members were found and the page holds at least
            // 42 items, which makes index 41 the last place. Kind, label, icon and children of
            // that entry are overwritten in place, so the app it showed before is no longer on the
            // page.
            if (listFolderApps.size() >= 2 && appCatalog.homeItems.size() >= 42) {
                appCatalog.homeItems.get(41).kind = 3;
                appCatalog.homeItems.get(41).label = launcher.getResources().getString(R.string.folder);
                appCatalog.homeItems.get(41).setIcon("Folder/Folder");
                appCatalog.homeItems.get(41).children = listFolderApps;
            }
        }

        // release the catalog's lookup data
        appCatalog.activitiesByPackage.clear();
        // Clearing must stay after the folder step, which still iterates activityKeys. Each table
        // is cleared and then set to null, so any later access to these fields on this catalog
        // throws NullPointerException.
        appCatalog.activityKeys.clear();
        appCatalog.activitiesByPackage = null;
        appCatalog.activityKeys = null;

        // Candidate and fallback lists are released the same way, clear then null; each must be
        // non-null at this point, or the clear call throws.
        appCatalog.phoneCandidates.clear();
        appCatalog.phoneCandidates = null;

        appCatalog.contactsCandidates.clear();
        appCatalog.contactsCandidates = null;

        appCatalog.messagingCandidates.clear();
        appCatalog.messagingCandidates = null;

        appCatalog.calculatorCandidates.clear();
        appCatalog.calculatorCandidates = null;

        appCatalog.cameraCandidates.clear();
        appCatalog.cameraCandidates = null;

        appCatalog.calendarCandidates.clear();
        appCatalog.calendarCandidates = null;

        appCatalog.clockCandidates.clear();
        appCatalog.clockCandidates = null;

        appCatalog.galleryCandidates.clear();
        appCatalog.galleryCandidates = null;

        appCatalog.settingsCandidates.clear();
        appCatalog.settingsCandidates = null;

        appCatalog.type13Candidates.clear();
        appCatalog.type13Candidates = null;

        appCatalog.type21Candidates.clear();
        appCatalog.type21Candidates = null;

        appCatalog.phoneFallbacks.clear();
        appCatalog.phoneFallbacks = null;

        appCatalog.messagingFallbacks.clear();
        appCatalog.messagingFallbacks = null;

        appCatalog.contactsFallbacks.clear();
        appCatalog.contactsFallbacks = null;

        appCatalog.calendarFallbacks.clear();
        appCatalog.calendarFallbacks = null;

        appCatalog.galleryFallbacks.clear();
        appCatalog.galleryFallbacks = null;

        appCatalog.clockFallbacks.clear();
        appCatalog.clockFallbacks = null;

        appCatalog.calculatorFallbacks.clear();
        appCatalog.calculatorFallbacks = null;

        appCatalog.browserFallbacks.clear();
        appCatalog.browserFallbacks = null;

        appCatalog.type17Fallbacks.clear();
        appCatalog.type17Fallbacks = null;

        appCatalog.type8Fallbacks.clear();
        appCatalog.type8Fallbacks = null;

        appCatalog.cameraFallbacks.clear();
        appCatalog.cameraFallbacks = null;

        appCatalog.type13Fallbacks.clear();
        appCatalog.type13Fallbacks = null;

        appCatalog.settingsFallbacks.clear();
        appCatalog.settingsFallbacks = null;

        appCatalog.type21Fallbacks.clear();
        appCatalog.type21Fallbacks = null;

        appCatalog.type29Fallbacks.clear();
        appCatalog.type29Fallbacks = null;

        appCatalog.type30Fallbacks.clear();
        appCatalog.type30Fallbacks = null;

        appCatalog.type5Fallbacks.clear();
        appCatalog.type5Fallbacks = null;

        appCatalog.type6Fallbacks.clear();
        appCatalog.type6Fallbacks = null;

        appCatalog.type10Fallbacks.clear();
        appCatalog.type10Fallbacks = null;

        appCatalog.type9Fallbacks.clear();
        appCatalog.type9Fallbacks = null;

        appCatalog.type7Fallbacks.clear();
        appCatalog.type7Fallbacks = null;

        appCatalog.type11Fallbacks.clear();
        appCatalog.type11Fallbacks = null;

        appCatalog.type22Fallbacks.clear();
        appCatalog.type22Fallbacks = null;

        appCatalog.type24Fallbacks.clear();
        appCatalog.type24Fallbacks = null;

        appCatalog.type16Fallbacks.clear();
        appCatalog.type16Fallbacks = null;

        appCatalog.type33Fallbacks.clear();
        appCatalog.type33Fallbacks = null;

        appCatalog.type25Fallbacks.clear();
        appCatalog.type25Fallbacks = null;

        appCatalog.type28Fallbacks.clear();
        appCatalog.type28Fallbacks = null;


        // homeItems is kept and split in order: kind-3 entries, such as the folder made above, go
        // to secondary and every other entry to primary. Order within each list follows the home
        // order, so index 0 of primary is the first non-folder item.
        ArrayList<WidgetConfig> homeItems = appCatalog.homeItems;
        // Assigning new lists here is what leaves primary and secondary as lists on this path; the
        // casts on the add calls show that the fields' declared type is not List, since the
        // layout-manager constructor stores other types in them.
        primary = new ArrayList<WidgetConfig>();
        secondary = new ArrayList<WidgetConfig>();
        for (int index = 0; index < homeItems.size(); index++) {

            if (AnchorType.matches(homeItems.get(index).kind, 3)) {
                ((List<WidgetConfig>) secondary).add(homeItems.get(index));
            } else {
                ((List<WidgetConfig>) primary).add(homeItems.get(index));
            }
        }
    }

    /**
     * Returns one multi-row INSERT into the home table: three widget rows from appendWidget, then
     * ten item rows passing 0 after the nextItem() value and fifteen passing 1, the first of those
     * being the folder row. Rows are joined by ", " with none after the last, as the VALUES list
     * requires. nextItem() and nextFolder() are called in row order, so adding, removing or moving
     * a row changes which value every later row receives.
     */
    private String buildLayoutOne() {
        StringBuilder builder = new StringBuilder("INSERT INTO home (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder, 1, 2, "Digital Clock", 4, 2, 101, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendWidget(builder, 1, 4, "Calendar", 4, 2, 401, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendWidget(builder, 0, 7, "Music", 6, 2, 901, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, -1, 1, 1, nextItem(), 0, "FF0000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -1, 1, 1, nextItem(), 0, "FF0000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 5, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, -3, 2, 2, nextFolder(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -3, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -3, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -3, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 5, -3, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 5, -2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 5, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        return builder.toString();
    }

    /**
     * Same INSERT shape as buildLayoutOne, with three widget rows, eleven item rows passing 0 and
     * twelve passing 1, where the folder row is the first of the twelve. The ", " separator must
     * stay between rows and never follow the last one.
     */
    private String buildLayoutTwo() {
        StringBuilder builder = new StringBuilder("INSERT INTO home (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder, 2, 0, "Analog Clock", 3, 2, 203, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendWidget(builder, 1, 2, "Calendar", 5, 3, 403, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendWidget(builder, 1, 5, "Weather", 5, 3, 303, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -3, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -3, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -3, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 5, -3, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -4, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -4, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 5, -4, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, 0, 2, 2, nextFolder(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 5, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 5, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 5, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        return builder.toString();
    }

    /**
     * Same INSERT shape, with two widget rows, twelve item rows passing 0, and nine passing 1 that
     * begin with the folder row. Since the values come from nextItem() and nextFolder() in call
     * order, the folder must stay where it is for later rows to keep their values.
     */
    private String buildLayoutThree() {
        StringBuilder builder = new StringBuilder("INSERT INTO home (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder, 0, -6, "Calendar", 4, 2, 454, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendWidget(builder, 0, -4, "Music", 4, 1, 902, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, -3, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, -3, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -3, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -3, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, 0, 2, 2, nextFolder(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        return builder.toString();
    }

    /**
     * Same INSERT shape, with four widget rows, ten item rows passing 0, and twelve passing 1 that
     * begin with the folder row.
     */
    private String buildLayoutFour() {
        StringBuilder builder = new StringBuilder("INSERT INTO home (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder, 0, 1, "Digital Clock", 2, 1, 157, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendWidget(builder, 0, 2, "Google", 3, 1, 757, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendWidget(builder, 0, 3, "Weather", 5, 2, 357, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendWidget(builder, 0, 5, "Calendar", 4, 2, 457, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -3, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -4, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -5, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -6, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, 0, 2, 2, nextFolder(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        return builder.toString();
    }

    /**
     * Same INSERT shape, with three widget rows, ten item rows passing 0, and twelve passing 1
     * that begin with the folder row. Four of the group-0 rows pass "FF0000" instead of "000000"
     * as their color argument. Widget labels are passed exactly as spelled here.
     */
    private String buildLayoutZero() {
        StringBuilder builder = new StringBuilder("INSERT INTO home (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");

        WidgetUtils.appendWidget(builder, 0, -6, "Calender", 4, 2, 1453, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendWidget(builder, 0, -4, "Digital Clock", 3, 2, 1153, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendWidget(builder, 4, -3, "Calender2", 1, 3, 1553, PageType.Desktop, "#000000");
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, -1, 1, 1, nextItem(), 0, "FF0000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -1, 1, 1, nextItem(), 0, "FF0000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -1, 1, 1, nextItem(), 0, "FF0000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -2, 1, 1, nextItem(), 0, "FF0000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -4, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -5, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, -3, 2, 2, nextFolder(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -3, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -3, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -3, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 0, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 1, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 2, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 3, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder.append(", ");
        WidgetUtils.appendItem(builder, 4, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        return builder.toString();
    }

    /**
     * Returns true only for types 1, 2, 3, 4 and 6; type 0, 5, 7, 8 and any other value return
     * false.
     */
    @Override
    public boolean isReorderable() {
        switch (this.type) {
            case 1:
            case 2:
            case 3:
            case 4:
                return true;
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * No work for any type. The same holds for onInit, onDetach, onRelease, onStart,
     * onScrollStart, onStop, onScrollEnd, onDragEnd, onPause and onDataChanged, which are all
     * empty.
     */
    @Override
    public void reset() {

    }

    /**
     * Returns the layout manager's widthMode for type 0 and heightMode otherwise, along the same
     * axis that setScrollOffset moves children. It needs the layout-manager constructor, because
     * primary is cast.
     */
    @Override
    public int getContainerStart() {
        switch (this.type) {
            case 0:
                return ((GridLayoutManager2) this.primary).widthMode;
            default:
                return ((GridLayoutManager2) this.primary).heightMode;
        }
    }

    /**
     * Types 0 and 6 give 14, type 1 gives 27, type 2 gives 2, and every other value gives 1.
     * getMinSpan uses a different table, so the two values do not match for every type.
     */
    @Override
    public int getRowCount() {
        switch (this.type) {
            case 0:
            case 6:
                return 14;
            case 1:
                return 27;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Returns the layout manager's full width for type 0 and its full height for every other type,
     * padding included.
     */
    @Override
    public int getContainerWidth() {
        switch (this.type) {
            case 0:
                return ((GridLayoutManager2) this.primary).width;
            default:
                return ((GridLayoutManager2) this.primary).height;
        }
    }

    /**
     * End coordinate of the content area: the full size minus the trailing padding. Example, type
     * 0: width 1080 and right padding 24 give 1056.
     */
    @Override
    public int getAvailableSpace() {
        switch (this.type) {
            case 0:
                return ((GridLayoutManager2) this.primary).width - ((GridLayoutManager2) this.primary).getPaddingRight();
            default:
                return ((GridLayoutManager2) this.primary).height - ((GridLayoutManager2) this.primary).getPaddingBottom();
        }
    }

    /**
     * Leading padding along the measuring axis. Together with getInnerSpan it always adds up to
     * getAvailableSpace: paddingLeft + (width - paddingLeft - paddingRight) = width -
     * paddingRight.
     */
    @Override
    public int getPositionStart() {
        switch (this.type) {
            case 0:
                return ((GridLayoutManager2) this.primary).getPaddingLeft();
            default:
                return ((GridLayoutManager2) this.primary).getPaddingTop();
        }
    }

    @Override
    public void onInit() {

    }

    /**
     * Usable length between both paddings. Example, type 0: width 1080 with left and right padding
     * 24 each gives 1080 - 24 - 24 = 1032.
     */
    @Override
    public int getInnerSpan() {
        switch (this.type) {
            case 0:
                return ((GridLayoutManager2) this.primary).width - ((GridLayoutManager2) this.primary).getPaddingLeft() - ((GridLayoutManager2) this.primary).getPaddingRight();
            default:
                return ((GridLayoutManager2) this.primary).height - ((GridLayoutManager2) this.primary).getPaddingTop() - ((GridLayoutManager2) this.primary).getPaddingBottom();
        }
    }

    /**
     * Passes offset to offsetChildrenHorizontal for type 0 and to offsetChildrenVertical
     * otherwise, so the axis matches the one the other geometry methods measure.
     */
    @Override
    public void setScrollOffset(int offset) {
        switch (this.type) {
            case 0:
                ((GridLayoutManager2) this.primary).offsetChildrenHorizontal(offset);
                return;
            default:
                ((GridLayoutManager2) this.primary).offsetChildrenVertical(offset);
                return;
        }
    }

    @Override
    public void onDetach() {

    }

    /**
     * Leading edge of the view's margin box: its position minus the decoration inset and the
     * margin on that side. Example, type 0: left 100, inset 4, margin 8 give 88.
     */
    @Override
    public int getStartOffset(View view) {
        switch (this.type) {
            case 0:
                return view.getLeft() - ((GridLayoutParams) view.getLayoutParams()).decorInsets.left - ((GridLayoutParams) view.getLayoutParams()).leftMargin;
            default:
                return view.getTop() - ((GridLayoutParams) view.getLayoutParams()).decorInsets.top - ((GridLayoutParams) view.getLayoutParams()).topMargin;
        }
    }

    @Override
    public void onRelease() {

    }

    /**
     * Type 1 gives 27, type 2 gives 4, and every other value, type 0 and 6 included, gives 14.
     */
    @Override
    public int getMinSpan() {
        switch (this.type) {
            case 1:
                return 27;
            case 2:
                return 4;
            default:
                return 14;
        }
    }

    /**
     * Types 0 to 4 delegate to the private builders, types 5 to 8 build their SQL inline, and any
     * other value uses the default layout. Each call rebuilds the string and repeats the
     * nextItem() and nextFolder() calls.
     */
    @Override
    public String getLayoutSql() {
        switch (this.type) {
            case 0:
                return buildLayoutZero();
            case 1:
                return buildLayoutOne();
            case 2:
                return buildLayoutTwo();
            case 3:
                return buildLayoutThree();
            case 4:
                return buildLayoutFour();
            case 5:
                // Type 5 has five widget rows, then nine rows passing 0, the last being the
                // folder, and eighteen item rows passing 1. It is the only layout whose folder row
                // passes 0 instead of 1.
                StringBuilder builder5 = new StringBuilder("INSERT INTO home (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder5, 0, -4, "Google", 4, 1, 787, PageType.Desktop, "#000000");
        builder5.append(", ");
        WidgetUtils.appendWidget(builder5, 0, -7, "Calendar", 3, 3, 487, PageType.Desktop, "#000000");
        builder5.append(", ");
        WidgetUtils.appendWidget(builder5, 3, -7, "Weather", 3, 3, 387, PageType.Desktop, "#000000");
        builder5.append(", ");
        WidgetUtils.appendWidget(builder5, 0, -8, "Battery", 2, 1, 87, PageType.Desktop, "#000000");
        builder5.append(", ");
        WidgetUtils.appendWidget(builder5, 0, -9, "Digital Clock", 2, 1, 187, PageType.Desktop, "#000000");
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 0, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 1, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 2, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 3, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 0, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 1, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 2, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 3, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 4, -2, 2, 2, nextFolder(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 0, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 1, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 2, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 3, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 4, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 5, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 0, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 1, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 2, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 3, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 4, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 5, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 0, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 1, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 2, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 3, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 4, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder5.append(", ");
        WidgetUtils.appendItem(builder5, 5, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        return builder5.toString();
            case 6:
                // Type 6 has three widget rows, ten item rows passing 0, and twelve rows passing
                // 1, where the folder is the ninth row of that group. Its folder is the only row
                // in any layout that passes CoverShape.CIRCLE.
                StringBuilder builder6 = new StringBuilder("INSERT INTO home (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder6, 0, -6, "Calendar", 5, 2, 489, PageType.Desktop, "#000000");
        builder6.append(", ");
        WidgetUtils.appendWidget(builder6, 0, -4, "Weather", 5, 1, 389, PageType.Desktop, "#000000");
        builder6.append(", ");
        WidgetUtils.appendWidget(builder6, 0, -3, "Google", 5, 1, 789, PageType.Desktop, "#000000");
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 0, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 1, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 2, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 3, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 4, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 0, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 1, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 2, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 3, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 4, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 2, -2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 3, -2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 4, -2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 0, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 1, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 2, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 3, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 4, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 0, -3, 2, 2, nextFolder(), 1, "000000", CoverShape.CIRCLE);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 2, -3, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 3, -3, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder6.append(", ");
        WidgetUtils.appendItem(builder6, 4, -3, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        return builder6.toString();
            case 7:
                // Type 7 has a single widget row, twelve item rows passing 0, and fifteen rows
                // passing 1, where the folder is the fifth row of that group.
                StringBuilder builder7 = new StringBuilder("INSERT INTO home (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder7, 0, -9, "Digital clock", 2, 6, 192, PageType.Desktop, "#000000");
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 0, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 1, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 2, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 3, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 4, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 5, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 0, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 1, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 2, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 3, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 4, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 5, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 0, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 1, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 2, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 3, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 4, 0, 2, 2, nextFolder(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 0, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 1, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 2, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 3, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 0, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 1, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 2, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 3, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 4, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder7.append(", ");
        WidgetUtils.appendItem(builder7, 5, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        return builder7.toString();
            case 8:
                // Type 8 has three widget rows, nine item rows passing 0, and twelve rows passing
                // 1 that begin with the folder row.
                StringBuilder builder8 = new StringBuilder("INSERT INTO home (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder8, 1, 0, "Digital Clock", 3, 1, 194, PageType.Desktop, "#000000");
        builder8.append(", ");
        WidgetUtils.appendWidget(builder8, 1, 1, "Calendar", 3, 3, 494, PageType.Desktop, "#000000");
        builder8.append(", ");
        WidgetUtils.appendWidget(builder8, 1, -1, "Google", 3, 1, 794, PageType.Desktop, "#000000");
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 1, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 2, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 3, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 1, -3, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 2, -3, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 3, -3, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 1, -4, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 2, -4, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 3, -4, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 0, 0, 2, 2, nextFolder(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 2, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 3, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 4, 0, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 2, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 3, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 4, 1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 0, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 1, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 2, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 3, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        builder8.append(", ");
        WidgetUtils.appendItem(builder8, 4, 2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        return builder8.toString();
            default:
                // Used for every type without its own case. It has four widget rows, ten item rows
                // passing 0, and twelve rows passing 1, where the folder is the ninth row of that
                // group.
                StringBuilder defaultBuilder = new StringBuilder("INSERT INTO home (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(defaultBuilder, 0, -7, "Battery", 3, 1, 1001, PageType.Desktop, "#000000");
        defaultBuilder.append(", ");
        WidgetUtils.appendWidget(defaultBuilder, 0, -6, "Calendar", 3, 1, 1401, PageType.Desktop, "#000000");
        defaultBuilder.append(", ");
        WidgetUtils.appendWidget(defaultBuilder, 0, -5, "Weather", 5, 1, 1301, PageType.Desktop, "#000000");
        defaultBuilder.append(", ");
        WidgetUtils.appendWidget(defaultBuilder, 0, -4, "Digital clock", 2, 1, 1101, PageType.Desktop, "#000000");
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 0, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 1, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 2, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 3, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 4, -1, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 0, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 1, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 2, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 3, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 4, -2, 1, 1, nextItem(), 0, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 0, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 1, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 2, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 3, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 4, -1, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 2, -2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 3, -2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 4, -2, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 0, -3, 2, 2, nextFolder(), 1, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 2, -3, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 3, -3, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        defaultBuilder.append(", ");
        WidgetUtils.appendItem(defaultBuilder, 4, -3, 1, 1, nextItem(), 1, "000000", CoverShape.DEFAULT_4X4);
        return defaultBuilder.toString();
        }
    }

    /**
     * Type 2 gets "000000" and every other type "FFFFFF". Colors are six hex digits without "#",
     * unlike the "#000000" passed to appendWidget in the SQL builders.
     */
    @Override
    public String getTextColor() {
        switch (this.type) {
            case 2:
                return "000000";
            default:
                return "FFFFFF";
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onScrollStart() {

    }

    /**
     * Fixed per-type value for types 0 to 8. Type 9 and any unlisted value share 101, since case 9
     * falls through to default.
     */
    @Override
    public int getCellSize() {
        switch (this.type) {
            case 0:
                return 140;
            case 1:
                return 141;
            case 2:
                return 3;
            case 3:
                return 54;
            case 4:
                return 57;
            case 5:
                return 87;
            case 6:
                return 89;
            case 7:
                return 92;
            case 8:
                return 94;
            case 9:
            default:
                return 101;
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onScrollEnd() {

    }

    /**
     * The default label sits among the cases, but Java matches cases by value regardless of order,
     * so types 5 and 7 still return 6. Types 4, 8 and any unlisted value return 5, type 1 returns
     * 6, type 2 returns 7 and type 3 returns 4.
     */
    @Override
    public int getPageSize() {
        switch (this.type) {
            case 1:
                return 6;
            case 2:
                return 7;
            case 3:
                return 4;
            case 4:
            case 8:
            default:
                return 5;
            case 5:
            case 7:
                return 6;
        }
    }

    /**
     * Six-digit hex colors without "#". Types 2, 3, 5 and 6 share "505050", and type 8 gives the
     * same value as the default.
     */
    @Override
    public String getBackgroundColor() {
        switch (this.type) {
            case 1:
                return "DCDCDC";
            case 2:
            case 3:
                return "505050";
            case 4:
                return "1b6765";
            case 5:
            case 6:
                return "505050";
            case 7:
                return "383838";
            case 8:
                return "A9A9A9";
            default:
                return "A9A9A9";
        }
    }

    /**
     * Every branch builds the same text: one Battery row into the widget table with
     * PageType.Widget and "#FF0000", so the result is identical for every type. A single row needs
     * no ", " separator.
     */
    @Override
    public String getWidgetSql() {
        switch (this.type) {
            case 0:
                StringBuilder builder0 = new StringBuilder("INSERT INTO widget (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder0, 0, 0, "Battery", 2, 3, 1034, PageType.Widget, "#FF0000");
        return builder0.toString();
            case 1:
                StringBuilder builder1 = new StringBuilder("INSERT INTO widget (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder1, 0, 0, "Battery", 2, 3, 1034, PageType.Widget, "#FF0000");
        return builder1.toString();
            case 2:
                StringBuilder builder2 = new StringBuilder("INSERT INTO widget (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder2, 0, 0, "Battery", 2, 3, 1034, PageType.Widget, "#FF0000");
        return builder2.toString();
            case 3:
                StringBuilder builder3 = new StringBuilder("INSERT INTO widget (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder3, 0, 0, "Battery", 2, 3, 1034, PageType.Widget, "#FF0000");
        return builder3.toString();
            case 4:
                StringBuilder builder4 = new StringBuilder("INSERT INTO widget (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder4, 0, 0, "Battery", 2, 3, 1034, PageType.Widget, "#FF0000");
        return builder4.toString();
            case 5:
                StringBuilder builder5 = new StringBuilder("INSERT INTO widget (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder5, 0, 0, "Battery", 2, 3, 1034, PageType.Widget, "#FF0000");
        return builder5.toString();
            case 6:
                StringBuilder builder6 = new StringBuilder("INSERT INTO widget (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder6, 0, 0, "Battery", 2, 3, 1034, PageType.Widget, "#FF0000");
        return builder6.toString();
            case 7:
                StringBuilder builder7 = new StringBuilder("INSERT INTO widget (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder7, 0, 0, "Battery", 2, 3, 1034, PageType.Widget, "#FF0000");
        return builder7.toString();
            case 8:
                StringBuilder builder8 = new StringBuilder("INSERT INTO widget (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(builder8, 0, 0, "Battery", 2, 3, 1034, PageType.Widget, "#FF0000");
        return builder8.toString();
            default:
                StringBuilder defaultBuilder = new StringBuilder("INSERT INTO widget (id, type, label, x, y, xspan, yspan, data, page_index, location, state, bg_color) VALUES");
        WidgetUtils.appendWidget(defaultBuilder, 0, 0, "Battery", 2, 3, 1034, PageType.Widget, "#FF0000");
        return defaultBuilder.toString();
        }
    }

    /**
     * Types 2, 3, 5, 6, 7 and 8 have their own values, with 3 and 8 both 44; types 0, 1, 4 and any
     * other value return 0.
     */
    @Override
    public int getInsetSize() {
        switch (this.type) {
            case 2:
                return 4;
            case 3:
                return 44;
            case 5:
                return 59;
            case 6:
                return 35;
            case 7:
                return 26;
            case 8:
                return 44;
            default:
                return 0;
        }
    }

    @Override
    public void onDragEnd() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Type 2 gives 10; types 1, 5, 6 and 7 give 15; types 3, 4, 8, 9, 0 and any other value give
     * 20.
     */
    @Override
    public int getSpacing() {
        switch (this.type) {
            case 1:
                return 15;
            case 2:
                return 10;
            case 3:
                return 20;
            case 4:
                return 20;
            case 5:
                return 15;
            case 6:
                return 15;
            case 7:
                return 15;
            case 8:
                return 20;
            case 9:
                return 20;
            default:
                return 20;
        }
    }

    /**
     * Fixed small integer per type for types 0 to 8; type 9 and any unlisted value share 32
     * through the default.
     */
    @Override
    public int getLabelResId() {
        switch (this.type) {
            case 0:
                return 13;
            case 1:
                return 10;
            case 2:
                return 8;
            case 3:
                return 2;
            case 4:
                return 31;
            case 5:
                return 0;
            case 6:
                return 15;
            case 7:
                return 22;
            case 8:
                return 35;
            case 9:
            default:
                return 32;
        }
    }

    /**
     * Size of the view's margin box along the measuring axis: both margins plus the decorated
     * measured size. Example, type 0: left and right margins 8 each and decorated width 120 give
     * 136.
     */
    @Override
    public int getMarginBoxOtherSize(View view) {
        switch (this.type) {
            case 0:
                return ((GridLayoutParams) view.getLayoutParams()).leftMargin + ((GridLayoutParams) view.getLayoutParams()).rightMargin + GridLayoutManager2.getDecoratedMeasuredWidth(view);
            default:
                return ((GridLayoutParams) view.getLayoutParams()).topMargin + ((GridLayoutParams) view.getLayoutParams()).bottomMargin + GridLayoutManager2.getDecoratedMeasuredHeight(view);
        }
    }

    /**
     * Trailing edge of the view's margin box: its position plus the decoration inset and margin on
     * that side. Example, type 0: right 220, inset 4, margin 8 give 232. Paired with
     * getStartOffset, it spans the whole margin box.
     */
    @Override
    public int getEndPosition(View view) {
        switch (this.type) {
            case 0:
                return view.getRight() + ((GridLayoutParams) view.getLayoutParams()).decorInsets.right + ((GridLayoutParams) view.getLayoutParams()).rightMargin;
            default:
                return view.getBottom() + ((GridLayoutParams) view.getLayoutParams()).decorInsets.bottom + ((GridLayoutParams) view.getLayoutParams()).bottomMargin;
        }
    }

    @Override
    public void onDataChanged() {

    }

    /**
     * Cross-axis counterpart of getMarginBoxOtherSize: for type 0 it adds the top and bottom
     * margins to the decorated height, and for every other type the left and right margins to the
     * decorated width. Example, type 0: margins 8 and 8 with decorated height 120 give 136.
     */
    public int getMarginBoxSize(View view) {
        switch (this.type) {
            case 0:
                return ((GridLayoutParams) view.getLayoutParams()).topMargin + ((GridLayoutParams) view.getLayoutParams()).bottomMargin + GridLayoutManager2.getDecoratedMeasuredHeight(view);
            default:
                return ((GridLayoutParams) view.getLayoutParams()).leftMargin + ((GridLayoutParams) view.getLayoutParams()).rightMargin + GridLayoutManager2.getDecoratedMeasuredWidth(view);
        }
    }

    /**
     * Types 2 and 8 give 0.01, type 3 gives 0.04, and types 4 to 7, 0, 1 and any other value give
     * 0.02.
     */
    @Override
    public float getScaleFactor() {
        switch (this.type) {
            case 2:
                return 0.01f;
            case 3:
                return 0.04f;
            case 4:
                return 0.02f;
            case 5:
                return 0.02f;
            case 6:
                return 0.02f;
            case 7:
                return 0.02f;
            case 8:
                return 0.01f;
            default:
                return 0.02f;
        }
    }

    /**
     * getBoundingBox writes into the shared Rect held in secondary, and only the right or bottom
     * edge is returned. The same Rect is reused by every call, so its contents always reflect the
     * last view measured.
     */
    @Override
    public int getViewEnd(View view) {
        switch (this.type) {
            case 0:
                ((GridLayoutManager2) this.primary).getBoundingBox(view, (Rect) this.secondary);
                return ((Rect) this.secondary).right;
            default:
                ((GridLayoutManager2) this.primary).getBoundingBox(view, (Rect) this.secondary);
                return ((Rect) this.secondary).bottom;
        }
    }

    /**
     * Same shared-Rect measurement as getViewEnd, returning the left edge for type 0 and the top
     * edge otherwise.
     */
    @Override
    public int getViewStart(View view) {
        switch (this.type) {
            case 0:
                ((GridLayoutManager2) this.primary).getBoundingBox(view, (Rect) this.secondary);
                return ((Rect) this.secondary).left;
            default:
                ((GridLayoutManager2) this.primary).getBoundingBox(view, (Rect) this.secondary);
                return ((Rect) this.secondary).top;
        }
    }

    /**
     * Layout-manager path: no catalog scan and no items. primary becomes the manager that every
     * geometry method casts to, and secondary a Rect that getViewStart and getViewEnd reuse, so
     * only pages built this way can answer geometry calls.
     */
    public HomeLayoutPage(GridLayoutManager2 layoutManager, int type) {
        this.type = type;
        lastTotalSpace = Integer.MIN_VALUE;
        secondary = new Rect();
        this.primary = layoutManager;
    }
}
