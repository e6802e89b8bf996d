// Stand-in for Glide's DiskCacheStrategy (com.bumptech.glide.load.engine): not the real library.
package com.bumptech.glide.load.engine;

public enum DiskCacheStrategy {
    RESOURCE
}
