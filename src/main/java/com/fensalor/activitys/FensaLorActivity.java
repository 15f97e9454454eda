package com.fensalor.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.fensalor.R;
import com.fensalor.activitys.schoolactivity.AddClassMemberActivity;
import com.fensalor.activitys.schoolactivity.ModifyPassActivity;
import com.fensalor.activitys.schoolactivity.PersonalInfoActivity;
import com.fensalor.activitys.schoolactivity.TravelStudyActivity;
import com.fensalor.activitys.studyactivity.GroupSiLiaoActivity;
import com.fensalor.activitys.studyactivity.MessageListActivity;
import com.fensalor.activitys.studyactivity.SelectClassActivity;
import com.fensalor.fragments.CourseCoreFragment;
import com.fensalor.fragments.FensaLorFragment;
import com.fensalor.fragments.SchoolPaperFragment;
import com.fensalor.infos.UserInfo;
import com.fensalor.interfaces.OnInteractiveListener;
import com.fensalor.utils.ImageloaderManager;
import com.fensalor.views.schoolview.TitleView;

/**
 * 类的用途：主界面，首页、家校通、课程中心三个标签页
 */
public class FensaLorActivity extends ActivitySupport implements OnInteractiveListener, View.OnClickListener {

	private Fragment[] mFragments;
	private int mCurrentTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initialize();
	}

	@Override
	public void initialize() {
		findViewByids();
		initFragments();
	}

	@Override
	public void findViewByids() {
		findViewById(R.id.tab_home).setOnClickListener(this);
		findViewById(R.id.tab_school).setOnClickListener(this);
		findViewById(R.id.tab_course).setOnClickListener(this);
	}

	private void initFragments() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		mFragments = new Fragment[] { new FensaLorFragment(), new SchoolPaperFragment(), new CourseCoreFragment() };
		for (int i = 0; i < mFragments.length; i++) {
			transaction.add(R.id.content, mFragments[i], "tab" + i);
			if (i != mCurrentTab) {
				transaction.hide(mFragments[i]);
			}
		}
		transaction.commit();
	}

	/** 切换到第 index 个标签页 */
	private void showTab(int index) {
		getSupportFragmentManager().beginTransaction().hide(mFragments[mCurrentTab])
				.show(mFragments[index]).commit();
		mCurrentTab = index;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_home:
			showTab(0);
			break;
		case R.id.tab_school:
			showTab(1);
			break;
		case R.id.tab_course:
			showTab(2);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {
		case R.id.menu_personalinfo:
			intent = new Intent(this, PersonalInfoActivity.class);
			break;
		case R.id.menu_modifypass:
			intent = new Intent(this, ModifyPassActivity.class);
			break;
		case R.id.menu_selectclass:
			intent = new Intent(this, SelectClassActivity.class);
			break;
		case R.id.menu_siliao:
			intent = new Intent(this, GroupSiLiaoActivity.class);
			break;
		case R.id.menu_groupmessage:
			intent = new Intent(this, MessageListActivity.class);
			intent.putExtra("messagetype", 4);//入群申请
			intent.putExtra("messagename", "入群申请");
			break;
		case R.id.menu_addmember:
			intent = new Intent(this, AddClassMemberActivity.class);
			break;
		case R.id.menu_travelstudy:
			intent = new Intent(this, TravelStudyActivity.class);
			break;
		case R.id.menu_version:
			intent = new Intent(this, GetVersionActivity.class);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		intent.putExtra("userinfo", mUserInfo);
		startActivity(intent);
		return true;
	}

	@Override
	public void createHandler() {

	}

	@Override
	public void onInflateFinished(TitleView title) {
		// 标签页的标题栏由各自的 fragment 设置
	}

	@Override
	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	@Override
	public ImageloaderManager getImageManager() {
		return mImageloaderManager;
	}
}
