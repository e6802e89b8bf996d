// Stand-in for Glide's RequestOptions (com.bumptech.glide.request): not the real library; caching is not modelled.
package com.bumptech.glide.request;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class RequestOptions {
    public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }
}
