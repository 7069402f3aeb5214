/*
 * Wraps a row view for a RecyclerAdapter, adding nothing to RecyclerView.ViewHolder.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** One row of a RecyclerAdapter's list. */
public class RecyclerHolder extends RecyclerView.ViewHolder {

    public RecyclerHolder(View itemView) {
        super(itemView);
    }
}
