package com.google.android.gms.internal.ads;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;

import java.io.IOException;

/** Album-art thumbnail of a media item (API 29 and later). */
public final class h_2 {

    public static Bitmap a(ContentResolver resolver, Uri uri, Size size) throws IOException {
        return resolver.loadThumbnail(uri, size, null);
    }
}
