/*
 * Holds one tutorial row's views and opens the row's video when it is tapped. It tries the
 * vnd.youtube URI scheme first and, if starting that fails, the web watch URL.
 */
package app.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.theme.florencialauncher.R;

import app.home.RecyclerHolder;

public final class VideoViewHolder extends RecyclerHolder implements View.OnClickListener {

    public final VideoAdapter adapter;
    public final ImageView thumbnail;
    public final TextView titleView;

    public VideoViewHolder(VideoAdapter pAdapter, LinearLayout pItemView) {
        super(pItemView);
        adapter = pAdapter;

        // Thumbnail and title are the first two children
        thumbnail = (ImageView) pItemView.getChildAt(0);
        titleView = (TextView) pItemView.getChildAt(1);
        // The holder itself handles clicks on the whole row.
        pItemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // The tag is the video id set in onBindViewHolder; the view passed here is the row itself.
        String videoId = (String) v.getTag(R.string.TAG_WALLPAPER_NUMBER);
        Activity activity = adapter.launcher;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId));
        // Any exception from the app-scheme intent, such as ActivityNotFoundException when nothing
        // handles vnd.youtube, falls back to the browser URL. An exception from the fallback is
        // not caught.
        try {
            activity.startActivity(intent);
        }catch (Exception e) {
            activity.startActivity(webIntent);
        }
    }
}
