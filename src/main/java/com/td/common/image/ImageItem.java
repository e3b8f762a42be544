/*
 * Serializable record of one media-store image: name, path, size, width, height, MIME type and
 * addTime. Two items are equal when their addTime matches and their paths match, ignoring case.
 */
package com.td.common.image;

import java.io.Serializable;

/**
 * One image of the media store.
 */
public class ImageItem implements Serializable {
    public String name;
    public String path;
    public long size;
    public int width;
    public int height;
    public String mimeType;
    public long addTime;

    /**
     * The same file added at the same time is the same image, also across reloads.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageItem)) {
            return false;
        }
        ImageItem other = (ImageItem) o;
        return addTime == other.addTime && (path == null ? other.path == null : path.equalsIgnoreCase(other.path));
    }

    @Override
    public int hashCode() {
        // Hashes only the lower-cased path, so items that differ just in addTime collide but stay
        // unequal.
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
