/*
 * Shows a placeholder screen: onCreate inflates the layout, and the layout's TitleView calls
 * onInflateFinished, which sets a welcome title.
 */
package com.fensalor.activitys;

import android.app.Activity;
import android.os.Bundle;

import com.fensalor.R;
import com.fensalor.views.schoolview.TitleView;

/**
 * 类的用途：空的activity布局
 *
 */
public class EmptyActivity extends Activity implements TitleView.OnInflateFinishListener{

	private TitleView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_empaty);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("欢迎");
	}

}
