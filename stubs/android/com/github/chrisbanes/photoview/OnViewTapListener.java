// Stand-in for PhotoView's OnViewTapListener (com.github.chrisbanes.photoview).
package com.github.chrisbanes.photoview;

import android.view.View;

public interface OnViewTapListener {
    /** A tap anywhere on the view, in view pixels. */
    void onViewTap(View view, float x, float y);
}
