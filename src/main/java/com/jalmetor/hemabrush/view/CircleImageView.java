/*
 * Draws the image as a center-cropped circle through a bitmap shader, with an optional ring sized
 * and colored by the border_width and border_color attributes. onDraw replaces ImageView's own
 * drawing. It converts the drawable to a bitmap only when the drawable object changes, and
 * recomputes scale and offset each frame for the current content size.
 */
package com.jalmetor.hemabrush.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.hemabrush.R;

/**
 * 圆形头像，带边框（border_width、border_color）
 */
public class CircleImageView extends ImageView {

	private int mBorderWidth;
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private Drawable mShaderDrawable;
	private Bitmap mBitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || w <= 0 || h <= 0) {
			return;
		}
		// Cached by identity: a different drawable object rebuilds the bitmap and shader, while
		// the same one is reused across frames.
		if (drawable != mShaderDrawable) {
			mShaderDrawable = drawable;
			mBitmap = toBitmap(drawable, w, h);
			mBitmapPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		float radius = Math.min(w, h) / 2f;
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// 图片居中裁剪到圆内
		float scale = Math.max(2 * radius / mBitmap.getWidth(), 2 * radius / mBitmap.getHeight());
		// Example: a 200×100 bitmap in a 100×100 area gives radius 50 and scale max(0.5, 1) = 1.
		// It is shifted by (−50, 0), so its sides fall outside the circle.
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f, cy - mBitmap.getHeight() * scale / 2f);
		mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);
		// The image circle ends at the ring's inner edge. With border 4 and radius 50, it has
		// radius 46, and the ring, stroked at 48, covers 46 to 50.
		canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable drawable, int w, int h) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as a plain color, report −1 and are rendered
		// at the view's content size.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
		Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(canvas);
		return bitmap;
	}
}
