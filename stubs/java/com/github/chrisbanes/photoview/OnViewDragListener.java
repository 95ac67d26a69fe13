// Stand-in for com.github.chrisbanes.photoview.OnViewDragListener (PhotoView): told where a one-finger
// drag on an unzoomed PhotoView is, in the parent's coordinates.
package com.github.chrisbanes.photoview;

public interface OnViewDragListener {
    void onDrag(float x, float y);
}
