/*
 * Singleton wrapper around Glide. The loadImage overloads put a URL into an ImageView, optionally
 * with extra request options, and displayAvatar reuses them with animation turned off. load
 * decodes a bitmap at a fixed size and passes it to a callback. Each call starts a new Glide
 * request tied to the lifecycle of the given context.
 */
package com.td.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Loads images with Glide: into views, or as bitmaps handed to a callback.
 */
public class ImageLoader {

    /**
     * Created eagerly when the class loads; the class holds no state, so one shared instance
     * serves every caller.
     */
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public interface ImageLoadCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public void loadImage(Context context, String url, ImageView imageView, RequestOptions options) {
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Avatars sit in round views that cannot take Glide's cross-fade, so no animation.
     */
    public void displayAvatar(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, new RequestOptions().dontAnimate());
    }

    /**
     * Decodes the image at width x height and hands the bitmap to the callback on the main
     * thread; a failed load calls nothing.
     */
    public void load(Context context, String url, int width, int height, final ImageLoadCallback callback) {
        Glide.with(context).asBitmap().load(url).apply(new RequestOptions().override(width, height))
                .into(new SimpleTarget<Bitmap>(width, height) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // A null callback is allowed; the bitmap is then dropped.
                        if (callback != null) {
                            callback.onBitmapLoaded(resource);
                        }
                    }
                });
    }
}
