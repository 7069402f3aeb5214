/*
 * Builds one anchor per edge, each with this widget and a distinct type code, 2 to 5 for left,
 * top, right and bottom, so every widget has all four edges from construction.
 */
package app.layout.anchor;

/** A widget of a constraint layout: its four edge anchors, visibility and name. */
public class LayoutWidget {

    public final ConstraintAnchor leftAnchor = new ConstraintAnchor(this, 2);
    public final ConstraintAnchor topAnchor = new ConstraintAnchor(this, 3);
    public final ConstraintAnchor rightAnchor = new ConstraintAnchor(this, 4);
    public final ConstraintAnchor bottomAnchor = new ConstraintAnchor(this, 5);
    /** A View visibility value; 8 (GONE) marks a gone widget. */
    public int visibility;
    public boolean hasBaseline;
    public final String debugName;

    public LayoutWidget(String debugName) {
        this.debugName = debugName;
    }
}
