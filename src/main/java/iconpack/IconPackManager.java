/*
 * Looks up a replacement icon for an app in an installed icon pack, reading the pack's appfilter
 * XML resource on every call. It scans the file from start to end for the first tag whose
 * component attribute equals the app's ComponentInfo string. It then loads the drawable that tag
 * names from the pack's own resources.
 */
package iconpack;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * An icon pack app: the icons it draws for other apps, found through its res/xml/appfilter.xml
 * ({@code <item component="ComponentInfo{package/class}" drawable="name"/>}).
 */
public class IconPackManager {

    public final PackageManager packageManager;
    public final String packageName;

    public IconPackManager(PackageManager packageManager, String packageName) {
        this.packageManager = packageManager;
        this.packageName = packageName;
    }

    /** The pack's icon for the activity, or null when the pack has none or is not installed. */
    public Drawable getIcon(ComponentName component) {
        try {
            // Throws NameNotFoundException when the pack is not installed, which the catch turns
            // into null.
            Resources res = packageManager.getResourcesForApplication(packageName);
            int filter = res.getIdentifier("appfilter", "xml", packageName);
            if (filter == 0) {
                return null;
            }
            // Both names are written in full, e.g. ComponentInfo{a.b/a.b.Main}; an entry written
            // any other way never matches.
            String wanted = "ComponentInfo{" + component.getPackageName() + "/" + component.getClassName() + "}";
            XmlResourceParser parser = res.getXml(filter);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && wanted.equals(parser.getAttributeValue(null, "component"))) {
                    // getIdentifier returns 0 for a name the pack lacks, and the search still
                    // stops at this first match.
                    int icon = res.getIdentifier(parser.getAttributeValue(null, "drawable"), "drawable", packageName);
                    return icon == 0 ? null : res.getDrawable(icon, null);
                }
            }
        } catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException e) {
            // No such pack, or its filter cannot be read: the app keeps its own icon.
        }
        return null;
    }
}
