/*
 * Shows a group's icon, name and number, taken from the GroupInfo the caller puts under
 * "bundle"/"groupinfo", beneath a title bar with a back button. initialize looks up the views
 * first and then fills them from that group. onDestroy runs ReleaseObjects to drop the views and
 * the group data.
 */
package com.fensalor.activitys.studyactivity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.infos.GroupInfo;
import com.fensalor.views.schoolview.TitleView;

/**
 * 群等级界面
 */
public class GroupGreadeActivity extends ActivitySupport
{

	private ImageView groupicon;

	private TextView groupname;

	private TextView groupnum;

	private GroupInfo mGroupInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupgrade);
		initialize();
	}

	@Override
	public void initialize()
	{
		findViewByids();
		// A missing bundle throws here, after the views are found but before any text is set.
		mGroupInfo = getIntent().getBundleExtra("bundle").getParcelable("groupinfo");
		mImageloaderManager.displayImage(mGroupInfo.getIcon(), groupicon);
		groupname.setText(mGroupInfo.getName());
		groupnum.setText(mGroupInfo.getGroupNumber());
	}

	@Override
	public void findViewByids()
	{
		groupicon = (ImageView) findViewById(R.id.groupicon);
		groupname = (TextView) findViewById(R.id.groupname);
		groupnum = (TextView) findViewById(R.id.groupnum);
	}

	@Override
	public void createHandler()
	{

	}

	@Override
	public void onInflateFinished(TitleView title)
	{
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.title_circle));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, getResources().getDimensionPixelSize(R.dimen.dimen50dp), getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
		// Replaces the generic circle title set a few lines earlier, so the screen shows the grade
		// title.
		mTitle.setTitleName("群等级");
	}

	@Override
	protected void onDestroy() {
		ReleaseObjects();
		super.onDestroy();
	}
	
	@Override
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		mGroupInfo = null;
		groupicon = null;
		groupname = null;
		groupnum = null;
	}
}
