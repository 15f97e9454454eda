/*
 * Shows one user's two friend lists as FriendsFragment instances in R.id.id_content, switched by
 * two tab text views. The "friendtype" extra picks the starting tab and "userId" is passed to both
 * fragments. The fragment at index 0 gets argument friendtype 2 and the one at index 1 gets 1, so
 * the intent's value is a tab index, not a fragment type. Fragments are added on first use and
 * then shown or hidden rather than replaced, tagged with their index so they can be found again.
 * The selected tab's text uses friend_text_color and the other is black.
 */
package com.fensalor.activitys.studyactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.fragments.BaseFragment;
import com.fensalor.fragments.FriendsFragment;
import com.fensalor.infos.MemberInfo;
import com.fensalor.infos.UserInfo;
import com.fensalor.interfaces.OnInteractiveListener;
import com.fensalor.utils.ImageloaderManager;
import com.fensalor.views.schoolview.TitleView;

import java.util.ArrayList;

/**
 * 好友关系的activity
 */
public class FriendsActivity extends ActivitySupport implements View.OnClickListener, OnInteractiveListener{

	private MemberInfo mCurrentUserInfo;
	private int friendtype;
	private String userId;
	private ArrayList<BaseFragment> mFragments;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mTransaction;
	private TextView button1;
	private TextView button2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friends);
		 
		initialize();
	}
	
	private WaittingDialog mDialog;
	@Override
	public void initialize() {
		// Used as a list index in setDefaultFragment, so only 0 or 1 is valid. The default 0 opens
		// the first tab.
		friendtype = getIntent().getIntExtra("friendtype", 0);
		userId = getIntent().getStringExtra("userId");
		
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "加载中。。。");
		// findViewByids must run before setDefaultFragment, which colours button1 and button2.
		findViewByids();
		createHandler();
		mFragments = new ArrayList<BaseFragment>();
		Bundle bundle1 = new Bundle();
		BaseFragment friendFragment1 = new FriendsFragment();
		bundle1.putInt("friendtype", 2);
		bundle1.putString("userId", userId);
		friendFragment1.setArguments(bundle1);
		mFragments.add(friendFragment1);
		
		Bundle bundle2 = new Bundle();
		BaseFragment friendFragment2 = new FriendsFragment();
		bundle2.putInt("friendtype", 1);
		bundle2.putString("userId", userId);
		friendFragment2.setArguments(bundle2);
		mFragments.add(friendFragment2);
		setDefaultFragment(friendtype);
	}
	
	 /**
	  * Adds only the chosen fragment. The other one is added on its first tab click in onClick,
	  * which relies on mFragmentManager being set here. After a recreate the manager has brought
	  * back the fragments added before (tagged with their index): those take the new ones' places.
	  */
	 private void setDefaultFragment(int friendType)  
	    {  
	        mFragmentManager = getSupportFragmentManager();  
	        // The tags "0" and "1" used when adding must match the list index, or this lookup
	        // would not find the restored fragments.
	        for (int i = 0; i < mFragments.size(); i++) {
	        	if (mFragmentManager.findFragmentByTag(String.valueOf(i)) != null) {
	        		mFragments.set(i, (BaseFragment) mFragmentManager.findFragmentByTag(String.valueOf(i)));
	        	}
	        }
	        mTransaction = mFragmentManager.beginTransaction();  
	        if (mFragments.get(friendType).isAdded()) {
	        	mTransaction.show(mFragments.get(friendType));
	        } else {
	        	mTransaction.add(R.id.id_content, mFragments.get(friendType), String.valueOf(friendType));
	        }
	        // 1 - friendType is the other tab's index: 0 gives 1 and 1 gives 0.
	        if (mFragments.get(1 - friendType).isAdded()) {
	        	mTransaction.hide(mFragments.get(1 - friendType));
	        }
	        mTransaction.commit();
	        if (friendType==0) {
	        	button1.setTextColor(getResources().getColor(R.color.friend_text_color));
	        	button2.setTextColor(getResources().getColor(R.color.black));
	        }else {
	        	button1.setTextColor(getResources().getColor(R.color.black));
	        	button2.setTextColor(getResources().getColor(R.color.friend_text_color));
	        }
	    } 
	@Override
	public void findViewByids() {
			button1= (TextView) findViewById(R.id.button1);
	        button2 = (TextView) findViewById(R.id.button2);
	}

	@Override
	public void createHandler() {
		
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("好友关系");
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, getResources()
				.getDimensionPixelSize(R.dimen.dimen50dp), getResources()
				.getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			// Each tab click repeats setDefaultFragment's show-or-add then hide sequence with a
			// fixed index, and adds with the matching tag "0" or "1".
			mTransaction = mFragmentManager.beginTransaction();  
            if (mFragments.get(0).isAdded())  
            {  
                mTransaction.show(mFragments.get(0));  
            } else  
            {  
                mTransaction.add(R.id.id_content, mFragments.get(0), "0");  
            }  
            if (mFragments.get(1).isAdded())  
            {  
                mTransaction.hide(mFragments.get(1));  
            }  
            mTransaction.commit();  
            button1.setTextColor(getResources().getColor(R.color.friend_text_color));
        	button2.setTextColor(getResources().getColor(R.color.black));
			break;
		case R.id.button2:
			mTransaction = mFragmentManager.beginTransaction();  
			if (mFragments.get(1).isAdded())  
			{  
			    mTransaction.show(mFragments.get(1));  
			} else  
			{  
			    mTransaction.add(R.id.id_content, mFragments.get(1), "1");  
			}  
			if (mFragments.get(0).isAdded())  
			{  
			    mTransaction.hide(mFragments.get(0));  
			}  
			mTransaction.commit();  
			button2.setTextColor(getResources().getColor(R.color.friend_text_color));
			button1.setTextColor(getResources().getColor(R.color.black));
			break;
		default:
			break;
		}
	}

	/**
	 * getUserInfo and getImageManager both return null here, so any caller going through
	 * OnInteractiveListener gets null from this activity.
	 */
	@Override
	public UserInfo getUserInfo() {
		return null;
	}

	@Override
	public ImageloaderManager getImageManager() {
		return null;
	}
	@Override
	protected void onDestroy() {
		ReleaseObjects();
		super.onDestroy();
	}
	/**
	 * Called from onDestroy before super. It clears and nulls the fragment list, so a tab click
	 * after this would fail on mFragments.
	 */
	@Override
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		mDialog = null;
		mCurrentUserInfo = null;
		mFragments.clear();
		mFragments=null;
		mFragmentManager=null;
		
		mTransaction=null;
		userId=null;
	}
}
