// Stand-in for PhotoView's OnPhotoTapListener (com.github.chrisbanes.photoview).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    /** A tap on the picture; x and y are fractions (0..1) of the shown picture's width and height. */
    void onPhotoTap(ImageView view, float x, float y);
}
