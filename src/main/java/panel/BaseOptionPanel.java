/*
 * Base for settings panels. initPanel reads the screen size, status bar height, colours, font and
 * the shared WeatherData store from the running Launcher, then builds the empty root layout and
 * the back arrow. addHeader places that arrow and a title at the top. addHeader needs initPanel to
 * have run first, because it uses launcher, rootView, backButton and the sizes initPanel sets.
 * Subclasses add their content to rootView and answer navigation through the NavigationHandler
 * defaults.
 */
package panel;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.theme.florencialauncher.Launcher;

import core.AppServices;
import core.WeatherData;
import core.WidgetUtils;
import navigation.NavigationHandler;

/**
 * A settings panel: a full-screen page (rootView) with a header of a back arrow and a title, sized
 * from the Launcher's screen. The Launcher shows rootView over its settings list.
 */
public abstract class BaseOptionPanel implements NavigationHandler {
    public Launcher launcher;
    public int screenWidth;
    public int screenHeight;
    /** The status bar's height. */
    public int topPadding;
    public int headerHeight;
    /** The list background, hex without '#'. */
    public String backgroundColorHex;
    public int textColor;
    public String fontFamily;
    public Typeface typeface;
    public WeatherData preferences;
    public RelativeLayout rootView;
    public TextView backButton;

    /** Builds the empty page and its back arrow. */
    public void initPanel() {
        launcher = Launcher.instance;
        screenWidth = launcher.screenWidth;
        // The width comes from the Launcher's field, while the height is read from the display
        // metrics.
        screenHeight = launcher.getResources().getDisplayMetrics().heightPixels;
        // Looks up the platform's own status_bar_height dimension by name in the android package,
        // and uses its pixel size as the header's top margin.
        int statusBarId = launcher.getResources().getIdentifier("status_bar_height", "dimen", "android");
        topPadding = launcher.getResources().getDimensionPixelSize(statusBarId);
        // 56 dp in pixels is the header height, and it is also each side of the back arrow's
        // square box.
        headerHeight = WidgetUtils.dpToPx(56);
        backgroundColorHex = "2A2A2A";
        textColor = Color.WHITE;
        fontFamily = "sans-serif";
        typeface = launcher.appTypeface;
        preferences = AppServices.getInstance().weatherData;
        rootView = new RelativeLayout(launcher);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        // Opaque dark grey, so the settings list under the page does not show through.
        rootView.setBackgroundColor(0xFF1C1C1C);
        // The page takes the touches that would otherwise reach the settings list below it.
        rootView.setClickable(true);
        backButton = new TextView(launcher);
        // The back arrow is a text glyph styled at size 24, not an image.
        backButton.setText("\u2190");
        backButton.setGravity(Gravity.CENTER);
        WidgetUtils.styleTextView(backButton, 24, textColor, fontFamily, typeface, Typeface.NORMAL);
    }

    /** Adds the header: the back arrow and the title, below the status bar. */
    public void addHeader(String title) {
        LinearLayout header = new LinearLayout(launcher);
        header.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MATCH_PARENT, headerHeight);
        // The top margin equals the status bar height, so the header starts just below the status
        // bar.
        params.topMargin = topPadding;
        header.setLayoutParams(params);
        // The arrow gets a square box of headerHeight, and the title follows at its natural width,
        // centred vertically.
        header.addView(backButton, new LinearLayout.LayoutParams(headerHeight, headerHeight));
        TextView titleView = new TextView(launcher);
        titleView.setText(title);
        WidgetUtils.styleTextView(titleView, 20, textColor, fontFamily, typeface, Typeface.BOLD);
        header.addView(titleView);
        // Added with no layout rules, so RelativeLayout places the header at the top-left of the
        // page.
        rootView.addView(header);
    }
}
