/*
 * Paints the divider drawable under every row except the last; setDrawable must be called before
 * the list draws.
 */
package app.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/** Draws its drawable as a line under each row of a list but the last. */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public Drawable divider;

    public DividerDecoration(Context context) {
    }

    public void setDrawable(Drawable drawable) {
        divider = drawable;
    }

    @Override
    public void onDraw(Canvas canvas, ViewGroup rows) {
        // Stopping at childCount - 1 leaves the last row bare; each line spans the padded width
        // and starts at the row's bottom, as tall as the drawable's intrinsic height.
        for (int i = 0; i < rows.getChildCount() - 1; i++) {
            View row = rows.getChildAt(i);
            divider.setBounds(rows.getPaddingLeft(), row.getBottom(), rows.getWidth() - rows.getPaddingRight(), row.getBottom() + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
