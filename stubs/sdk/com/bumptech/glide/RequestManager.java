// Stand-in for Glide's RequestManager (com.bumptech.glide): not the real library.
package com.bumptech.glide;

public final class RequestManager {
    RequestManager() {
    }

    public RequestBuilder asGif() {
        return new RequestBuilder();
    }

    public RequestBuilder load(Integer resId) {
        return new RequestBuilder().load(resId);
    }
}
