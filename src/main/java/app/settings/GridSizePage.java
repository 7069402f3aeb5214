/*
 * Builds the grid-size settings page. createView makes this page the launcher's active option
 * panel and adds a header. Below the header it lays out a scrolling column with a grid preview
 * above a column-count selector. The selector's change events go to a ChangeListener that also
 * receives the preview, and both views start from the launcher's current column count. The page is
 * left through onPageBack, which clears Launcher.instance.chosenGridColumns before closing, or
 * through onPageForward, which closes the panel and then reloads the grid.
 */
package app.settings;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.gms.internal.ads.DrawHelpers;
import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import core.WidgetUtils;

import navigation.NavigationHandler;
import action.ClickAction;
import panel.BaseOptionPanel;
import touch.TouchListener;
import listeners.ChangeListener;

public final class GridSizePage extends BaseOptionPanel implements NavigationHandler {
    public final View createView() {
        initPanel();
        Launcher.instance.activeOptionPanel = this;

        LinearLayout pageLayout = new LinearLayout(launcher);
        DrawHelpers.setSizeAndOrientation(MATCH_PARENT, MATCH_PARENT, pageLayout, LinearLayout.VERTICAL);
        // The top padding is topPadding plus headerHeight, so the page content begins below the
        // header band instead of under it.
        pageLayout.setPadding(0, topPadding + headerHeight, 0, 0);

        rootView.addView(pageLayout);
        addHeader(launcher.getResources().getString(R.string.gridSize));
        backButton.setOnClickListener(new ClickAction(this, 14));

        ScrollView scrollView = new ScrollView(launcher);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        pageLayout.addView(scrollView);
        LinearLayout scrollViewLayout = new LinearLayout(launcher);
        DrawHelpers.setSizeAndOrientation(MATCH_PARENT, MATCH_PARENT, scrollViewLayout, LinearLayout.VERTICAL);

        scrollView.addView(scrollViewLayout);
        // The preview is 180dp tall, converted to pixels once and used as its fixed layout height.
        int previewHeight = WidgetUtils.dpToPx(180.0F);

        // preview of the icon grid
        ColumnPreview columnPreview = new ColumnPreview(launcher);
        columnPreview.launcher = launcher;
        columnPreview.bounds = new RectF();
        columnPreview.paint = new Paint(1);
        // Eight rows and five columns are only starting values; setGrid below passes the
        // launcher's current column count and preview data.
        columnPreview.rowCount = 8;
        columnPreview.columnCount = 5;
        Paint centeredPaint = new TextPaint(1);
        int centeredTextSize = (int) TypedValue.applyDimension(1, 12.0F, columnPreview.getResources().getDisplayMetrics());
        centeredPaint.setColor(Color.WHITE);
        centeredPaint.setTextSize(centeredTextSize);
        centeredPaint.setTextAlign(Paint.Align.CENTER);
        TextPaint previewLabelPaint = new TextPaint(1);
        columnPreview.labelPaint = previewLabelPaint;
        // applyDimension with unit 1 (COMPLEX_UNIT_DIP) converts 14dp to pixels, truncated to an
        // int; at density 2.5 that gives 35.
        int previewLabelSize = (int) TypedValue.applyDimension(1, 14.0F, columnPreview.getResources().getDisplayMetrics());
        previewLabelPaint.setColor(Color.WHITE);
        previewLabelPaint.setTextSize(previewLabelSize);
        previewLabelPaint.setTextAlign(Paint.Align.LEFT);
        // Without setWillNotDraw(false), a view flagged to skip drawing never has its onDraw
        // called, and the preview would stay blank.
        columnPreview.setWillNotDraw(false);
        columnPreview.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, previewHeight));
        columnPreview.setGrid(Launcher.instance.getGridColumnCount(), Launcher.instance.gridPreviewData);

        scrollViewLayout.addView(columnPreview);
        int margin = WidgetUtils.dpToPx(20);
        // This is the width left after a margin on each side; for a 1080 px screen with a 60 px
        // margin it is 960.
        int availableWidth = Launcher.instance.screenWidth - (2 * margin);

        // selector for the number of grid columns
        GridColumnSelector gridColumnSelector = new GridColumnSelector(launcher);
        gridColumnSelector.touchedColumn = 0;
        gridColumnSelector.setWillNotDraw(false);
        gridColumnSelector.launcher = launcher;
        Paint framePaint = new Paint(1);
        gridColumnSelector.framePaint = framePaint;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3.0F);
        gridColumnSelector.frameRect = new RectF();
        TextPaint selectorLabelPaint = new TextPaint(1);
        gridColumnSelector.labelPaint = selectorLabelPaint;
        int selectorLabelSize = (int) TypedValue.applyDimension(1, 14.0F, gridColumnSelector.getResources().getDisplayMetrics());
        selectorLabelPaint.setColor(Color.WHITE);
        selectorLabelPaint.setTextSize(selectorLabelSize);
        selectorLabelPaint.setTextAlign(Paint.Align.LEFT);
        TextPaint selectorNumberPaint = new TextPaint(1);
        gridColumnSelector.numberPaint = selectorNumberPaint;
        int selectorNumberSize = (int) TypedValue.applyDimension(1, 10.0F, gridColumnSelector.getResources().getDisplayMetrics());
        selectorNumberPaint.setColor(Color.WHITE);
        selectorNumberPaint.setTextSize(selectorNumberSize);
        selectorNumberPaint.setTextAlign(Paint.Align.CENTER);
        gridColumnSelector.setOnTouchListener(new TouchListener(launcher, gridColumnSelector, 6));
        // The selector is a quarter as tall as it is wide, using integer math: 960 px wide gives
        // (960 * 25) / 100 = 240 px tall.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(availableWidth, (availableWidth * 25) / 100);
        // Only the left margin is set horizontally, because the width already leaves room for the
        // right one; 30dp goes above and below.
        layoutParams.setMargins(margin, WidgetUtils.dpToPx(30), 0, WidgetUtils.dpToPx(30));
        // The selector starts at the launcher's current column count, the same value given to the
        // preview.
        gridColumnSelector.setGridColumnNumber(Launcher.instance.getGridColumnCount());
        gridColumnSelector.setLayoutParams(layoutParams);

        scrollViewLayout.addView(gridColumnSelector);
        // The listener is registered last, after both views exist, because it is handed
        // columnPreview as well as this page.
        gridColumnSelector.setOnGridColsNumberChange(new ChangeListener(11, this, columnPreview));
        return rootView;
    }

    @Override
    public final boolean onPageBack() {
        // Setting chosenGridColumns to 0 drops any pick made on this page before the panel closes;
        // the grid is not reloaded on this path.
        WidgetUtils.hideKeyboard();
        Launcher.instance.chosenGridColumns = 0;
        Launcher.instance.closeOptionPanel();
        return false;
    }

    @Override
    public final boolean onPageForward() {
        // Unlike onPageBack, this leaves chosenGridColumns as it is and reloads the grid only
        // after the panel has been closed.
        WidgetUtils.hideKeyboard();
        Launcher.instance.closeOptionPanel();
        Launcher.instance.reloadGrid();
        return false;
    }
}
