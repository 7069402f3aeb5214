/*
 * Stand-in for com.bumptech.glide.RequestManager (the member the app calls): starts requests on
 * the loader.
 */
package com.bumptech.glide;

public class RequestManager {

    final Glide glide;

    public RequestManager(Glide glide) {
        this.glide = glide;
    }

    /** A request for a resource of the given class. */
    public <ResourceType> RequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // resourceClass is ignored here, unlike Glide.
        return new RequestBuilder<>(glide);
    }
}
