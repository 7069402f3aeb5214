/*
 * Holds the focus state of a host view's virtual children and turns it into accessibility nodes
 * and events. getNodeProvider creates the provider once and keeps it. obtainNodeInfo builds nodes,
 * asking the subclass for the count and for each child's details. requestKeyboardFocus and
 * clearKeyboardFocus update keyboardFocusedId and announce each change through
 * sendEventForVirtualView. Events travel up through the host's parent, so nothing is sent while
 * the host is detached or accessibility is off.
 */
package touchhelper;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;
import android.view.accessibility.AccessibilityNodeProvider;

import nodeinfo.NodeInfoWrapper;

/**
 * Accessibility for the parts of a host view that are not views of their own (virtual views,
 * ids 0 and up; -1 is the host). It keeps which virtual view holds accessibility focus and
 * keyboard focus (Integer.MIN_VALUE: none), sends their events and builds their nodes.
 */
public abstract class VirtualViewHelper {

    public final View hostView;
    public final AccessibilityManager accessibilityManager;
    /**
     * Both ids start as the Integer.MIN_VALUE marker and are compared with each node's id in
     * obtainNodeInfo to set its focus state and actions.
     */
    public int accessibilityFocusedId = Integer.MIN_VALUE;
    public int keyboardFocusedId = Integer.MIN_VALUE;
    private ChipAccessibilityHelper nodeProvider;

    protected VirtualViewHelper(View hostView) {
        this.hostView = hostView;
        this.accessibilityManager = (AccessibilityManager) hostView.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /** The number of virtual views; their ids are 0 to count - 1. */
    protected abstract int getVirtualViewCount();

    /** Sets the text, the bounds in the host and the actions of a virtual view's node. */
    protected abstract void populateNode(int virtualViewId, AccessibilityNodeInfo node);

    /** The node provider the host view gives the accessibility framework. */
    public final ChipAccessibilityHelper getNodeProvider() {
        // Created on first use and then reused, so the host hands the framework the same provider
        // every time.
        if (nodeProvider == null) {
            nodeProvider = new ChipAccessibilityHelper(this);
        }
        return nodeProvider;
    }

    /** Sends an event of eventType for the virtual view through the host's parent. */
    public final boolean sendEventForVirtualView(int virtualViewId, int eventType) {
        ViewParent parent = hostView.getParent();
        // Integer.MIN_VALUE is the no-focus marker, not a view, so it never produces an event. A
        // detached host or disabled accessibility also returns false before any event is obtained.
        if (virtualViewId == Integer.MIN_VALUE || parent == null || !accessibilityManager.isEnabled()) {
            return false;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        // For the host id (-1), the host view fills the event itself.
        if (virtualViewId == AccessibilityNodeProvider.HOST_VIEW_ID) {
            hostView.onInitializeAccessibilityEvent(event);
        } else {
            // For a virtual view, the event copies text, description, class, package and enabled
            // state from a freshly built node, and setSource ties it to the host plus the virtual
            // id.
            AccessibilityNodeInfo node = obtainNodeInfo(virtualViewId).info;
            event.getText().add(node.getText());
            event.setContentDescription(node.getContentDescription());
            event.setClassName(node.getClassName());
            event.setPackageName(node.getPackageName());
            event.setEnabled(node.isEnabled());
            event.setSource(hostView, virtualViewId);
        }
        // The parent decides whether the event goes out, and its answer is the return value.
        return parent.requestSendAccessibilityEvent(hostView, event);
    }

    /** Moves keyboard focus to the virtual view, taking it for the host first. */
    public final boolean requestKeyboardFocus(int virtualViewId) {
        // The host must hold real focus first; if it can't take focus, no virtual view gets
        // keyboard focus.
        if (!hostView.isFocused() && !hostView.requestFocus()) {
            return false;
        }
        // Asking again for the view that already holds focus changes nothing and sends no event.
        if (keyboardFocusedId == virtualViewId) {
            return false;
        }
        // Clearing the previous holder sends a focused event for it, so a move sends two events:
        // one for the old view and one for the new.
        if (keyboardFocusedId != Integer.MIN_VALUE) {
            clearKeyboardFocus(keyboardFocusedId);
        }
        keyboardFocusedId = virtualViewId;
        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_FOCUSED);
        return true;
    }

    /** Takes keyboard focus from the virtual view if it holds it. */
    public final boolean clearKeyboardFocus(int virtualViewId) {
        // Only the current holder can be cleared; for any other id nothing changes.
        if (keyboardFocusedId != virtualViewId) {
            return false;
        }
        keyboardFocusedId = Integer.MIN_VALUE;
        // Losing focus is announced with the same TYPE_VIEW_FOCUSED type as gaining it.
        sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_FOCUSED);
        return true;
    }

    /** The node of the host (-1), listing the virtual views, or of one virtual view. */
    public final NodeInfoWrapper obtainNodeInfo(int virtualViewId) {
        AccessibilityNodeInfo node;
        // The host node is initialised by the host view and gets one child per virtual id from 0
        // to count - 1; the count is read again on each pass of the loop.
        if (virtualViewId == AccessibilityNodeProvider.HOST_VIEW_ID) {
            node = AccessibilityNodeInfo.obtain(hostView);
            hostView.onInitializeAccessibilityNodeInfo(node);
            for (int id = 0; id < getVirtualViewCount(); id++) {
                node.addChild(hostView, id);
            }
        } else {
            // Defaults come first (parent, package, View class, enabled, focusable), and
            // populateNode can override them before the focus state is applied.
            node = AccessibilityNodeInfo.obtain(hostView, virtualViewId);
            node.setParent(hostView);
            node.setPackageName(hostView.getContext().getPackageName());
            node.setClassName("android.view.View");
            node.setEnabled(true);
            node.setFocusable(true);
            populateNode(virtualViewId, node);
            // Focus state comes from the helper's ids, not from populateNode, and each node offers
            // the action that toggles it: clear when focused, take when not.
            boolean accessibilityFocused = accessibilityFocusedId == virtualViewId;
            node.setAccessibilityFocused(accessibilityFocused);
            node.addAction(accessibilityFocused ? AccessibilityAction.ACTION_CLEAR_ACCESSIBILITY_FOCUS : AccessibilityAction.ACTION_ACCESSIBILITY_FOCUS);
            boolean focused = keyboardFocusedId == virtualViewId;
            node.setFocused(focused);
            node.addAction(focused ? AccessibilityAction.ACTION_CLEAR_FOCUS : AccessibilityAction.ACTION_FOCUS);
            // Screen bounds are the parent bounds set by populateNode, shifted by the host's
            // position on screen; for example (10,20)-(50,60) in a host at (100,300) becomes
            // (110,320)-(150,360).
            Rect bounds = new Rect();
            node.getBoundsInParent(bounds);
            int[] location = new int[2];
            hostView.getLocationOnScreen(location);
            bounds.offset(location[0], location[1]);
            node.setBoundsInScreen(bounds);
        }
        return new NodeInfoWrapper(node);
    }
}
