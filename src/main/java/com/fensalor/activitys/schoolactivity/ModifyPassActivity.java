/*
 * Lets the user set a new password. The tap handler checks that the new password is not empty and
 * that the two fields match. It then shows a waiting dialog and sends the password, passed through
 * Md5Util, to the edit-password endpoint through HttpConnectService. The reply comes back on
 * mHandler, which closes the dialog and shows a timeout message or a success toast.
 */
package com.fensalor.activitys.schoolactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.fensalor.utils.Md5Util;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;

public class ModifyPassActivity extends ActivitySupport{

	/**
	 * Both fields are read as TextView, since only getText() is needed from them.
	 */
	private TextView password_edittext,repeatpassword_edittext;
	private Button submit_button;
	private WaittingDialog mDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypass);
		initialize();
	}

	@Override
	public void initialize() {
		findViewByids();
		createHandler();
	}

	@Override
	public void findViewByids() {
		submit_button = (Button) findViewById(R.id.submit_button);
		password_edittext = (TextView) findViewById(R.id.password_edittext);
		repeatpassword_edittext = (TextView) findViewById(R.id.repeatpassword_edittext);
	}

	/**
	 * Takes a View so it can act as a click handler. Only the first field is tested for emptiness.
	 * A non-empty password then has to equal the repeat exactly, so "abc" against "abc " is
	 * rejected.
	 */
	public void toModefyPass(View view){
		String new_pw = password_edittext.getText().toString();
		String repeat_new_pw = repeatpassword_edittext.getText().toString();
		if("".equals(new_pw)){
			showToast("新密码不能为空");
		}else if(!new_pw.equals(repeat_new_pw)){
			showToast("两次密码输入不一致");
		}else{
			// A fresh dialog is created on each valid submit. The handler's default branch nulls
			// it once a reply arrives.
			mDialog = new WaittingDialog(ModifyPassActivity.this,
					R.style.CustomDialogStyle, "操作中。。。");
			if (mDialog != null) {
				if (!mDialog.isShowing())
					mDialog.show();
			}
			RequestBaseInfo baseInfo = getRequestBaseInfo();
			baseInfo.setId("editUserPasswordInterface");
			HttpConnectService conn = new HttpConnectService(mHandler,ModifyPassActivity.this);
			CommonJson commonjson = new CommonJson();
			// Only the Md5Util result goes into the request body; the typed text itself is never
			// placed in CommonJson.
			commonjson.setPassword(Md5Util.GetMD5Code(new_pw));
			// The reply is posted to mHandler. Every message code other than HTTP_TIMEOUT,
			// including this request's code 1, lands in the handler's default branch.
			conn.commonInterface(baseInfo, commonjson, 1, "/Circle/interface/user/editUserPasswordInterface.do", "|password|");
		}
	}
	
	@Override
	public void createHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constant.HTTP_TIMEOUT:
					if (mDialog != null) {
						mDialog.dismiss();
					}
					showConnectTimeOut();
					break;

				default:
					// The result is parsed before the dialog is dismissed and nulled, so the next
					// submit builds a new dialog.
					modifyPassRusult(msg.obj);
					if (mDialog != null) {
						mDialog.dismiss();
						mDialog = null;
					}
					break;
				}
			}
		};

	}
	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("修改密码");
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}
	/**
	 * msg.obj is cast straight to String. The anonymous TypeToken subclass keeps the generic
	 * DataOfSend<ResponseBaseInfo, Modify> type for JsonUtil, which a plain class literal would
	 * lose. The toast appears only when checkGetSuccess accepts the result.
	 */
	public void modifyPassRusult(Object obj){
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, Modify>>() {
		}.getType();
		DataOfSend dataResult = jsonUtil.parserResut(type, result);
		if (checkGetSuccess(dataResult)) {
			showToast(mResource.getString(R.string.modifysuccess));
		}
	}
	
}
