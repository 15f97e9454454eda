package com.fensalor.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fensalor.R;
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
