package app.catalog;

import android.content.Context;

/** The default app engine's catalog; only what RefreshTask calls until the home-screen issue brings the rest. */
public class AppCatalog {

    public Context context;

    public void load(Context context) {
        this.context = context;
    }
}
