/*
 * Screen for editing either the user's own nickname or the current class's name or declaration,
 * then saving the change over HTTP. initialize picks the mode from intent extras and fills the
 * edit box with the current value. The title bar's save button sends the request through
 * HttpConnectService, whose reply reaches mHandler. The result methods parse the JSON reply and,
 * when it succeeds, pass the new value back to the caller with setResult and close the screen.
 */
package com.fensalor.activitys.schoolactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.Modify;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;

public class EditNameActivity extends ActivitySupport implements OnClickListener {
	private GridView mCourseGridView = null;
	private SharedPreferences mySharedPreferences;
	private String mclassId;
	private boolean isClassEdit;
	/**
	 * Only read in class mode: true means the box edits the class name, false means it edits the
	 * declaration.
	 */
	private boolean isName = true;
	private String oldName;

	private ImageView mClearbtn;
	private EditText mNameedit;
	private String mEditContent;
	private WaittingDialog mDialog;
	private LinearLayout mLoading_layout;
	private String mClassName;
	private String mDeclaration;
	private String mtitleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editname);
		initialize();
	}

	@Override
	public void initialize() {
		findViewByids();
		setViewListener();
		createHandler();
		getPreferenceInfo();
		// A missing "isclassedit" extra defaults to false, which selects nickname editing.
		isClassEdit=getIntent().getBooleanExtra("isclassedit",false);
		if(isClassEdit){
			isName=	getIntent().getBooleanExtra("isname", true);
			mClassName=getIntent().getStringExtra("classname");
			mDeclaration=getIntent().getStringExtra("declaration");
			mtitleName=getIntent().getStringExtra("title");
			if(isName){
				mNameedit.setText(mClassName);
			}else{
				mNameedit.setText(mDeclaration);
			}

		}else{
			oldName=getIntent().getStringExtra("nickname");
			mtitleName=getIntent().getStringExtra("title");
			mNameedit.setText(oldName);
		}
		
	}

	public void getPreferenceInfo() {
		PreferenceUtils.init(this);
		 mclassId=PreferenceUtils.getInstance().getLoginClassId();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Replaces the title with the "title" extra passed by the caller; a missing extra leaves
		// mtitleName null.
		mTitle.setTitleName(mtitleName);
	}

	@Override
	public void findViewByids() {
		mNameedit = (EditText) findViewById(R.id.nameedit);
		mClearbtn = (ImageView) findViewById(R.id.clearbtn);
		mLoading_layout=(LinearLayout)findViewById(R.id.loading_layout);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.editname_title));
		mTitle.setRightButtonText(getResourcesString(R.string.save));
		mTitle.setLeftButtonText(getResourcesString(R.string.cancel));
		setLeftButtonOclickListener();
		mTitle.setRightButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Save goes to the request that matches the mode chosen in initialize.
				if(isClassEdit){
					modifyClazzName();

				}else{
					modifyPersonalName();
				}

			}
		});

	}

	@Override
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) { 
				super.handleMessage(msg);
				switch (msg.what) {  
				case 1:
					modifyPersonalNameRusult(msg.obj);
					break;
				case 2:
					modifyClazzNameRusult(msg.obj);
					break;
				// On timeout the dialog is dismissed here, and then again by the shared step after
				// the switch.
				case Constant.HTTP_TIMEOUT:
					if(mDialog!=null){
						mDialog.dismiss();
					}
					showConnectTimeOut();
					break;
				default:
					break;
				}
				// Runs after every message, so the dialog closes whatever the outcome. Setting it
				// to null means the next save builds a new dialog.
				if(mDialog!=null){
					mDialog.dismiss();
					mDialog=null;
				}
			}
		};

	}
	/** 用户修改  */
	public void modifyPersonalName(){
		String editcontent=mNameedit.getText().toString();
		// An empty or unchanged nickname is rejected with a toast, and no request is sent.
		if(editcontent.equals("")||editcontent.equals(oldName)){
		 showToast(	mResource.getString(R.string.namenotallow)
				 );
		}else{
			mDialog= new WaittingDialog(this, R.style.CustomDialogStyle,"操作中。。。");
			if(mDialog!=null&&!mDialog.isShowing()){
				mDialog.show();	         
			}
			RequestBaseInfo baseInfo=getRequestBaseInfo();
			baseInfo.setId("editUserNickInterface");
			HttpConnectService conn=new HttpConnectService(mHandler,this);
			CommonJson commonjson=new CommonJson();
			commonjson.setNickName(editcontent);
			// The 1 matches case 1 in mHandler, which sends the reply to modifyPersonalNameRusult.
			conn.commonInterface(baseInfo, commonjson, 1,"/Circle/interface/user/editUserNickInterface.do", "|nickName|");

		}



	}
	public void modifyPersonalNameRusult(Object obj){
		mLoading_layout.setVisibility(View.GONE);
		// The handler's msg.obj is expected to hold the raw reply string.
		String result=(String)obj;
		JsonUtil jsonUtil=new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, Modify>>(){}.getType();
		DataOfSend<ResponseBaseInfo, Modify> datafromserver = jsonUtil.parserResut(type, result);
		// On failure this method does nothing more, so the screen stays open for another try.
		if(checkGetSuccess(datafromserver)){
			showToast(mResource.getString(R.string.modifysuccess));
			// The stored nickname is taken from the edit box, not from the server reply.
			mUserInfo.setNickName(mNameedit.getText().toString());
			setResult(RESULT_OK, new Intent().putExtra("nickname", mNameedit.getText().toString()));
			finish();
		}

	}
	public void modifyClazzName(){
		RequestBaseInfo baseInfo=getRequestBaseInfo();
		baseInfo.setId("modifyClazzNameInterface");
		Modify  modify=new Modify();

		String editcontent=mNameedit.getText().toString();
		if(isName){
			// Each mode is compared with its own original value. For example, retyping the
			// unchanged declaration is rejected.
			if(editcontent.equals("")||editcontent.equals(mClassName)){
				showToast(mResource.getString(R.string.namenotallow));
				return;

			}
		}
		else{
			if(editcontent.equals("")||editcontent.equals(mDeclaration)){
				showToast(mResource.getString(R.string.namenotallow));
				return;
			}
		}

		// Both fields are sent every time. The one not being edited keeps the value the caller
		// passed in.
		if(isName){
			modify.setName(editcontent);
			modify.setDeclaration(mDeclaration);
		}else{
			modify.setName(mClassName);
			modify.setDeclaration(editcontent);
		}
		// The class id stored at login is parsed as an integer. A non-numeric or null value throws
		// here, before the dialog is shown.
		modify.setClassId(Integer.valueOf(mclassId));
		mDialog= new WaittingDialog(this, R.style.CustomDialogStyle,"操作中。。。");
		if(mDialog!=null&&!mDialog.isShowing()){
			mDialog.show();	         
		}
		new TypeToken<DataOfSend<RequestBaseInfo, Modify>>(){}.getType();
		HttpConnectService conn=new HttpConnectService(mHandler,this);
		conn.modifyClazzName(baseInfo, modify);
	}

	public void modifyClazzNameRusult(Object obj){
		mLoading_layout.setVisibility(View.GONE);
		String result=(String)obj;
		JsonUtil jsonUtil=new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, Modify>>(){}.getType();
		DataOfSend<ResponseBaseInfo, Modify> datafromserver = jsonUtil.parserResut(type, result);
		if(checkGetSuccess(datafromserver)){
			showToast(mResource.getString(R.string.modifysuccess));
			Intent intent=new Intent();
			// The box text is read again when the reply arrives, and that value becomes the saved
			// name or declaration.
			String editContent=mNameedit.getText().toString();
			if(isName){
				mClassName=editContent;
			}else{
				mDeclaration= editContent;
			}
			// Both values are returned so the caller can refresh the name and the declaration
			// together.
			intent.putExtra("classname", mClassName);
			intent.putExtra("declaration",mDeclaration);
			setResult(RESULT_OK,intent);
			finish();
		}

	}


	@Override
	public void setViewListener() {
		mClearbtn.setOnClickListener(this);

	}

	@Override
	public void readCache() {

	}

	@Override
	public void onClick(View v) {
		// The clear button is the only view given this listener, so any click empties the edit
		// box.
		mNameedit.setText("");

	}

}
