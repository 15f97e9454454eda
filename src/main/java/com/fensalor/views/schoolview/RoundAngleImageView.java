/*
 * Draws the image clipped to a rectangle with rounded corners of 5dp radius.
 */
package com.fensalor.views.schoolview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundAngleImageView extends ImageView {

	private float mRoundWidth;
	private float mRoundHeight;
	private Path mPath = new Path();

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRoundWidth = mRoundHeight = 5 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is rebuilt on every draw so that it follows the current size.
		mPath.reset();
		mPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), mRoundWidth, mRoundHeight, Path.Direction.CW);
		// save and restore confine the clip to the image drawing alone.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
