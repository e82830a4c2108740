/*
 * Drives an ImageView's image matrix from touches. The constructor switches the view to matrix
 * scaling and takes its touches. Each event is fed to a pinch/drag detector, whose callbacks land
 * in onScale and onDrag, and to a platform tap detector for single and double taps. With a
 * drawable, the shown matrix is the fit-to-view base followed by the user's supplementary matrix.
 * Every change passes through checkAndDisplayMatrix, which recenters or pins the image and records
 * which horizontal edge is reached, so a scrolling parent can take over drags.
 */
package com.jalmetor.hemabrush.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.jalmetor.hemabrush.photoview.gestures.DefaultGestureDetector;
import com.jalmetor.hemabrush.photoview.gestures.GestureDetector;
import com.jalmetor.hemabrush.photoview.gestures.OnGestureListener;
import com.jalmetor.hemabrush.photoview.log.LogManager;

/**
 * 给 ImageView 加上双指缩放、双击缩放、拖动和单击回调
 */
public class PhotoViewAttacher implements IPhotoView, View.OnTouchListener, OnGestureListener {

    private static final String LOG_TAG = "PhotoViewAttacher";

    /**
     * Scales are relative to the fitted size held in the base matrix: 1 is fitted, 3 is three
     * times that.
     */
    static final float MIN_SCALE = 1.0f;
    static final float MID_SCALE = 1.75f;
    static final float MAX_SCALE = 3.0f;

    /**
     * Which horizontal image edges sit on the view's edges; set by checkAndDisplayMatrix and read
     * by onDrag.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final ImageView mImageView;
    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;

    // 图片适应控件的矩阵 × 用户缩放拖动的矩阵
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];
    private int mScrollEdge = EDGE_BOTH;

    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // Without MATRIX scale type, setImageMatrix would not affect what the view draws.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);
        mScaleDragDetector = new DefaultGestureDetector(imageView.getContext());
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mViewTapListener != null) {
                            mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Cycles 1 → 1.75 → 3 → 1 around the tapped point; a scale of 2, for
                        // example, jumps to 3.
                        float scale = getScale();
                        if (scale < MID_SCALE) {
                            setScale(MID_SCALE, e.getX(), e.getY());
                        } else if (scale < MAX_SCALE) {
                            setScale(MAX_SCALE, e.getX(), e.getY());
                        } else {
                            setScale(MIN_SCALE, e.getX(), e.getY());
                        }
                        return true;
                    }
                });
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /**
     * 图片或控件大小变了：重新适应控件，缩放还原
     */
    public void update() {
        Drawable d = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        // Example: a 400×200 drawable in a 200×200 content area gets scale 0.5 and shifts down 50
        // to center as 200×100. Without a drawable or a measured size, the base stays identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
        }
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    private float getScale() {
        // Reads only the supplementary matrix's X scale, so the value is relative to the fitted
        // size; X and Y are always scaled equally here.
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private void setScale(float scale, float focalX, float focalY) {
        // setScale replaces the whole supplementary matrix, dropping any pan;
        // checkAndDisplayMatrix then recenters or pins the result.
        mSuppMatrix.setScale(scale, scale, focalX, focalY);
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // 先不让 ViewPager 拦截，拖到图片边缘时再放开
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A pinch can end as low as half the fitted size (see onScale); on release it snaps
            // back to 1 around the view's center.
            if (getScale() < MIN_SCALE) {
                setScale(MIN_SCALE, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
            }
            break;
        }
        mScaleDragDetector.onTouchEvent(ev);
        mTapDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ViewParent parent = mImageView.getParent();
        // Gives the gesture back to the parent when the image fits the width. It also does so when
        // dragging right (dx ≥ 1) with the left edge showing, or left (dx ≤ −1) with the right
        // edge showing.
        if (parent != null && (mScrollEdge == EDGE_BOTH || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                || (mScrollEdge == EDGE_RIGHT && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Zoom-in stops once the scale reaches 3 and zoom-out once it falls to 0.5. The check
        // precedes postScale, so one step can overshoot: 2.9 × 1.1 gives 3.19.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE / 2 || scaleFactor > 1f)) {
            LogManager.getLogger().d(LOG_TAG, "onScale: " + scaleFactor);
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    /**
     * 图片小于控件时居中，大于控件时不留空边，然后显示
     */
    private void checkAndDisplayMatrix() {
        Drawable d = mImageView.getDrawable();
        if (d != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mDrawMatrix.mapRect(mDisplayRect);
            int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
            int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
            float deltaX = 0, deltaY = 0;
            // Vertically, the image is centered if it fits; otherwise any gap above or below is
            // removed. With view height 200 and an image 300 tall at top 20, deltaY is −20.
            if (mDisplayRect.height() <= viewHeight) {
                deltaY = (viewHeight - mDisplayRect.height()) / 2 - mDisplayRect.top;
            } else if (mDisplayRect.top > 0) {
                deltaY = -mDisplayRect.top;
            } else if (mDisplayRect.bottom < viewHeight) {
                deltaY = viewHeight - mDisplayRect.bottom;
            }
            if (mDisplayRect.width() <= viewWidth) {
                deltaX = (viewWidth - mDisplayRect.width()) / 2 - mDisplayRect.left;
                mScrollEdge = EDGE_BOTH;
            } else if (mDisplayRect.left >= 0) {
                deltaX = -mDisplayRect.left;
                mScrollEdge = EDGE_LEFT;
            } else if (mDisplayRect.right <= viewWidth) {
                deltaX = viewWidth - mDisplayRect.right;
                mScrollEdge = EDGE_RIGHT;
            } else {
                mScrollEdge = EDGE_NONE;
            }
            // The correction goes into the supplementary matrix, so the next gesture starts from
            // the corrected position; the draw matrix is rebuilt afterwards.
            mSuppMatrix.postTranslate(deltaX, deltaY);
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
        } else {
            mDrawMatrix.reset();
        }
        mImageView.setImageMatrix(mDrawMatrix);
    }

    /**
     * 单击图片的回调
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
