package touchhelper;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import chiptouch.ChipVirtualViewHelper;

import com.google.android.material.chip.Chip;

import nodeinfo.NodeInfoWrapper;

import nodeprovider.NodeProviderBase;

/**
 * Routes accessibility actions and focus queries to owner. Integer.MIN_VALUE is the "no focus"
 * value for both focus ids.
 */
public final class ChipAccessibilityHelper extends NodeProviderBase {
    public final VirtualViewHelper owner;

    ChipAccessibilityHelper(VirtualViewHelper owner) {
        super(8);
        this.owner = owner;
    }

    @Override
    public final boolean performNodeAction(int virtualViewId, int action, Bundle arguments) {
        VirtualViewHelper owner = this.owner;
        final View sourceView = owner.hostView;
        boolean handled;
        // -1 addresses the host view itself
        if (virtualViewId != -1) {
            // Action values are the AccessibilityNodeInfo constants: 1 focus, 2 clear focus, 64
            // accessibility focus, 128 clear accessibility focus, 16 click.
            if (action != 1) {
                boolean ret;
                if (action != 2) {
                    if (action != 64) {
                        if (action != 128) {
                            // Any action other than 1, 2, 64 or 128 requires owner to be a
                            // ChipVirtualViewHelper. Unhandled actions and other ids return false.
                            final ChipVirtualViewHelper chipHelper = (ChipVirtualViewHelper) owner;
                            ret = false;
                            if (action == 16) {
                                final Chip lChip = chipHelper.chip;
                                // Virtual view 0 is the chip itself.
                                if (virtualViewId == 0) {
                                    return lChip.performClick();
                                }
                                if (virtualViewId == 1) {
                                    // close icon click
                                    lChip.playSoundEffect(0);
                                    View.OnClickListener listener = lChip.onCloseIconClickListener;
                                    if (listener != null) {
                                        listener.onClick(lChip);
                                        ret = true;
                                    }
                                    if (lChip.touchHelperEnabled) {
                                        lChip.touchHelper.sendEventForVirtualView(1, 1);
                                    }
                                    return ret;
                                }
                            }
                            return ret;
                        } else if (owner.accessibilityFocusedId == virtualViewId) {
                            // Clears before sending type 65536,
                            // TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED.
                            owner.accessibilityFocusedId = Integer.MIN_VALUE;
                            sourceView.invalidate();
                            owner.sendEventForVirtualView(virtualViewId, 65536);
                            ret = true;
                        } else {
                            ret = false;
                        }
                    } else {
                        AccessibilityManager manager = owner.accessibilityManager;
                        // Moves accessibility focus only when touch exploration is on and the
                        // target is not already focused. The previous holder is cleared first, so
                        // at most one virtual view holds focus and the cleared event precedes
                        // 32768, TYPE_VIEW_ACCESSIBILITY_FOCUSED.
                        if (manager.isEnabled() && manager.isTouchExplorationEnabled() && owner.accessibilityFocusedId != virtualViewId) {
                            final int previousId = owner.accessibilityFocusedId;
                            if (previousId != Integer.MIN_VALUE) {
                                owner.accessibilityFocusedId = Integer.MIN_VALUE;
                                owner.hostView.invalidate();
                                owner.sendEventForVirtualView(previousId, 65536);
                            }
                            owner.accessibilityFocusedId = virtualViewId;
                            sourceView.invalidate();
                            owner.sendEventForVirtualView(virtualViewId, 32768);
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
        VirtualViewHelper helper = this.owner;
        // Focus type 2 is FOCUS_ACCESSIBILITY; any other value reads keyboard focus. Returns null
        // when nothing is focused.
        int i = focusType == 2 ? helper.accessibilityFocusedId : helper.keyboardFocusedId;
        if (i != Integer.MIN_VALUE) {
            return this.createNodeInfo(i);
        }
        return null;
    }

    @Override
    public final NodeInfoWrapper createNodeInfo(int virtualViewId) {
        VirtualViewHelper helper = this.owner;
        // Wraps a new node initialized from the helper's node rather than the helper's own
        // instance.
        AccessibilityNodeInfo lWrapper = AccessibilityNodeInfo.obtain(helper.obtainNodeInfo(virtualViewId).info);
        return new NodeInfoWrapper(lWrapper);
    }

}
