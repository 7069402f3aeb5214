/*
 * Stand-in for androidx.recyclerview.widget.LinearLayoutManager (the members the app calls, under
 * their minified names): holds the list's orientation, which RecyclerView gives its rows.
 */
package androidx.recyclerview.widget;

public class LinearLayoutManager {

    /** 1 is vertical, 0 horizontal (the LinearLayout values). */
    int orientation = 1;

    /** setOrientation. */
    public void a1(int orientation) {
        this.orientation = orientation;
    }
}
