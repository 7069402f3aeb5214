/*
 * Fills a RecyclerView with one text row per language pair. Binding highlights the row whose code
 * matches the saved language. A tap writes the new code and the changed flag through WeatherData
 * and commits them. selectedRow lets select move the single highlight from row to row.
 */
package language;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.theme.florencialauncher.R;

import app.home.RecyclerAdapter;
import app.home.RecyclerHolder;
import core.WeatherData;
import core.WidgetUtils;
import model.StringPair;

import java.util.ArrayList;

/**
 * The language list: one row a language (first: its name, second: its code), the chosen one
 * highlighted. A tap saves the code and sets the language-changed flag, so leaving the panel
 * restarts the Launcher in that language.
 */
public class LanguageAdapter extends RecyclerAdapter {
    /**
     * Translucent white: alpha 0x33 over full white, so the dark page shows through.
     */
    static final int SELECTED_BACKGROUND = 0x33FFFFFF;

    public final Context context;
    public final int rowHeight;
    public final int textColor;
    public final ArrayList items;
    public final WeatherData preferences;
    public final Typeface typeface;
    public View selectedRow;

    public LanguageAdapter(Context context, int screenHeight, int screenWidth, int textColor, ArrayList items, WeatherData preferences, Typeface typeface) {
        this.context = context;
        // Each row is a fourteenth of the screen height; for example 2800 px gives 200 px rows,
        // and the side padding below is a third of that (66 px).
        this.rowHeight = screenHeight / 14;
        this.textColor = textColor;
        this.items = items;
        this.preferences = preferences;
        this.typeface = typeface;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerHolder onCreateViewHolder(RecyclerView parent) {
        TextView row = new TextView(context);
        row.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, rowHeight));
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(rowHeight / 3, 0, rowHeight / 3, 0);
        WidgetUtils.styleTextView(row, 16, textColor, null, typeface, Typeface.NORMAL);
        return new RecyclerHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        StringPair language = (StringPair) items.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText(language.first);
        // language.second is the receiver of equals, so the stored value may be null when nothing
        // is saved, and then no row is highlighted.
        if (language.second.equals(preferences.getString(R.string.pref_key__language, null))) {
            select(row);
        }
        // The listener keeps this row and its pair. Both preferences are written before one
        // commit, and the highlight moves only after they are saved.
        row.setOnClickListener(v -> {
            preferences.putString(R.string.pref_key__language, language.second);
            preferences.putBoolean(R.string.pref_key__is_language_changed, true);
            WidgetUtils.commit();
            select(row);
        });
    }

    /**
     * Clears the previous row's background before tinting the new one, so at most one row carries
     * the highlight; selecting the same row again just tints it again.
     */
    void select(View row) {
        if (selectedRow != null) {
            selectedRow.setBackgroundColor(Color.TRANSPARENT);
        }
        row.setBackgroundColor(SELECTED_BACKGROUND);
        selectedRow = row;
    }
}
