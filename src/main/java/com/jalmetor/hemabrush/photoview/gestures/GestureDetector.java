package com.jalmetor.hemabrush.photoview.gestures;

import android.view.MotionEvent;

/**
 * Detects drag, fling and scale gestures from touch events and reports them
 * to an {@link OnGestureListener}.
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    /**
     * The listener receives the drag, fling and scale callbacks derived from touch events.
     */
    void setOnGestureListener(OnGestureListener listener);
}
