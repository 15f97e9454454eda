/*
 * Shows the travel-study layout under a titled header with the shared back button. onCreate runs
 * initialize, which calls findViewByids and setViewListener, both of which are empty, as are the
 * click and handler hooks.
 */
package com.fensalor.activitys.schoolactivity;

import android.os.Bundle;
import android.view.View;

import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.views.schoolview.TitleView;

public class TravelStudyActivity extends ActivitySupport implements View.OnClickListener
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travelstudy);
		initialize();
	}

	@Override
	public void initialize()
	{
		findViewByids();
		setViewListener();
	}

	private void loadMessageListView()
	{
	}

	@Override
	public void findViewByids()
	{
	}

	@Override
	public void onInflateFinished(TitleView title)
	{
		// Called with the inflated title bar. It sets the title text and a back icon sized from
		// the 50dp and 49dp dimensions, then wires the back action.
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.youxueying_title));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp), getResources()
						.getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}

	@Override
	public void setViewListener()
	{
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		}
	}

	@Override
	public void createHandler()
	{
	}
}
