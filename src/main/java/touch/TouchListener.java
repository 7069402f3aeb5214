/*
 * Routes touches according to mode. Mode 6 turns a touch's x position into a slot index for the
 * grid column selector and consumes the event; other modes return false and leave the touch to the
 * view.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import com.theme.florencialauncher.Launcher;

import app.settings.GridColumnSelector;

/** Touch listener of a settings control; the mode says which. */
public class TouchListener implements View.OnTouchListener {

    public final GridColumnSelector selector;
    public final int mode;

    public TouchListener(Launcher launcher, GridColumnSelector selector, int mode) {
        this.selector = selector;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 6:
                // column selector: the touched place picks the count, also while dragging
                int count = GridColumnSelector.MAX_COLUMNS - GridColumnSelector.MIN_COLUMNS + 1;
                // Example: if the range holds four counts, x 500 on a 1000 px view gives slot 2, x
                // at or past the width clamps to 3, and negative x while dragging clamps to 0. The
                // result is a slot index from the first count, not the count itself.
                int index = (int) (event.getX() * count / v.getWidth());
                selector.chooseColumn(Math.max(0, Math.min(count - 1, index)));
                return true;
        }
        return false;
    }
}
