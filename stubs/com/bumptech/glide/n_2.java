/*
 * Stand-in for com.bumptech.glide.RequestBuilder (the members the app calls, under their minified
 * names): load(url), centerCrop() and into(imageView). into() downloads the URL's image on the
 * loader's threads and sets it on the ImageView on the main thread; a failed load leaves the
 * ImageView as it was.
 */
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class n_2 {

    final b_2 glide;
    String url;
    boolean centerCrop;

    public n_2(b_2 glide, p_2 requestManager, Class<?> resourceClass, Context context) {
        this.glide = glide;
    }

    /** load(url). */
    public n_2 B(String url) {
        this.url = url;
        return this;
    }

    /** centerCrop(); declared on the options base type, hence the Object result. */
    public Object i() {
        centerCrop = true;
        return this;
    }

    /** into(imageView). */
    public Object z(ImageView target) {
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
        return target;
    }
}
