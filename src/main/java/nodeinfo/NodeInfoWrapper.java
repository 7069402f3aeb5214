/*
 * Holds one AccessibilityNodeInfo so providers can pass nodes around as a typed value.
 */
package nodeinfo;

import android.view.accessibility.AccessibilityNodeInfo;

/** The accessibility node of a view or of one of its virtual views. */
public class NodeInfoWrapper {

    public final AccessibilityNodeInfo info;

    public NodeInfoWrapper(AccessibilityNodeInfo info) {
        this.info = info;
    }
}
