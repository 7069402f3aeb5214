/*
 * Carries one launcher item's row fields and builds the key that other rows use to refer to it: an
 * app item's component, or otherwise the row id.
 */
package core;

import android.content.ComponentName;
import android.os.UserHandle;

import java.util.List;

/** One item of the launcher: a row of the SQLite tables {@code home} and {@code widget}. */
public class WidgetConfig {

    public String id;
    /** Column type: 1 app (drawer), 2 app item, 3 folder, 5 widget, 7 launcher settings. */
    public int kind;
    public String label;
    public int x;
    public int y;
    public int xspan;
    public int yspan;
    /** The widget code for widget rows. */
    public String data;
    public int pageIndex;
    public String location;
    public String state;
    public String bgColor;
    public List<WidgetConfig> children;
    public UserHandle user;
    public String icon;
    public ComponentName component;

    /** Sets the app this item starts, from {@code "package/class"}. */
    public void setComponent(String flattened) {
        // unflattenFromString returns null for a string without a '/', and getKey then falls back
        // to the id.
        component = ComponentName.unflattenFromString(flattened);
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** {@code "activity##package"} for an app item, else the row id. */
    public String getKey() {
        if (component == null) {
            return id;
        }
        // For example, a component a.b/a.b.Main gives a.b.Main##a.b.
        return component.getClassName() + "##" + component.getPackageName();
    }
}
