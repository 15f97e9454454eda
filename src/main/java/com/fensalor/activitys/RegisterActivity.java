/*
 * Runs a two-step phone flow in one container: a verification-code fragment, then a set-password
 * fragment. The "type" extra is passed to both fragments; LoginActivity sends "1" for register and
 * "2" for forgotten password. When the first fragment reports the phone number and code through
 * firstFragmentCallBack, the second fragment is added and the first is hidden. The first fragment
 * stays in the manager rather than being removed.
 */
package com.fensalor.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.fensalor.R;
import com.fensalor.fragments.GetValidCodeFragment;
import com.fensalor.fragments.SetPassWordFragment;
import com.fensalor.infos.UserInfo;
import com.fensalor.interfaces.FragmentCallBackListener;
import com.fensalor.interfaces.OnInteractiveListener;
import com.fensalor.utils.ImageloaderManager;
import com.fensalor.views.schoolview.TitleView;

public class RegisterActivity extends ActivitySupport implements FragmentCallBackListener,OnInteractiveListener{
	
	private GetValidCodeFragment mValidCodeFragment;
	private SetPassWordFragment mSetPassWordFragment;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;
	private String mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userregist);
		initialize();
	}
	@Override
	public void initialize() {
		// Passed on unchanged, so a missing extra reaches both fragments as null.
		mType = getIntent().getStringExtra("type");
		mValidCodeFragment = new GetValidCodeFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", mType);
		mValidCodeFragment.setArguments(bundle);
		mValidCodeFragment.setCallBackListener(this);
		mFragmentManager = getSupportFragmentManager();
		mTransaction = mFragmentManager.beginTransaction();
		// Tag "0" marks the code step; the fragment calls back into this activity through
		// setCallBackListener.
		mTransaction.add(R.id.id_content,mValidCodeFragment, "0");
		mTransaction.commit();
	}

	@Override
	public void findViewByids() {
		
	}

	@Override
	public void createHandler() {
		
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("获取验证码");
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, getResources().getDimensionPixelSize(R.dimen.dimen50dp), getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}
	@Override
	public void firstFragmentCallBack(String tel,String code) {
		// Each callback builds a new set-password fragment from the phone number, code and type.
		mSetPassWordFragment = new SetPassWordFragment();
		Bundle bundle = new Bundle();
		bundle.putString("phoneno", tel);
		bundle.putString("valicode", code);
		bundle.putString("type", mType);
		mSetPassWordFragment.setArguments(bundle);
		mTransaction = mFragmentManager.beginTransaction();
		mTransaction.add(R.id.id_content,mSetPassWordFragment, "1");
		// Adding and hiding in one transaction swaps the visible step while keeping the code
		// fragment's state.
		mTransaction.hide(mValidCodeFragment).show(mSetPassWordFragment);
		mTransaction.commit();
		mTitle.setTitleName("设置密码");
	}
	@Override
	public UserInfo getUserInfo() {
		return null;
	}
	@Override
	public ImageloaderManager getImageManager() {
		return null;
	}
}
