/*
 * Shows a pull-to-refresh list of either groups or circles passed in through the launching
 * intent's "bundle" extra, and opens a detail screen for the tapped row. findViewByids looks for a
 * "grouplist" array first and uses the "circlelist" array only when that is absent; each branch
 * has its own row layout, title and click target. Both branches call mTitle, which only
 * onInflateFinished assigns here, so that callback must have run before findViewByids.
 */
package com.fensalor.activitys.studyactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.common.CommonAdapter;
import com.fensalor.adapters.common.ViewHolder;
import com.fensalor.infos.GroupInfo;
import com.fensalor.infos.circle.CircleInfo;
import com.fensalor.views.schoolview.TitleView;

import java.util.ArrayList;

public class GroupListActivity extends ActivitySupport {
	private CommonAdapter<GroupInfo> mAdapter;
	private CommonAdapter<CircleInfo> mCircleAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grouplist);
		initialize();
	}

	@Override
	public void initialize() {
		findViewByids();
	}

	@Override
	public void findViewByids() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.pulltorefrelistview);
		// The launching intent must carry a "bundle" extra, and which list it holds decides the
		// branch below.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		final ArrayList<GroupInfo> groupList = bundle.getParcelableArrayList("grouplist");
		if(groupList != null){
			mAdapter = new CommonAdapter<GroupInfo>(this, groupList, R.layout.item_group) {
				@Override
				public void convert(ViewHolder helper, GroupInfo item, int position) {
			
					helper.setText(R.id.mygroupname, item.getName());
					// Shows members against the limit, e.g. 12 members with a limit of 50 gives
					// "12/50".
					helper.setText(R.id.mygroupnumber, new StringBuilder(String.valueOf(item.getMemberCount())).append("/").append(item.getMemberLimit()).toString());
					helper.setText(R.id.mygroypdes, item.getGroupDesc());
					helper.setImageByUrl(R.id.mygroupimage, item.getIcon());
				}
			};
			
			
			mTitle.setTitleName("群组");
			mPullListView.setAdapter(mAdapter);
			
			mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(GroupListActivity.this, GroupDetailActivity.class);
					Bundle bundle = new Bundle();
					// Click positions run one above the backing list, so position 1 maps to
					// groupList index 0.
					bundle.putParcelable("groupinfo", groupList.get(position - 1));
					intent.putExtra("bundle", bundle);
					// Opens the detail screen marked as a group that is not the user's own.
					intent.putExtra("ismygroup", false);
					startActivity(intent);
				}
			});
		}else{
			final ArrayList<CircleInfo> criclelist = bundle.getParcelableArrayList("circlelist");
			
			mCircleAdapter = new CommonAdapter<CircleInfo>(this, criclelist, R.layout.item_circle) {

				@Override
				public void convert(ViewHolder helper, CircleInfo item, int position) {
					helper.setText(R.id.mycirclepostcount, item.postNum);
					helper.setText(R.id.childname, item.name);
					helper.setText(R.id.mycirclereadedcount, item.attentionNum);
					helper.setImageByUrl(R.id.mycirclepic, item.image);
					// Every circle row gets the same button image whatever its isFavor value; the
					// flag is only passed on when the row is clicked.
					helper.setImageResource(R.id.attentionbtn, R.drawable.btn_attentionnone2);
				}
			};
			
			
			mTitle.setTitleName("圈子");
			mPullListView.setAdapter(mCircleAdapter);
			
			mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(GroupListActivity.this, UpToDateAnswerActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("circle", criclelist.get(position - 1));
					// The favour flag is sent as its own "isfavor" boolean alongside the
					// parcelable circle.
					bundle.putBoolean("isfavor", criclelist.get(position - 1).isFavor);
					intent.putExtra("bundle", bundle);
					startActivity(intent);
				}
			});
		}
		
	}



	@Override
	public void createHandler() {
		
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}
	@Override
	protected void onDestroy() {
		ReleaseObjects();
		super.onDestroy();
	}
	@Override
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		mAdapter = null;
		mCircleAdapter = null;
	}
}
