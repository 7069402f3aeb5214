/*
 * Mutable holder of one RectF and one Path; both stay null until assigned.
 */
package paths;

import android.graphics.Path;
import android.graphics.RectF;

/** A rect and a path that a drawing reuses from frame to frame. */
public class PathHolder {
    public RectF rect;
    public Path path;
}
