/*
 * Shows a two-level expandable list built from fixed group and child labels, with a back button in
 * the title bar. The only message its handler acts on is a connection timeout, and tapping the
 * member view opens GroupMemberActivity. initialize creates the handler, finds the list view and
 * binds the adapter, in that order, because the adapter needs the view.
 */
package com.fensalor.activitys.studyactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;

import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.ExpandableAdapter;
import com.fensalor.utils.Constant;
import com.fensalor.views.schoolview.TitleView;

public class SearchResultActivity extends ActivitySupport implements
	OnClickListener {

	private ExpandableListView mExpandableListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult);
		initialize();
	}

	public void initialize() {
		createHandler();
		findViewByids();
		setViewListener();
		setListViewAdapter();
	}

	public void findViewByids() {
		mExpandableListView = (ExpandableListView) findViewById(R.id.resultexpandlistview);
	}

	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.title_circle));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, getResources().getDimensionPixelSize(R.dimen.dimen50dp), getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
		// This second setTitleName call replaces the resource title set just above.
		mTitle.setTitleName("群成员");
	}

	@Override
	public void setViewListener() {
		super.setViewListener();

	}

	/**
	 * Only the member image view opens another screen; other clicks are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.memberimglistview:
			Intent intent = new Intent(SearchResultActivity.this,GroupMemberActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void createHandler() {
		mHandler = new Handler() {
			// No request is sent here, so only the timeout case is handled.
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constant.HTTP_TIMEOUT:
					showConnectTimeOut();
					break;
				default:
					break;
				}
			}
		};
	}
	private void setListViewAdapter() {
		// Each inner array of childs belongs to the group at the same index, so both arrays must
		// have the same outer length, here two.
		String[] group = { "[沈阳]学前 — 小学", "[沈阳]初中 — 高中"};
		String[][] childs = {{"2015沈阳小升初","2015沈阳幼升小","2015年1—3年级","4—5年级(美术班)"},
                {"2015沈阳中考","2015沈阳初升高","2015年7—8年级","7—8年级(特长班)"}};
		ExpandableAdapter expandableAdapter = new ExpandableAdapter(SearchResultActivity.this, group, childs);
		mExpandableListView.setAdapter(expandableAdapter);

	}

	@Override
	protected void onDestroy() {
		ReleaseObjects();
		super.onDestroy();
	}

	@Override
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		// Drops the view reference before teardown completes.
		mExpandableListView = null;
	}
}
