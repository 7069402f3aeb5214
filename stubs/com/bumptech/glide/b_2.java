/*
 * Stand-in for com.bumptech.glide.Glide (the members the app calls, under their minified names):
 * the one image loader of the process, with its request-manager retriever and the threads that
 * download images.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b_2 {

    private static b_2 glide;

    /** The request-manager retriever. */
    public final RequestManagerRetriever h = new RequestManagerRetriever(this);
    /** Downloads off the main thread; daemon threads, so they never keep the process alive. */
    final ExecutorService downloads = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "image-download");
        thread.setDaemon(true);
        return thread;
    });

    /** Glide.get(context). */
    public static synchronized b_2 a(Context context) {
        if (glide == null) {
            glide = new b_2();
        }
        return glide;
    }
}
