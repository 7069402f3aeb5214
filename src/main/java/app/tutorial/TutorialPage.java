/*
 * Builds a settings panel that shows one of two lists, chosen by the mode given to the
 * constructor. Mode 0 fills items with video tutorial entries and shows them through VideoAdapter.
 * Every other mode fills the same items list with language name and code pairs and shows them
 * through LanguageAdapter. createView builds the views below a header inside the base panel's
 * rootView, marks this panel as the launcher's active one and wires the back button. onSkip and
 * onBackPressed close or reset the panel afterwards; in the language mode both check a stored
 * language-changed flag and restart the launcher when it is set.
 */
package app.tutorial;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;
import com.theme.florencialauncher.setting.wallpaper.WrapContentGridLayoutManager;

import app.home.DividerDecoration;
import app.widget.WidgetFormatUtils;

import panel.BaseOptionPanel;
import navigation.NavigationHandler;
import action.ClickAction;
import core.WidgetUtils;
import language.LanguageAdapter;

import java.util.ArrayList;

/**
 * Uses fields inherited from BaseOptionPanel, such as launcher, rootView, screenWidth, topPadding,
 * headerHeight and preferences, and createView calls initPanel in both branches before touching
 * any of them.
 */
public final class TutorialPage extends BaseOptionPanel implements NavigationHandler {
    
    /**
     * Selects the list to show: 0 gives the video tutorials and any other value gives the language
     * list. It is fixed for the life of the panel.
     */
    public final int mode;
    /**
     * Raw list handed to whichever adapter is built. In mode 0 it holds VideoItem objects;
     * otherwise it holds whatever WidgetFormatUtils.addStringPair appends. Nothing here clears it,
     * so every createView call appends its full set of entries again.
     */
    public final ArrayList items = new ArrayList<>();
    /**
     * Appends one tutorial entry. List order is display order, because VideoAdapter binds the row
     * at position n to entry n.
     */
    public final void addItem(String title, String videoId) {
        VideoItem item = new VideoItem();
        item.title = title;
        item.videoId = videoId;
        items.add(item);
    }
    
    public TutorialPage(int mode) {
        this.mode = mode;
    }
    
    /**
     * The default branch is written before case 0, but Java matches case 0 regardless of order.
     * Only mode 0 reaches the video branch; every other value, negative ones included, builds the
     * language list.
     */
    public final View createView() {
        switch (mode) {
            default: {
                // Build view
                initPanel();
                
                // Add languages to the list
                WidgetFormatUtils.addStringPair("العربية(Arabic) ", "ar", items);
                // Each pair is a display label followed by a locale code and is appended to items
                // in the order written. Inserting a language in the middle shifts the position of
                // every later entry.
                WidgetFormatUtils.addStringPair("Azərbaycan (Azerbaijani)", "az", items);
                WidgetFormatUtils.addStringPair("简体中文 (Chinese simplified)", "zh-rCN", items);
                WidgetFormatUtils.addStringPair("中國傳統的 (Chinese traditional)", "zh-rTW", items);
                WidgetFormatUtils.addStringPair("Hrvatski (Croatian)", "hr", items);
                WidgetFormatUtils.addStringPair("čeština (Czech)", "cs", items);
                WidgetFormatUtils.addStringPair("dansk (Danish)", "da", items);
                WidgetFormatUtils.addStringPair("English", "en", items);
                WidgetFormatUtils.addStringPair("Pilipino (Filipino)", "fil", items);
                WidgetFormatUtils.addStringPair("Viedä loppuun (Finish)", "fi", items);
                WidgetFormatUtils.addStringPair("français (French)", "fr", items);
                WidgetFormatUtils.addStringPair("\u10e5\u10d0\u10e0\u10d7\u10e3\u10da\u10d8 (Georgian)", "ka", items);
                WidgetFormatUtils.addStringPair("Deutsche (German)", "de", items);
                WidgetFormatUtils.addStringPair("ελληνικά (Greek)", "el", items);
                WidgetFormatUtils.addStringPair("\u05e2\u05b4\u05d1\u05e8\u05b4\u05d9\u05ea (Hebrew)", "iw", items);
                WidgetFormatUtils.addStringPair("हिंदी (Hindi)", "hi", items);
                WidgetFormatUtils.addStringPair("Magyar (Hungarian)", "hu", items);
                WidgetFormatUtils.addStringPair("bahasa Indonesia (Indonesian)", "in", items);
                WidgetFormatUtils.addStringPair("italiano (Italian)", "it", items);
                WidgetFormatUtils.addStringPair("日本語 (Japanese)", "ja", items);
                WidgetFormatUtils.addStringPair("한국어 (Korean)", "ko", items);
                WidgetFormatUtils.addStringPair("ລາວ (Lao)", "lo", items);
                WidgetFormatUtils.addStringPair("Latvietis (Latvian)", "lv", items);
                WidgetFormatUtils.addStringPair("Lietuvis (Lithuanian)", "lt", items);
                WidgetFormatUtils.addStringPair("\u041c\u0430\u043a\u0435\u0434\u043e\u043d\u0441\u043a\u0438 (Macedonian)", "mk", items);
                WidgetFormatUtils.addStringPair("Melayu (Malay)", "ms", items);
                WidgetFormatUtils.addStringPair("norsk (Norwegian)", "no", items);
                WidgetFormatUtils.addStringPair("\u0641\u0627\u0631\u0633\u06cc(Persian)", "fa", items);
                WidgetFormatUtils.addStringPair("Polskie (Polish)", "pl", items);
                WidgetFormatUtils.addStringPair("português (Portugues)", "pt", items);
                WidgetFormatUtils.addStringPair("Română (Romanian)", "ro", items);
                WidgetFormatUtils.addStringPair("\u0440\u0443\u0441\u0441\u043a\u0438\u0439 (Russian)", "ru", items);
                WidgetFormatUtils.addStringPair("\u0421\u0440\u043f\u0441\u043a\u0438 (Serbian)", "sr", items);
                WidgetFormatUtils.addStringPair("slovenský (Slovak)", "sk", items);
                WidgetFormatUtils.addStringPair("svenska (Swedish)", "sv", items);
                WidgetFormatUtils.addStringPair("\u0ba4\u0bae\u0bbf\u0bb4\u0bcd (Tamil)", "ta", items);
                WidgetFormatUtils.addStringPair("\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41 (Telugu)", "te", items);
                WidgetFormatUtils.addStringPair("Español (Spanish)", "es", items);
                WidgetFormatUtils.addStringPair("ไทย (Thai)", "th", items);
                WidgetFormatUtils.addStringPair("Türk (Turkish)", "tr", items);
                WidgetFormatUtils.addStringPair("\u0443\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0438\u0439 (Ukrainian)", "uk", items);
                WidgetFormatUtils.addStringPair("Tiếng Việt (Vietnamese)", "vi", items);
                
                // Create pick item list
                Launcher.instance.activePanel = this;
                
                // Frame holding the language list, 96 percent of screen width and centered. For
                // example, a 1080 pixel wide screen gives 1080 * 96 / 100 = 1036 after integer
                // division.
                final RelativeLayout pickItemFrame = new RelativeLayout(launcher);
                final RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(screenWidth * 96 / 100, MATCH_PARENT);
                pickItemFrame.setLayoutParams(rLayoutParams);
                // These rules are added after setLayoutParams but on the same params object the
                // frame holds, so they still apply when the frame is laid out after being added to
                // rootView.
                rLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // The top margin of topPadding plus headerHeight places the list below the header
                // area.
                rLayoutParams.setMargins(0, topPadding + headerHeight, 0, 0);
                // backgroundColorHex must be hex digits without a leading '#', since one is
                // prefixed here. Color.parseColor throws IllegalArgumentException on a value it
                // cannot parse.
                pickItemFrame.setBackgroundColor(Color.parseColor("#" + backgroundColorHex));
                rootView.addView(pickItemFrame);
                
                // Add the header
                addHeader(launcher.getResources().getString(R.string.language));
                
                // The list fills the whole frame, so its scrolling area is the frame below the
                // header.
                final RecyclerView recyclerView = new RecyclerView(Launcher.instance, null);
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                recyclerView.setLayoutParams(layoutParams);
                pickItemFrame.addView(recyclerView);
                
                // Set the adapter
                final GridLayoutManager gridLayoutManager = new GridLayoutManager(1);
                // One column laid out vertically makes the grid behave as a plain vertical list.
                gridLayoutManager.setOrientation(LinearLayout.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
                // The adapter gets the items list filled above along with the panel's screen size,
                // text color, preferences and typeface.
                recyclerView.setAdapter(new LanguageAdapter(launcher, screenHeight, screenWidth, textColor, items, preferences, typeface));
                
                // Draws the custom_divider drawable between rows; the video branch sets up the
                // same decoration.
                final DividerDecoration dividerDecoration = new DividerDecoration(launcher);
                dividerDecoration.setDrawable(launcher.getResources().getDrawable(R.drawable.custom_divider));
                recyclerView.addItemDecoration(dividerDecoration);
                
                // The back button is bound to a ClickAction on this panel, with a different code
                // in each mode.
                backButton.setOnClickListener(new ClickAction(this, 18));
                return rootView;
            }
            case 0: {
                // Build view
                initPanel();
                Launcher.instance.activePanel = this;
                
                // Add tutorial items
                addItem("1. How to change theme in Nextron Launcher ?", "7iJj8kRfMmY");
                // Titles carry a hand-written number prefix that is not computed. Reordering or
                // inserting an entry means renumbering the titles by hand.
                addItem("2. How to change theme color in Nextron Launcher ?", "RJyJaIIBVXs");
                addItem("3. How to apply new wallpaper in Nextron Launcher ?", "-rMENZSL8xo");
                addItem("4. How to drag and drop apps on Home screen | How to rearrage apps in Nextron launcher ?", "liHVWRrboMg");
                addItem("5. How to remove apps from Home Screen of Nextron Launcher ?", "l3ZLIyR2wpU");
                addItem("6. How to add new apps on Home Screen from App List in Nextron Launcher ?", "nGos3o1yqPA");
                addItem("7. How to change icon settings like Icon Size, Icon Padding, Icon Shape & Icon name visible-Invisible.", "fTrhXpD4qcY");
                addItem("8. How to enable Notification or badge count on apps icon in Nextron Launcher ?", "qjkVt2oIlDY");
                addItem("9. How to change icon pack in Nextron Launcher ?", "mmkLDGk7CcU");
                addItem("10. How to change white icon pack color in Nextron Launcher ?", "XS5d7LMc0jA");
                addItem("11. How to remove widget from Widget Screen in Nextron Launcher ?", "bC33447ITSs");
                addItem("12. How to add widgets on Home Screen in Nextron Launcher ?", "stA9UAdek6k");
                addItem("13. How to add widgets on Widget Screen in Nextron Launcher ?", "ntzyyHdagok");
                addItem("14. How to change Weather settings in Nextron Launcher ?", "tK7RW1gAujE");
                addItem("15. How to lock an app in Nextron Launcher ? Or make an app password protected before opening ?", "JBSnvsyVkiY");
                addItem("16. How to hide apps in Nextron Launcher ?", "SoaLdk1fJqY");
                addItem("17. How to search apps in phone inside Nextron Launcher ?", "DjCBLCVQBUA");
                addItem("18. How to remove app from folder in Nextron Launcher ?", "ebKB4pWSYNw");
                addItem("19. How to give feedback to development team or report about a bug/error in Nextron Launcher ?", "vcF6CeSM42c");
                addItem("20. How to change the grid size in Nextron Launcher ?", "-fVSkml7SGM");
                addItem("21. How to change the font size in Nextron Launcher ?", "ckDjvga8L7U");
                addItem("22. How to rename folder in Nextron Launcher ?", "t0dYC55kpmY");
                addItem("23. How to create folder in Nextron Launcher ?", "iFd557fbRZc");
                addItem("24. How to uninstall app from phone in Nextron Launcher ?", "rjihwjnYS4U");
                
                // Add some views
                final LinearLayout linearLayout = new LinearLayout(launcher);
                // Full-size vertical container; its top padding keeps the list clear of the header
                // that is added afterwards.
                DrawHelpers.setSizeAndOrientation(MATCH_PARENT, MATCH_PARENT, linearLayout, LinearLayout.VERTICAL);
                linearLayout.setPadding(0, topPadding + headerHeight, 0, 0);
                
                // Finish building
                rootView.addView(linearLayout);
                // The header is added after the container, so it is the later child of rootView.
                addHeader(launcher.getResources().getString(R.string.help));
                backButton.setOnClickListener(new ClickAction(this, 15));
                
                // Create recycler view
                RecyclerView recyclerView = new RecyclerView(launcher, null);
                // Weight 1 lets the list take the remaining height of the vertical container, and
                // CENTER_HORIZONTAL centers it across the width.
                LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT, 1);
                recyclerViewParams.gravity = Gravity.CENTER_HORIZONTAL;
                recyclerView.setLayoutParams(recyclerViewParams);
                // Tells RecyclerView that adapter changes will not alter its own size, so it can
                // skip re-measuring itself on item updates.
                recyclerView.setHasFixedSize(true);
                linearLayout.addView(recyclerView);

                final DividerDecoration dividerDecoration = new DividerDecoration(launcher);
                dividerDecoration.setDrawable(launcher.getResources().getDrawable(R.drawable.custom_divider));
                recyclerView.addItemDecoration(dividerDecoration);

                // Set the adapter
                final LinearLayoutManager gridLayoutManager = new WrapContentGridLayoutManager(1);
                // Same single-column vertical layout as the language list, but built with
                // WrapContentGridLayoutManager.
                gridLayoutManager.setOrientation(LinearLayout.VERTICAL);
                recyclerView.setLayoutManager(gridLayoutManager);
                // Passing screenWidth as the item width makes each row, and its thumbnail, as wide
                // as the screen.
                recyclerView.setAdapter(new VideoAdapter(items, screenWidth, fontFamily, textColor));
                return rootView;
            }
        }
    }
    
    @Override
    public final boolean onSkip() {
        // As in createView, case 0 is the video list and every other mode is the language list.
        switch (mode) {
            default:
                // If language has been changed
                if (preferences.getBoolean(R.string.pref_key__is_language_changed, false)) {
                    Launcher.instance.restartLauncher();
                } else {
                    Launcher.instance.closePanel();
                }

                Launcher.instance.hideSettings();
                return true;
            case 0:
                // The video list only closes the panel and leaves settings open.
                Launcher.instance.closePanel();
                return true;
        }
    }
    
    @Override
    public final boolean onBackPressed() {
        // Both modes clear the stored panel state and return false. The language mode first
        // restarts the launcher when the language-changed flag is set; unlike onSkip, it neither
        // closes the panel nor hides settings here.
        switch (mode) {
            default:
                // If language has been changed
                if (preferences.getBoolean(R.string.pref_key__is_language_changed, false)) {
                    Launcher.instance.restartLauncher();
                }

                WidgetUtils.clearPanelState();
                return false;
            case 0:
                WidgetUtils.clearPanelState();
                return false;
        }
    }
}
