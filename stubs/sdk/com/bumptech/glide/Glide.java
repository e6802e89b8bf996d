// Stand-in for the Glide image library (com.bumptech.glide): not the real library; loads drawable resources only.
package com.bumptech.glide;

import android.content.Context;

public final class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager();
    }
}
