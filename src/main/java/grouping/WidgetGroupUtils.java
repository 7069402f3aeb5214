/*
 * Builds groups of layout widgets linked through their anchors along one orientation. It creates a
 * group when none is passed and hands each anchor the same group and list to extend.
 */
package grouping;

import java.util.ArrayList;

import analyzer.LayoutState;
import app.layout.anchor.LayoutWidget;

/** Gathers the widgets that depend on one another into groups. */
public final class WidgetGroupUtils {

    private WidgetGroupUtils() {
    }

    /**
     * Adds widget to state (a new group added to groups when state is null), then follows the
     * widgets connected to its edges of that orientation (0 left/right, 1 top/bottom).
     */
    public static LayoutState collect(LayoutWidget widget, int orientation, ArrayList<LayoutState> groups, LayoutState state) {
        if (state == null) {
            state = new LayoutState(orientation);
            groups.add(state);
        }
        // This check keeps a widget from joining a group twice and stops its anchors from being
        // followed again, which ends the walk when anchors link back.
        if (!state.widgets.contains(widget)) {
            state.widgets.add(widget);
            if (orientation == 0) {
                widget.leftAnchor.findDependents(orientation, state, groups);
                widget.rightAnchor.findDependents(orientation, state, groups);
            } else {
                widget.topAnchor.findDependents(orientation, state, groups);
                widget.bottomAnchor.findDependents(orientation, state, groups);
            }
        }
        return state;
    }
}
