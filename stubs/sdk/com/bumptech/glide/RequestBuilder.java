// Stand-in for Glide's RequestBuilder (com.bumptech.glide): not the real library; sets the resource on the view.
package com.bumptech.glide;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;

public final class RequestBuilder {
    private Integer resId;

    RequestBuilder() {
    }

    public RequestBuilder apply(RequestOptions options) {
        return this;
    }

    public RequestBuilder load(Integer resId) {
        this.resId = resId;
        return this;
    }

    public void into(ImageView view) {
        if (resId != null) view.setImageResource(resId);
    }
}
