/*
 * Serializable record of one image directory: name, path, cover and image list. Two folders are
 * equal when both path and name match, ignoring case.
 */
package com.td.common.image;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A directory of images: its name, path, cover and images.
 */
public class ImageFolder implements Serializable {
    public String name;
    public String path;
    public ImageItem cover;
    public ArrayList<ImageItem> images;

    /**
     * Folders with the same path and name are the same folder.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageFolder)) {
            return false;
        }
        ImageFolder other = (ImageFolder) o;
        return path != null && path.equalsIgnoreCase(other.path) && name != null && name.equalsIgnoreCase(other.name);
    }

    @Override
    public int hashCode() {
        // Hashes only the lower-cased path, which equal folders share.
        return path == null ? 0 : path.toLowerCase().hashCode();
    }
}
