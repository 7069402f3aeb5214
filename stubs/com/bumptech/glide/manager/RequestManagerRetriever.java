/*
 * Stand-in for com.bumptech.glide.manager.RequestManagerRetriever (the member the app calls, under
 * its minified name): hands out the request manager for an Activity.
 */
package com.bumptech.glide.manager;

import android.app.Activity;

import com.bumptech.glide.b_2;
import com.bumptech.glide.p_2;

public class RequestManagerRetriever {

    final b_2 glide;

    public RequestManagerRetriever(b_2 glide) {
        this.glide = glide;
    }

    /** get(activity). */
    public p_2 b(Activity activity) {
        return new p_2(glide, activity);
    }
}
