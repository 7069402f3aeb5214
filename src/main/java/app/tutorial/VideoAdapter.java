/*
 * Turns the tutorial items into RecyclerView rows, each a vertical LinearLayout with a thumbnail
 * image above a title. onCreateViewHolder builds that layout and wraps it in a VideoViewHolder,
 * which relies on the image being child 0 and the title child 1. onBindViewHolder fills in the
 * title and starts a Glide load of the video's YouTube thumbnail. It also stores the video id as a
 * view tag, which the holder's click handler reads back.
 */
package app.tutorial;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.theme.florencialauncher.Launcher;
import com.theme.florencialauncher.R;

import app.home.RecyclerHolder;
import app.home.RecyclerAdapter;

import core.WidgetUtils;

import java.util.ArrayList;

public final class VideoAdapter extends RecyclerAdapter {
    /**
     * Launcher
     */
    public final Launcher host;
    /**
     * Same object as host; the view holder reads this field to start activities.
     */
    public final Launcher launcher;
    /**
     * Holds the same list object the panel filled; each entry is cast to VideoItem when bound.
     */
    public final ArrayList items;
    /**
     * Width in pixels of each row and of its thumbnail.
     */
    public final int itemWidth;
    public final String fontFamily;
    public final int textColor;
    public final Typeface typeface;
    
    public VideoAdapter(ArrayList items, int itemWidth, String fontFamily, int textColor) {
        this.host = Launcher.instance;
        this.launcher = host;
        this.items = items;
        this.itemWidth = itemWidth;
        this.fontFamily = fontFamily;
        this.textColor = textColor;
        
        // Always Typeface.DEFAULT; it is passed together with fontFamily to
        // WidgetUtils.styleTextView for each title.
        this.typeface = Typeface.DEFAULT;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerHolder onCreateViewHolder(RecyclerView parent) {
        // Text padding
        final int padding = Launcher.instance.defaultPadding;
        
        // Initialize item view
        final LinearLayout itemView = new LinearLayout(this.host);
        itemView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, WRAP_CONTENT));
        itemView.setOrientation(LinearLayout.VERTICAL);
        // Only top padding is set, at twice the default, to space rows apart.
        itemView.setPadding(0, padding * 2, 0, 0);
        itemView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        View thumbImage = new ImageView(this.host);
        // The thumbnail height is 55 percent of the row width. For example, itemWidth 1080 gives
        // 1080 * 55 / 100 = 594 pixels.
        thumbImage.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth*55/100));
        itemView.addView(thumbImage);

        // Initialize video title view
        TextView videoTitle = new TextView(this.host);
        videoTitle.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        videoTitle.setGravity(Gravity.LEFT);
        WidgetUtils.styleTextView(videoTitle, 16, textColor, fontFamily, this.typeface, 0);
        // Long titles are cut off at three lines.
        videoTitle.setMaxLines(3);
        videoTitle.setPadding(padding, padding, padding, padding);
        itemView.addView(videoTitle);

        return new VideoViewHolder(this, itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerHolder holder, int position) {
        // Get item and index
        final VideoViewHolder videoHolder = (VideoViewHolder) holder;
        // Uses the holder's current adapter position rather than the passed position. It returns
        // without binding when that position is NO_POSITION (-1) or outside the list.
        final int index = videoHolder.getAdapterPosition();
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        
        videoHolder.titleView.setText(((VideoItem) items.get(index)).title);

        Launcher activity = this.host;
        if (activity == null) {
            throw new NullPointerException("You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        }

        // The request manager is tied to the launcher activity, so thumbnail loads follow that
        // activity's lifecycle.
        RequestManager requestManager = Glide.get(activity).getRequestManagerRetriever().get(activity);
        // Builds the medium-size thumbnail URL from the video id. centerCrop fills the fixed-size
        // ImageView without distorting the image.
        String thumbLink = "https://img.youtube.com/vi/"+((VideoItem) items.get(index)).videoId+"/mqdefault.jpg";
        requestManager.as(Drawable.class).load(thumbLink).centerCrop().into(videoHolder.thumbnail);

        String videoId = ((VideoItem) items.get(index)).videoId;
        // Stores the id on the row view under this tag key so VideoViewHolder.onClick can read it
        // back. Each bind overwrites it when a row is recycled.
        videoHolder.itemView.setTag(R.string.TAG_WALLPAPER_NUMBER, videoId);
    }
}
