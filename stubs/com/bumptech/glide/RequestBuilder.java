/*
 * Stand-in for com.bumptech.glide.RequestBuilder (the members the app calls): load(url),
 * centerCrop() and into(imageView). into() downloads the URL's image on the loader's threads and sets it on the ImageView on the main thread; a failed load leaves the
 * ImageView as it was.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestBuilder<TranscodeType> {

    final Glide glide;
    String url;
    boolean centerCrop;

    RequestBuilder(Glide glide) {
        this.glide = glide;
    }

    public RequestBuilder<TranscodeType> load(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder<TranscodeType> centerCrop() {
        centerCrop = true;
        return this;
    }

    /**
     * No main-thread check and no cancelling of an earlier request for the same view, unlike
     * Glide, which throws off the main thread and clears the view's prior request.
     */
    public void into(ImageView target) {
        if (centerCrop) {
            target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String source = url;
        Handler main = new Handler(Looper.getMainLooper());
        glide.downloads.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                Bitmap bitmap;
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
                if (bitmap != null) {
                    main.post(() -> target.setImageBitmap(bitmap));
                }
            } catch (Exception e) {
                Log.w("Glide", "Load failed for " + source, e);
            }
        });
    }
}
