package com.jalmetor.hemabrush.photoview.gestures;

/**
 * A callback to be invoked when a gesture event occurs.
 */
public interface OnGestureListener {

    /**
     * Callback for when a drag event occurs.
     * 
     * @param dx
     *            Delta X of drag
     * @param dy
     *            Delta Y of Drag
     */
    void onDrag(float dx, float dy);

    /**
     * Callback for when a fling event occurs.
     * 
     * @param startX
     *            Horizontal start position
     * @param startY
     *            Vertical start position
     * @param velocityX
     *            Horizontal velocity
     * @param velocityY
     *            Vertical velocity
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * Callback for when a scale gesture is detected.
     * 
     * @param scaleFactor
     *            Scale factor
     * @param focusX
     *            Focal point x position
     * @param focusY
     *            Focal point y position
     */
    void onScale(float scaleFactor, float focusX, float focusY);

}
