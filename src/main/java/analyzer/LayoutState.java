/*
 * Collects the widgets of one connected group in a single orientation; the list starts empty and
 * is filled by whoever builds the group.
 */
package analyzer;

import java.util.ArrayList;

import app.layout.anchor.LayoutWidget;

/** A group of widgets joined by their constraints in one orientation (0 horizontal, 1 vertical). */
public class LayoutState {

    public final int orientation;
    public final ArrayList<LayoutWidget> widgets = new ArrayList<>();

    public LayoutState(int orientation) {
        this.orientation = orientation;
    }
}
