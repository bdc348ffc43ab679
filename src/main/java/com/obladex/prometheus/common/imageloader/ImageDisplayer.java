/*
 * Receives the placeholder, error and loaded-bitmap results of an image load, and holds an object
 * the loader passes it.
 */
package com.obladex.prometheus.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface ImageDisplayer {
    void displayPlaceholder(Drawable placeholder);

    void displayError(Drawable drawable);

    void displayImage(Bitmap bitmap);

    void holdReference(Object obj);
}
