/*
 * Stand-in for com.bumptech.glide.Glide (the members the app calls): the one image loader of the
 * process, with its request-manager retriever and the threads that download images.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Glide {

    private static Glide glide;

    private final RequestManagerRetriever requestManagerRetriever = new RequestManagerRetriever(this);
    /** Downloads off the main thread; daemon threads, so they never keep the process alive. */
    final ExecutorService downloads = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "image-download");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Ignores the context, unlike Glide, which initializes itself from the application context on
     * first call.
     */
    public static synchronized Glide get(Context context) {
        if (glide == null) {
            glide = new Glide();
        }
        return glide;
    }

    public RequestManagerRetriever getRequestManagerRetriever() {
        return requestManagerRetriever;
    }
}
