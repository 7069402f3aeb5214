/*
 * Adapts the framework's AccessibilityNodeProvider calls to three abstract methods: creating a
 * node, running an action and finding focus. Subclasses work with NodeInfoWrapper instead of raw
 * nodes. Each override only forwards the call and unwraps the result.
 */
package nodeprovider;

import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import nodeinfo.NodeInfoWrapper;

/**
 * A node provider that a view hands to the accessibility framework: the framework's queries and
 * actions go to the three methods below.
 */
public abstract class NodeProviderBase extends AccessibilityNodeProvider {

    /** kind: a number tagging the subclass; the provider needs nothing from it. */
    protected NodeProviderBase(int kind) {
    }

    public abstract boolean performNodeAction(int virtualViewId, int action, Bundle arguments);

    /** The node holding focus of focusType, or null when none does. */
    public abstract NodeInfoWrapper findFocusedNode(int focusType);

    public abstract NodeInfoWrapper createNodeInfo(int virtualViewId);

    @Override
    public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
        // Unwraps without a null check, so createNodeInfo must return a wrapper for every id the
        // framework asks about.
        return createNodeInfo(virtualViewId).info;
    }

    @Override
    public boolean performAction(int virtualViewId, int action, Bundle arguments) {
        return performNodeAction(virtualViewId, action, arguments);
    }

    @Override
    public AccessibilityNodeInfo findFocus(int focus) {
        NodeInfoWrapper node = findFocusedNode(focus);
        // A null wrapper means nothing holds that focus and is passed on to the framework as null.
        return node == null ? null : node.info;
    }
}
