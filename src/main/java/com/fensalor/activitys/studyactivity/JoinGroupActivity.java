/*
 * Lets the user type a group number and asks the server to add the signed-in user to that group,
 * with a waiting dialog shown while the request runs. The handler is created first, and joinGroup
 * sends the user id and group number through HttpConnectService tagged with what-code 3. The
 * handler sends code-3 replies to joinOrDestoryGroupResult, which parses the JSON reply and toasts
 * the server's message. Whatever the message code, the handler then dismisses the dialog.
 */
package com.fensalor.activitys.studyactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.circle.FensaLorInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;

public class JoinGroupActivity extends ActivitySupport{
	
	private WaittingDialog mDialog;
	private EditText joingroupnumber;
	private Button joinbtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joingroup);
		initialize();
	}

	@Override
	public void initialize() {
		// The handler is built here, before any button click can start a request that reports back
		// to mHandler.
		createHandler();
		findViewByids();
		setViewListener();
	}

	@Override
	public void findViewByids() {
		joingroupnumber=(EditText)findViewById(R.id.joingroupnumber);
		joinbtn=(Button)findViewById(R.id.joinbtn);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.join_group));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, getResources()
				.getDimensionPixelSize(R.dimen.dimen50dp), getResources()
				.getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}

	@Override
	public void setViewListener() {
		joinbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				joinGroup();
			}
		});
	}
	
	/**
	 * 加入群组
	 */
	private void joinGroup(){
		String groupnumber=joingroupnumber.getText().toString();
		// An empty field stops here with a toast, before any dialog is shown or request is sent.
		if (groupnumber==null||groupnumber.equals("")) {
			showToast("请填入群号");
			return;
		}
		// A new dialog is created on every join, so the isShowing check always applies to this
		// fresh instance.
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,
				"操作中。。。");
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		
		
		RequestBaseInfo baseinfo=getRequestBaseInfo();
		baseinfo.setId("addGroupMemberInterface");
		HttpConnectService conn = new HttpConnectService(mHandler,this);

		CommonJson commonjson=new CommonJson();
		// Integer.parseInt throws NumberFormatException if the stored user id is not a decimal
		// integer.
		commonjson.setUserId(Integer.parseInt(mUserInfo.getUserId()));
		commonjson.setGroupNumber(groupnumber);
		
		// The 3 is the what-code the handler matches to route the reply; the last string names the
		// two fields set above, separated by bars.
		conn.commonInterface(baseinfo, commonjson, 3,
				"/Circle/interface/group/addGroupMemberInterface.do","|userId|groupNumber|");
	}
	
	private void joinOrDestoryGroupResult(Object obj){
		
		// The cast assumes the service puts the reply body in msg.obj as a String.
		String result=(String)obj;
		Log.i("recomgroup", "result == "+result);
		JsonUtil<ResponseBaseInfo, FensaLorInfo> jsonUtil=new JsonUtil<ResponseBaseInfo, FensaLorInfo>();
		 Type type=new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>(){}.getType();
		DataOfSend<ResponseBaseInfo, FensaLorInfo> datagetResult=jsonUtil.parserResut(type, result);
		// The server message is toasted only when checkGetSuccess accepts the parsed reply.
		if (checkGetSuccess(datagetResult)) {
			FensaLorInfo fensaLorInfo=datagetResult.getBody();
			showToast(fensaLorInfo.getMessage());
		}
	}

	@Override
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 3:
					joinOrDestoryGroupResult(msg.obj);
					break;
				// On a timeout the dialog is dismissed here and then again by the common step
				// after the switch.
				case Constant.HTTP_TIMEOUT:
					if (mDialog != null) {
						mDialog.dismiss();
					}
					showConnectTimeOut();
					break;
				}
				// Runs for every message, including codes the switch does not handle, so the
				// dialog never stays up after a reply.
				if (mDialog != null) {
					mDialog.dismiss();
				}
				
			};
		};
	}
	

	@Override
	protected void onDestroy() {
		ReleaseObjects();
		super.onDestroy();
	}

	@Override
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		// These fields are cleared after the base class releases its own objects.
		joingroupnumber=null;
		joinbtn=null;
		mDialog=null;
	}
}
