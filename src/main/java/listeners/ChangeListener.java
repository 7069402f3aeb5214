package listeners;

import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import app.settings.ColumnPreview;
import app.settings.GridSizePage;
import core.AppServices;
import core.WeatherData;
import core.WidgetUtils;

/** Listener of a settings control's value; the mode says which. */
public class ChangeListener {

    public final int mode;
    public final ColumnPreview preview;

    public ChangeListener(int mode, GridSizePage page, ColumnPreview preview) {
        this.mode = mode;
        this.preview = preview;
    }

    public void onGridColsNumberChange(int columns) {
        switch (mode) {
            case 11:
                // grid page: save the count, which getGridColumnCount() and reloadGrid() read, and
                // let the preview follow
                WeatherData preferences = AppServices.getInstance().weatherData;
                preferences.putInt(R.string.pref_key__grid_columns, columns);
                WidgetUtils.commit();
                preview.setGrid(columns, Launcher.instance.gridPreviewData);
                break;
        }
    }
}
