/*
 * Lets the user pan and pinch an image behind a fixed square frame, then crops what the frame
 * shows. The layout stacks ClipImageView, which owns the image matrix, under BorderView, which
 * dims everything outside the frame. Both take the frame from getClipFrame(), so it is computed
 * from the current size the same way everywhere. fit() scales the image to cover the frame
 * whenever the drawable or the view size changes, and applyMatrix() and the zoom limits keep later
 * gestures covering it. clip() renders the image view into a full-size bitmap and cuts out the
 * frame.
 */
package com.fensalor.views.schoolview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fensalor.utils.ImageloaderManager;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 裁剪头像：图片铺满中间的正方形裁剪框，可拖动、双指缩放，clip() 取出框内的图。
 */
public class ClipImageLayout extends RelativeLayout {

	private ClipImageView mImageView;
	private int mHorizontalPadding;// 裁剪框左右的留白

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 20dp converted to pixels with the screen density.
		mHorizontalPadding = (int) (20 * getResources().getDisplayMetrics().density);
		mImageView = new ClipImageView(context);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added after the image view so that the border draws on top of it.
		addView(new BorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setImageViewPic(Bitmap bitmap) {
		mImageView.setImageBitmap(bitmap);
	}

	/** 按本地文件路径加载 */
	public void setImageViewPic(ImageloaderManager imageloaderManager, String filePath, ImageLoadingListener listener) {
		imageloaderManager.displayImage(true, filePath, mImageView, listener);
	}

	/** 裁剪框内显示的内容，正方形 */
	public Bitmap clip() {
		// Drawn at full view size so the frame rectangle can be cut out in the same coordinates;
		// only the image view is drawn here, not the dimmed border.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		mImageView.draw(new Canvas(bitmap));
		Rect frame = getClipFrame();
		return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
	}

	private Rect getClipFrame() {
		// The side is the smaller of the padded width and the full height: a 1080x1600 view at
		// density 3 gives a side of 960, left 60 and top 320.
		int side = Math.min(getWidth() - 2 * mHorizontalPadding, getHeight());
		int left = (getWidth() - side) / 2;
		int top = (getHeight() - side) / 2;
		return new Rect(left, top, left + side, top + side);
	}

	private class ClipImageView extends ImageView {
		/**
		 * Holds all scale and translation; each change is pushed through setImageMatrix because
		 * ScaleType.MATRIX draws with it.
		 */
		private Matrix mMatrix = new Matrix();
		/**
		 * The scale at which the image just covers the frame; zoom is kept between this value and
		 * four times it.
		 */
		private float mMinScale;
		private float mLastX;
		private float mLastY;
		private ScaleGestureDetector mScaleDetector;

		ClipImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float scale = getScale();
					// The step is clamped so the resulting scale stays in [mMinScale,
					// 4*mMinScale]: at scale 2 with a minimum of 1, a 3x pinch step is cut to 2.
					float factor = Math.max(mMinScale / scale, Math.min(4 * mMinScale / scale, detector.getScaleFactor()));
					// Scaling about the pinch focus keeps the point under the fingers in place.
					mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
					applyMatrix();
					return true;
				}
			});
		}

		@Override
		public void setImageDrawable(Drawable drawable) {
			super.setImageDrawable(drawable);
			// Refits for every new drawable, which resets pan and zoom.
			fit();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Refits on resize because the frame depends on the view size; before the first
			// layout, fit() returns early.
			fit();
		}

		/** 缩放到刚好盖住裁剪框，居中 */
		private void fit() {
			Drawable d = getDrawable();
			if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
				return;
			}
			Rect frame = getClipFrame();
			// The larger ratio makes both sides cover the frame: a 2000x1000 image in a 960 frame
			// gives max(0.48, 0.96) = 0.96.
			mMinScale = Math.max((float) frame.width() / d.getIntrinsicWidth(), (float) frame.height() / d.getIntrinsicHeight());
			mMatrix.reset();
			mMatrix.postScale(mMinScale, mMinScale);
			// Centering the scaled image in the view also centers it on the frame, which is
			// centered too.
			mMatrix.postTranslate((getWidth() - d.getIntrinsicWidth() * mMinScale) / 2,
					(getHeight() - d.getIntrinsicHeight() * mMinScale) / 2);
			setImageMatrix(mMatrix);
		}

		private float getScale() {
			float[] values = new float[9];
			mMatrix.getValues(values);
			// Only equal scale factors are applied, so the X scale stands for both axes.
			return values[Matrix.MSCALE_X];
		}

		/** 图片不能离开裁剪框 */
		private void applyMatrix() {
			// Runs only from touch handling, which returns early when there is no drawable.
			Drawable d = getDrawable();
			RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			// Maps the image's own bounds to view coordinates for comparison with the frame.
			mMatrix.mapRect(bounds);
			Rect frame = getClipFrame();
			// Whichever edge has moved inside the frame is pulled back; because the scale stays at
			// or above the cover scale, the image is at least as large as the frame.
			float dx = bounds.left > frame.left ? frame.left - bounds.left
					: bounds.right < frame.right ? frame.right - bounds.right : 0;
			float dy = bounds.top > frame.top ? frame.top - bounds.top
					: bounds.bottom < frame.bottom ? frame.bottom - bounds.bottom : 0;
			mMatrix.postTranslate(dx, dy);
			setImageMatrix(mMatrix);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (getDrawable() == null) {
				return false;
			}
			// Every event goes to the scale detector first so that it can track pinches.
			mScaleDetector.onTouchEvent(event);
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Single-finger drags pan; with two fingers or during a pinch, only scaling
				// applies.
				if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
					mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
					applyMatrix();
				}
				// The last position is updated on every move, so a pan that follows a pinch starts
				// from the current point instead of jumping.
				mLastX = event.getX();
				mLastY = event.getY();
				break;
			}
			// Consuming the whole gesture keeps the later move events coming here.
			return true;
		}
	}

	/** 裁剪框外变暗，框线为白色 */
	private class BorderView extends View {
		private Paint mPaint = new Paint();

		BorderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			Rect frame = getClipFrame();
			mPaint.setStyle(Paint.Style.FILL);
			// Semi-transparent black for the four strips around the frame.
			mPaint.setColor(0xAA000000);
			// The top and bottom strips span the full width, and the side strips fill only the
			// frame's height, so the strips never overlap.
			canvas.drawRect(0, 0, getWidth(), frame.top, mPaint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mPaint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(0xFFFFFFFF);
			mPaint.setStrokeWidth(2);
			canvas.drawRect(frame, mPaint);
		}
	}
}
