/*
 * Turns raw touch events into scale and drag callbacks on an OnGestureListener. Each event first
 * goes to the platform ScaleGestureDetector, whose factors are forwarded to onScale. The event is
 * then tracked for one active pointer, which yields drag deltas once movement passes the touch
 * slop. setOnGestureListener must be called before events arrive, since both paths call the
 * listener without a null check.
 */
package com.jalmetor.hemabrush.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * 用 Android 的 ScaleGestureDetector 识别缩放，自己识别拖动（看图不用惯性滑动，不报 onFling）
 */
public class DefaultGestureDetector implements GestureDetector {

    private static final int INVALID_POINTER_ID = -1;

    private OnGestureListener mListener;
    private final ScaleGestureDetector mScaleDetector;
    private final float mTouchSlop;
    private boolean mIsDragging;
    private float mLastTouchX;
    private float mLastTouchY;
    private int mActivePointerId = INVALID_POINTER_ID;

    public DefaultGestureDetector(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // A degenerate pinch can give NaN or infinity; such steps are dropped instead of
                // reaching the matrix.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    return false;
                }
                mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isScaling() {
        return mScaleDetector.isInProgress();
    }

    @Override
    public boolean isDragging() {
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Fed first so isScaling already reflects this event when onDrag checks it.
        mScaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mActivePointerId = ev.getPointerId(0);
            mLastTouchX = ev.getX();
            mLastTouchY = ev.getY();
            mIsDragging = false;
            break;
        case MotionEvent.ACTION_MOVE: {
            int index = ev.findPointerIndex(mActivePointerId);
            if (index < 0) {
                break;
            }
            float x = ev.getX(index);
            float y = ev.getY(index);
            float dx = x - mLastTouchX;
            float dy = y - mLastTouchY;
            // The last position isn't updated until dragging starts, so small moves add up. With
            // slop 8, a move of (6, 6) from the down point measures 8.49 and starts a drag whose
            // first delta is the whole (6, 6).
            if (!mIsDragging) {
                mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
            }
            if (mIsDragging) {
                mListener.onDrag(dx, dy);
                mLastTouchX = x;
                mLastTouchY = y;
            }
            break;
        }
        case MotionEvent.ACTION_POINTER_UP: {
            // 抬起的是当前手指时换用另一只手指
            int index = ev.getActionIndex();
            if (ev.getPointerId(index) == mActivePointerId) {
                // The replacement is always the other of the first two pointers.
                int newIndex = index == 0 ? 1 : 0;
                mActivePointerId = ev.getPointerId(newIndex);
                mLastTouchX = ev.getX(newIndex);
                mLastTouchY = ev.getY(newIndex);
            }
            break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mActivePointerId = INVALID_POINTER_ID;
            break;
        }
        return true;
    }
}
