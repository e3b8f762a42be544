/*
 * RequestOptions subclass whose resize forwards to override and returns this as ImageOptions, so
 * calls can be chained.
 */
package com.td.common.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide request options with the picker's resize call.
 */
public class ImageOptions extends RequestOptions {

    public ImageOptions resize(int width, int height) {
        override(width, height);
        return this;
    }
}
