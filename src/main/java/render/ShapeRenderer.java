/*
 * Keeps the chosen cover index. refresh sets every tile's selected look from that index and stores
 * the index as the folder cover preference. Tiles are told apart by type: shape tiles use View's
 * selected state, and all other tiles are cast to CoverPreview.
 */
package render;

import android.view.View;

import com.theme.florencialauncher.R;

import app.covers.CoverPreview;
import app.covers.ShapeCoverView;
import core.AppServices;

import java.util.List;

/**
 * The folder cover panel's choice: frames the chosen tile (the four shape tiles, then the icon
 * covers) and keeps its index for the folder cover preference.
 */
public class ShapeRenderer {
    public final List<View> tiles;
    public int selected;

    public ShapeRenderer(List<View> tiles, int selected) {
        this.tiles = tiles;
        this.selected = selected;
    }

    /** Frames the chosen tile only and keeps the choice for WidgetUtils.commit(). */
    public void refresh() {
        for (int i = 0; i < tiles.size(); i++) {
            View tile = tiles.get(i);
            // Any tile that isn't a ShapeCoverView must be a CoverPreview, or the cast throws.
            if (tile instanceof ShapeCoverView) {
                tile.setSelected(i == selected);
            } else {
                ((CoverPreview) tile).setSelectedCover(i == selected);
            }
        }
        // The index is only put in the store here, not committed; it is the tile's position in the
        // list.
        AppServices.getInstance().weatherData.putInt(R.string.pref_key__folder_cover, selected);
    }
}
