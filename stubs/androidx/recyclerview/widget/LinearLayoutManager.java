/*
 * Stand-in for androidx.recyclerview.widget.LinearLayoutManager (the member the app calls): holds
 * the list's orientation, which RecyclerView gives its rows.
 */
package androidx.recyclerview.widget;

public class LinearLayoutManager {

    /** 1 is vertical, 0 horizontal (the LinearLayout values). */
    int orientation = 1;

    /**
     * Keeps any value; the library throws IllegalArgumentException for anything but 0 and 1.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
