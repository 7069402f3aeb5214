/*
 * Stand-in for com.bumptech.glide.manager.RequestManagerRetriever (the member the app calls): hands
 * out the request manager for an Activity.
 */
package com.bumptech.glide.manager;

import android.app.Activity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class RequestManagerRetriever {

    final Glide glide;

    public RequestManagerRetriever(Glide glide) {
        this.glide = glide;
    }

    public RequestManager get(Activity activity) {
        // Activity ignored; Glide binds managers to its lifecycle.
        return new RequestManager(glide);
    }
}
