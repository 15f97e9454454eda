/*
 * Title bar that looks up its left button, right button, second right button, middle text, middle
 * layout and an image by id once its children are inflated, then offers setters to show, size,
 * label and wire them. The lookups happen in onFinishInflate, so every setter needs inflation to
 * be complete. A hosting Context that implements OnInflateFinishListener is registered
 * automatically and is told at that moment. The text setters make a button visible, set its height
 * to 40dp and apply the unselected colour; the drawable setters replace the background and clear
 * the text.
 */
package com.fensalor.views.schoolview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensalor.R;

public class TitleView extends RelativeLayout {
	protected static final String TAG = TitleView.class.getName();
	/**
	 * Called once the child views have been found.
	 */
	private OnInflateFinishListener listener;

	// 标题栏按钮与中间标题
	private Button mLeftBtn = null, mRightBtn, mRightSecondBtn;
	private TextView mMiddleText = null;
	private ImageView mSoreimg;
	private LinearLayout mTitleMiddleLayout = null;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets an Activity that implements the interface receive the callback without registering
		// itself.
		if (context instanceof OnInflateFinishListener) {
			setOnInflateFinishListener((OnInflateFinishListener) context);
		}
	}

	public interface OnInflateFinishListener {
		public void onInflateFinished(TitleView view);
	}

	public void setOnInflateFinishListener(OnInflateFinishListener l) {
		listener = l;
	}

	/**
	 * Child fields stay null until this runs. The listener is called last, so it sees them filled
	 * in.
	 */
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		mLeftBtn = (Button) findViewById(R.id.title_left_button);
		mRightBtn = (Button) findViewById(R.id.title_right_button);
		mRightSecondBtn = (Button) findViewById(R.id.title_right_second_button);
		mMiddleText = (TextView) findViewById(R.id.title_name);
		mTitleMiddleLayout = (LinearLayout) findViewById(R.id.title_middle_layout);
		mSoreimg = (ImageView) findViewById(R.id.soreimg);
		if (null != listener) {
			listener.onInflateFinished(this);
		}
	}

	public void setLeftButtonText(int textRes) {
		// A resource id of 0 is ignored, leaving the button unchanged.
		if (textRes != 0) {
			setLeftButtonText(getResources().getString(textRes));
		}
	}

	public void setLeftButtonText(String text) {
		mLeftBtn.setVisibility(View.VISIBLE);
		// The left button uses RelativeLayout params and the right buttons use LinearLayout
		// params. The cast fails with ClassCastException if a button's parent layout type differs.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLeftBtn.getLayoutParams();
		// A square 40dp button.
		lp.width = lp.height = getResources().getDimensionPixelSize(R.dimen.dimen40dp);
		mLeftBtn.setLayoutParams(lp);
		mLeftBtn.setText(text);
		mLeftBtn.setTextColor(getResources().getColor(R.color.title_button_unselect_color));
	}

	public void seRightButtonText(int textRes) {
		// Same 0 rule as the left variant; this delegates to setRightButtonText.
		if (textRes != 0) {
			setRightButtonText(getResources().getString(textRes));
		}
	}

	public void setRightButtonText(String text) {
		mRightBtn.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRightBtn.getLayoutParams();
		lp.width = lp.height = getResources().getDimensionPixelSize(R.dimen.dimen40dp);
		mRightBtn.setLayoutParams(lp);
		mRightBtn.setText(text);
		mRightBtn.setTextColor(getResources().getColor(R.color.title_button_unselect_color));
	}
	
	public void setRightButtonText(String text, int width) {
		mRightBtn.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRightBtn.getLayoutParams();
		// The caller supplies the width in pixels or a LayoutParams constant; the height stays at
		// 40dp.
		lp.width = width;
		lp.height = getResources().getDimensionPixelSize(R.dimen.dimen40dp);
		mRightBtn.setLayoutParams(lp);
		mRightBtn.setText(text);
		mRightBtn.setTextColor(getResources().getColor(R.color.title_button_unselect_color));
	}
	
	public void setRightSecondButtonText(String text, int width) {
		mRightSecondBtn.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRightSecondBtn.getLayoutParams();
		lp.width = width;
		lp.height = getResources().getDimensionPixelSize(R.dimen.dimen40dp);
		mRightSecondBtn.setLayoutParams(lp);
		mRightSecondBtn.setText(text);
		mRightSecondBtn.setTextColor(getResources().getColor(R.color.title_button_unselect_color));
	}

	public void setLeftButtonTextColor(int color) {
		mLeftBtn.setTextColor(color);
	}

	public void setRightButtonTextColor(int color) {
		mRightBtn.setTextColor(color);
	}

	/**
	 * Width and height are used as given. Clearing the text leaves only the background image.
	 */
	public void setRightSecondButtonDrawableResoure(int DrawableResource, int width, int height) {
		mRightSecondBtn.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRightSecondBtn.getLayoutParams();
		lp.width = width;
		lp.height = height;
		mRightSecondBtn.setLayoutParams(lp);
		mRightSecondBtn.setBackgroundResource(DrawableResource);
		mRightSecondBtn.setText(null);
	}

	public void setLeftButtonDrawableResoure(int DrawableResource, int width, int height) {
		mLeftBtn.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLeftBtn.getLayoutParams();
		lp.width = width;
		lp.height = height;
		mLeftBtn.setLayoutParams(lp);
		mLeftBtn.setBackgroundResource(DrawableResource);
		mLeftBtn.setText(null);
	}

	public void setRightButtonDrawableResoure(int DrawableResource, int width, int height) {
		mRightBtn.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRightBtn.getLayoutParams();
		lp.width = width;
		lp.height = height;
		mRightBtn.setLayoutParams(lp);
		mRightBtn.setBackgroundResource(DrawableResource);
		mRightBtn.setText(null);
	}

	public void setLeftButtonOnClickListener(OnClickListener listener) {
		mLeftBtn.setOnClickListener(listener);
	}

	public void setRightButtonOnClickListener(OnClickListener listener) {
		mRightBtn.setOnClickListener(listener);
	}
	
	public void setRightSecondButtonOnClickListener(OnClickListener listener) {
		mRightSecondBtn.setOnClickListener(listener);
	}

	public void setTitleName(String name) {
		// Setting a title also makes the middle area visible, even if setMiddleVisible hid it.
		mTitleMiddleLayout.setVisibility(View.VISIBLE);
		mMiddleText.setText(name);
	}

	public void setTitleNameTextColor(int color) {
		mMiddleText.setTextColor(color);
	}

	/**
	 * Only shows the image; hiding it again is not offered here.
	 */
	public void setmSoreimgVisibility() {
		mSoreimg.setVisibility(View.VISIBLE);
	}

	public int getRightButtonId() {
		return mRightBtn.getId();
	}

	public int getLeftButtonId() {
		return mLeftBtn.getId();
	}

	public void setMiddleVisible(int visibility) {
		mTitleMiddleLayout.setVisibility(visibility);
	}

	public void setLeftButtonVisibility(int visibility) {
		mLeftBtn.setVisibility(visibility);
	}

	public void setRightButtonVisibility(int visibility) {
		mRightBtn.setVisibility(visibility);
	}

	/**
	 * Taps on the whole middle area, not just the text, reach this listener.
	 */
	public void setTitleButtonOnClickListener(OnClickListener listener) {
		mTitleMiddleLayout.setOnClickListener(listener);
	}
}
