/*
 * Stand-in for com.bumptech.glide.RequestManager (the members the app calls, under their minified
 * names): ties requests to the loader and to the Context they are made for.
 */
package com.bumptech.glide;

import android.content.Context;

public class p_2 {

    /** The loader. */
    public final b_2 d;
    /** The Context the requests are made for. */
    public final Context e;

    public p_2(b_2 glide, Context context) {
        d = glide;
        e = context;
    }
}
