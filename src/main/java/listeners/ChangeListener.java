/*
 * Passes a settings control's value changes to the Launcher according to its mode; only mode 11,
 * the grid column page, acts on them. Building one resets the Launcher's chosen column count.
 */
package listeners;

import com.theme.florencialauncher.Launcher;

import app.settings.ColumnPreview;
import app.settings.GridSizePage;

/** Listener of a settings control's value; the mode says which. */
public class ChangeListener {

    public final int mode;
    public final ColumnPreview preview;

    public ChangeListener(int mode, GridSizePage page, ColumnPreview preview) {
        this.mode = mode;
        this.preview = preview;
        // a new grid page starts with nothing picked
        Launcher.instance.chosenGridColumns = 0;
    }

    /**
     * Modes other than 11 match no case and are ignored.
     */
    public void onGridColsNumberChange(int columns) {
        switch (mode) {
            case 11:
                // grid page: keep the count for the page's forward, which saves it (reloadGrid), and
                // let the preview follow
                Launcher.instance.chosenGridColumns = columns;
                preview.setGrid(columns, Launcher.instance.gridPreviewData);
                break;
        }
    }
}
