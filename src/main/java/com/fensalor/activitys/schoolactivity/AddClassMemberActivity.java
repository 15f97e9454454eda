/*
 * Lets the user type a username, show it in a result row and send that user a friend request
 * through EMContactManager. The title's right button runs searchContact, which only copies the
 * typed text into toAddUsername and the name row. addContact then checks the shown name against
 * the user's own name and the contact list. It sends the request on a worker thread and reports
 * the outcome on the UI thread. Because of this shared field, searchContact must succeed before
 * addContact targets anyone. ReleaseObjects drops every view and list reference when the activity
 * is destroyed.
 */
package com.fensalor.activitys.schoolactivity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_ClassMember;
import com.fensalor.infos.MemberInfo;
import com.fensalor.infos.UserInfo;
import com.fensalor.views.schoolview.TitleView;

import java.util.ArrayList;

public class AddClassMemberActivity extends ActivitySupport{
    /**
     * Written by searchContact and read by addContact's worker thread as the request target; it
     * stays null until a search with non-empty text.
     */
    private String toAddUsername;

    private ArrayList<MemberInfo> mMemberList;

    private LinearLayout searchedUserLayout;
    private TextView nameText;
    private Button searchBtn;
    private ImageView avatar;
	private ProgressDialog progressDialog;
	private EditText editText;
	private PullToRefreshListView mMemberListview;
	private Adapter_ClassMember<ArrayList<MemberInfo>> mMessageAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_addclassmember);
    	initialize();
    }

	@Override
	public void readCache() {

	}

	@Override
	public void initialize() {
		// The caller must supply a serializable UserInfo under "userinfo"; an extra of another
		// type makes this cast throw.
		mUserInfo = (UserInfo)this.getIntent().getSerializableExtra("userinfo");
		mMemberList = new ArrayList<MemberInfo>();
		
		createHandler();
		findViewByids();
        setViewListener();
	}
	/**
	 * When an adapter already exists, the passed list replaces mMemberList and is handed to the
	 * adapter's updata so the view shows it.
	 */
	private void loadMemberListView(ArrayList<MemberInfo> memberlist){
		if(mMessageAdapter == null){
    		mMessageAdapter.setData(mMemberList);
    		mMemberListview.setAdapter(mMessageAdapter);
    	}else{
    		mMemberList = memberlist;
    		mMessageAdapter.updata(memberlist);
    	}
	}

	@Override
	public void findViewByids() {
		editText = (EditText) findViewById(R.id.edit_note);
        searchedUserLayout = (LinearLayout) findViewById(R.id.ll_user);
        nameText = (TextView) findViewById(R.id.name);
        searchBtn = (Button) findViewById(R.id.search);
        avatar = (ImageView) findViewById(R.id.avatar);
	}

	@Override
	public void setViewListener() {
		
	}

	@Override
	public void createHandler() {
		
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("添加成员");
		mTitle.setRightButtonText("查找");
		mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchContact();
				
			}
		});
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, 
				getResources().getDimensionPixelSize(R.dimen.dimen50dp), 
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
        setLeftButtonOclickListener();
		
	}

    /**
     * 查找contact
     */
    public void searchContact() {
        // No lookup is made: the typed text is taken as the username as is; an empty field shows
        // no user row.
        final String name = editText.getText().toString();
        if (name.length() == 0) {
            showToast("请输入用户名");
            return;
        }
            // A new search overwrites the previous target, so the row and toAddUsername always
            // hold the latest non-empty text.
            toAddUsername = name;
            searchedUserLayout.setVisibility(View.VISIBLE);
            nameText.setText(toAddUsername);
    }

    /**
     * 添加contact
     * 
     * @param view
     */
    public void addContact(View view) {
        // Both checks read the row text, which searchContact keeps equal to toAddUsername; a
        // self-request or an existing contact ends here with a toast and no network call.
        if (mApp.getUserName().equals(nameText.getText().toString())){
            showToast("不能添加自己");
            return;
        }

        if (mApp.getContactList().containsKey(nameText.getText().toString())) {
            //提示已在好友列表中，无需添加
            showToast("此用户已是你的好友");
            return;
        }

		// A fresh dialog is made per request, and touches outside it don't dismiss it, so it
		// normally stays until the worker reports back.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送请求...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The contact call runs off the main thread; both outcomes return through runOnUiThread
		// because the dialog and toasts must be touched on the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// demo写死了个reason，实际应该让用户手动填入
					EMContactManager.getInstance().addContact(toAddUsername, "加个好友呗");
					runOnUiThread(new Runnable() {
						public void run() {
							// ReleaseObjects nulls this field, so the check covers an activity
							// destroyed before the request finished.
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// Any exception from addContact lands here, and its message is
							// appended to the failure toast.
							Toast.makeText(getApplicationContext(), "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();

    }

	@Override
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		// The list is cleared before its reference is dropped, so holders of the same list object
		// also see it empty.
		if(mMemberList != null){
			mMemberList.clear();
			mMemberList = null;
		}
		mMemberListview = null;
		mMessageAdapter = null;
        searchedUserLayout = null;
        nameText = null;
        searchBtn = null;
        avatar = null;
		progressDialog = null;
		editText = null;
	}

	@Override
	protected void onDestroy() {
		// References are released before super.onDestroy runs.
		ReleaseObjects();
		super.onDestroy();
	}
}
