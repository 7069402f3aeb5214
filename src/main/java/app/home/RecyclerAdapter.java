package app.home;

import androidx.recyclerview.widget.RecyclerView;

/** Base of the app's list adapters: rows are RecyclerHolders. */
public abstract class RecyclerAdapter extends RecyclerView.Adapter<RecyclerHolder> {
}
