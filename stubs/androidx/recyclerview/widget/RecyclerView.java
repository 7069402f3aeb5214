/*
 * Stand-in for androidx.recyclerview.widget.RecyclerView (the members the app calls): a vertical
 * scrolling list that creates and binds one row per adapter item and draws its item decorations
 * over the rows. Rows are not recycled.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {

    /** Holds the rows, in adapter order. */
    public final LinearLayout rows;
    final ArrayList<ItemDecoration> decorations = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                // The library's onDraw paints beneath the items; here every decoration paints over
                // the rows.
                for (ItemDecoration decoration : decorations) {
                    decoration.onDraw(canvas, this);
                }
            }
        };
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new ViewGroup.LayoutParams(-1, -2));
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        rows.setOrientation(layoutManager.orientation);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // Every row is created when the adapter is set, so the size never changes afterwards.
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        rows.invalidate();
    }

    /**
     * Unlike the library, which binds during layout, every item is created and bound here at once,
     * and a new adapter discards all earlier rows.
     */
    public <VH extends ViewHolder> void setAdapter(Adapter<VH> adapter) {
        rows.removeAllViews();
        for (int position = 0; position < adapter.getItemCount(); position++) {
            VH holder = adapter.onCreateViewHolder(this);
            holder.position = position;
            adapter.onBindViewHolder(holder, position);
            rows.addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(RecyclerView parent);

        public abstract void onBindViewHolder(VH holder, int position);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class ItemDecoration {
        /** Draws over the rows after they are drawn; rows is the list's row container. */
        public abstract void onDraw(Canvas canvas, ViewGroup rows);
    }
}
