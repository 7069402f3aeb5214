/*
 * Exposes a Chip to accessibility as one or two virtual views: its body and, while the chip's
 * touchHelperEnabled flag is set, its close icon. Both nodes are reported as clickable and carry a
 * click action.
 */
package chiptouch;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction;

import com.google.android.material.chip.Chip;
import com.theme.florencialauncher.R;

import touchhelper.VirtualViewHelper;

/** The virtual views of a chip: 0 its body, 1 its close icon (while the touch helper is on). */
public class ChipVirtualViewHelper extends VirtualViewHelper {

    public final Chip chip;

    public ChipVirtualViewHelper(Chip chip) {
        super(chip);
        this.chip = chip;
    }

    @Override
    protected int getVirtualViewCount() {
        // The count is read from the flag on every call, with no cached value.
        return chip.touchHelperEnabled ? 2 : 1;
    }

    @Override
    protected void populateNode(int virtualViewId, AccessibilityNodeInfo node) {
        Rect closeIcon = new Rect();
        // The close icon's bounds are read fresh on every call, so both nodes follow the chip's
        // current layout.
        chip.getCloseIconBounds(closeIcon);
        if (virtualViewId == 1) {
            node.setContentDescription(chip.getContext().getString(R.string.chip_close_icon, chip.getText()));
            node.setClassName("android.widget.Button");
            node.setBoundsInParent(closeIcon);
        } else {
            node.setText(chip.getText());
            // The body is the chip without its close icon, which sits at its end.
            Rect body = new Rect(0, 0, chip.getWidth(), chip.getHeight());
            // A positive left edge means the icon sits at the end: width 200 with the icon at
            // 160..190 leaves the body at 0..160. Otherwise only the left edge moves, to the
            // icon's right side, and an empty rect keeps the whole chip.
            if (closeIcon.left > 0) {
                body.right = closeIcon.left;
            } else {
                body.left = closeIcon.right;
            }
            node.setBoundsInParent(body);
        }
        node.setClickable(true);
        node.addAction(AccessibilityAction.ACTION_CLICK);
    }
}
