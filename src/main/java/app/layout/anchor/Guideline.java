/*
 * A LayoutWidget known as a guideline by its type alone; it adds no state.
 */
package app.layout.anchor;

/** A guide line of a constraint layout; edges may also attach to its centre anchors. */
public class Guideline extends LayoutWidget {

    public Guideline(String debugName) {
        super(debugName);
    }
}
