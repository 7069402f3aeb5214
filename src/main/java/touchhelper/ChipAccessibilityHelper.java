/*
 * Serves as the accessibility node provider for a chip's virtual views and sends each request to
 * the owning VirtualViewHelper. Requests for the host id go to the host view itself. Keyboard and
 * accessibility focus on virtual ids update the focus ids stored in the owner, and clicks go
 * either to the chip body or to its close icon. Focused-node lookups and node creation return new
 * AccessibilityNodeInfo copies built from what the owner supplies.
 */
package touchhelper;

import android.os.Bundle;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import chiptouch.ChipVirtualViewHelper;

import com.google.android.material.chip.Chip;

import nodeinfo.NodeInfoWrapper;

import nodeprovider.NodeProviderBase;

public final class ChipAccessibilityHelper extends NodeProviderBase {
    public final VirtualViewHelper owner;

    /**
     * The owner holds the host view, both focus ids and the accessibility manager that this
     * provider reads and updates.
     */
    ChipAccessibilityHelper(VirtualViewHelper owner) {
        super(8);
        this.owner = owner;
    }

    /**
     * Returns true only when the request was carried out. Unknown actions and unknown virtual ids
     * give false.
     */
    @Override
    public final boolean performNodeAction(int virtualViewId, int action, Bundle arguments) {
        final View sourceView = owner.hostView;
        boolean handled;
        // -1 addresses the host view itself
        if (virtualViewId != AccessibilityNodeProvider.HOST_VIEW_ID) {
            if (action != AccessibilityNodeInfo.ACTION_FOCUS) {
                boolean ret;
                if (action != AccessibilityNodeInfo.ACTION_CLEAR_FOCUS) {
                    if (action != AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS) {
                        if (action != AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS) {
                            // Any action other than the four focus actions reaches this cast, so
                            // the owner must be a ChipVirtualViewHelper here.
                            final ChipVirtualViewHelper chipHelper = (ChipVirtualViewHelper) owner;
                            ret = false;
                            if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                                final Chip chip = chipHelper.chip;
                                // Virtual id 0 is the chip body, and clicking it runs the chip's
                                // normal click.
                                if (virtualViewId == 0) {
                                    return chip.performClick();
                                }
                                if (virtualViewId == 1) {
                                    // close icon click
                                    chip.playSoundEffect(SoundEffectConstants.CLICK);
                                    View.OnClickListener listener = chip.onCloseIconClickListener;
                                    if (listener != null) {
                                        listener.onClick(chip);
                                        ret = true;
                                    }
                                    // The clicked event for virtual view 1 is sent even when no
                                    // listener is set, but in that case the method returns false.
                                    if (chip.touchHelperEnabled) {
                                        chip.touchHelper.sendEventForVirtualView(1, AccessibilityEvent.TYPE_VIEW_CLICKED);
                                    }
                                    return ret;
                                }
                            }
                            return ret;
                        } else if (owner.accessibilityFocusedId == virtualViewId) {
                            // Focus is cleared only when this id holds it. Integer.MIN_VALUE means
                            // that no virtual view has accessibility focus.
                            owner.accessibilityFocusedId = Integer.MIN_VALUE;
                            sourceView.invalidate();
                            owner.sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                            ret = true;
                        } else {
                            ret = false;
                        }
                    } else {
                        AccessibilityManager manager = owner.accessibilityManager;
                        // Accessibility focus moves only while touch exploration is on and to an
                        // id that does not already hold focus. Otherwise the request returns
                        // false.
                        if (manager.isEnabled() && manager.isTouchExplorationEnabled() && owner.accessibilityFocusedId != virtualViewId) {
                            final int previousId = owner.accessibilityFocusedId;
                            // The old holder is cleared and its cleared event is sent before the
                            // new focused event. This way listeners see the events in order, and
                            // at most one virtual view is focused at a time.
                            if (previousId != Integer.MIN_VALUE) {
                                owner.accessibilityFocusedId = Integer.MIN_VALUE;
                                owner.hostView.invalidate();
                                owner.sendEventForVirtualView(previousId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                            }
                            owner.accessibilityFocusedId = virtualViewId;
                            sourceView.invalidate();
                            owner.sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                            ret = true;
                        } else {
                            ret = false;
                        }
                    }
                } else {
                    ret = owner.clearKeyboardFocus(virtualViewId);
                }
                return ret;
            } else {
                handled = owner.requestKeyboardFocus(virtualViewId);
            }
        } else {
            handled = sourceView.performAccessibilityAction(action, arguments);
        }
        return handled;
    }

    @Override
    public final NodeInfoWrapper findFocusedNode(int focusType) {
        // FOCUS_ACCESSIBILITY reads the accessibility focus id, and any other focus type reads the
        // keyboard focus id. If neither is set, the method returns null.
        int focusedId = focusType == AccessibilityNodeInfo.FOCUS_ACCESSIBILITY ? owner.accessibilityFocusedId : owner.keyboardFocusedId;
        if (focusedId != Integer.MIN_VALUE) {
            return this.createNodeInfo(focusedId);
        }
        return null;
    }

    @Override
    public final NodeInfoWrapper createNodeInfo(int virtualViewId) {
        // obtain copies the node the owner builds, so the returned wrapper holds its own
        // AccessibilityNodeInfo instance.
        AccessibilityNodeInfo nodeInfo = AccessibilityNodeInfo.obtain(owner.obtainNodeInfo(virtualViewId).info);
        return new NodeInfoWrapper(nodeInfo);
    }

}
