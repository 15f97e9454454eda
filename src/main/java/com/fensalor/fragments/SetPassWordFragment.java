/*
 * Collects a new password twice and sends it, with the phone number and validation code taken from
 * the fragment arguments, either as a registration or as a password reset, chosen by the "type"
 * argument. On submit, the two fields are compared and the password is MD5-hashed. A waiting
 * dialog is then shown and the request is handed to HttpConnectService together with mHandler.
 * Replies return on that handler as message 1 or as a timeout, and the dialog is dismissed
 * afterwards. A successful reply finishes the hosting activity.
 */
package com.fensalor.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fensalor.R;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.RegeditResult;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.interfaces.FragmentCallBackListener;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.Md5Util;

import java.lang.reflect.Type;
import java.util.UUID;

public class SetPassWordFragment extends BaseFragment {

	private View mMainView;

	private EditText password_edittext;

	private EditText repeatpassword_edittext;

	private Button submit_button;

	private String phoneNo;

	private String valicode;

	private String mType;

	private FragmentCallBackListener callBackListener;

	private WaittingDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// The view is inflated once and reused on later onCreateView calls, so initialize runs
		// only for the first creation.
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.fragment_setpassword,
					container, false);
			initialize();
		}
		return mMainView;
	}

	@Override
	protected void initialize() {
		super.initialize();
		// The arguments must be set before the view is created, because the three values are read
		// here after the base initialization.
		phoneNo = getArguments().getString("phoneno");
		valicode = getArguments().getString("valicode");
		mType = getArguments().getString("type");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.submit_button:
				// The two texts are compared exactly and nothing is sent on a mismatch; mType "1"
				// selects registration and any other value selects a reset.
				if (!password_edittext.getText().toString().equals(repeatpassword_edittext.getText().toString()))
					Toast.makeText(getActivity(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
				else if (mType.equals("1"))
					regist();
				else
					resetPassWord();
				break;
		}
	}

	/**
	 * Sends the phone number, validation code and password hash; the reply arrives as message 1,
	 * so it is parsed by registResult like a registration reply.
	 */
	private void resetPassWord() {
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("resetUserPasswordInterface");
		HttpConnectService conn = new HttpConnectService(mHandler,
				getActivity());
		CommonJson commonjson = new CommonJson();
		commonjson.setPhoneNo(phoneNo);
		commonjson.setValidCode(valicode);
		commonjson.setPassword(Md5Util.GetMD5Code(password_edittext.getText()
				.toString()));
		mDialog = new WaittingDialog(getActivity(), R.style.CustomDialogStyle,
				"正在设置密码。。。");

		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		// The literal 1 is the message code the handler switches on, and the pipe-delimited string
		// names the commonjson fields included in the request.
		conn.commonInterface(baseInfo, commonjson, 1,
				"/Circle/interface/user/resetUserPasswordInterface.do",
				"|phoneNo|validCode|password|");
	}

	private void regist() {
		// A new random id is made on every registration, so repeated submits send different device
		// ids.
		UUID uuid = UUID.randomUUID();
		String uuidString = uuid.toString();
		// UUID with the dashes removed
		String AppUUID = uuidString.substring(0, 8)
				+ uuidString.substring(9, 13) + uuidString.substring(14, 18)
				+ uuidString.substring(19, 23) + uuidString.substring(24);
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("regest");
		HttpConnectService conn = new HttpConnectService(mHandler,
				getActivity());
		CommonJson commonjson = new CommonJson();
		commonjson.setPhoneNo(phoneNo);
		commonjson.setValidCode(valicode);
		commonjson.setPassword(Md5Util.GetMD5Code(password_edittext.getText()
				.toString()));
		// The 32 hex characters left after removing the four dashes from the 36-character UUID are
		// hashed again before being sent as deviceId.
		commonjson.setDeviceId(Md5Util.GetMD5Code(AppUUID));
		commonjson.setOs("1");
		commonjson.setType("1");
		commonjson.setOsVersion("5.6");
		mDialog = new WaittingDialog(getActivity(), R.style.CustomDialogStyle,
				"正在设置密码。。。");
		if (mDialog != null && !mDialog.isShowing())
			mDialog.show();
		conn.commonInterface(baseInfo, commonjson, 1,
				"/Circle/interface/user/regest.do",
				"|phoneNo|validCode|password|deviceId|os|type|osVersion|");
	}

	/**
	 * Parses the JSON text from msg.obj into a response header plus RegeditResult body;
	 * checkGetSuccess decides, and on failure the fragment stays open.
	 */
	private void registResult(Object obj) {
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, RegeditResult>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, RegeditResult> dataResult = jsonUtil
				.parserResut(type, result);
		if (checkGetSuccess(dataResult)) {
			getActivity().finish();
		}
	}

	@Override
	protected void findViewByids() {
		// The submit listener is attached here, which is why setViewOnclickListener has no body.
		password_edittext = (EditText) mMainView
				.findViewById(R.id.password_edittext);
		repeatpassword_edittext = (EditText) mMainView
				.findViewById(R.id.repeatpassword_edittext);

		submit_button = (Button) mMainView.findViewById(R.id.submit_button);
		submit_button.setOnClickListener(this);
	}

	@Override
	protected void readCache() {

	}

	@Override
	protected void setViewOnclickListener() {

	}

	@Override
	protected void createHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						registResult(msg.obj);
						break;
					case Constant.HTTP_TIMEOUT:
						showConnectTimeOut();
						break;
					default:
						break;
				}
				// This runs after every message, including unknown codes, so the waiting dialog is
				// dismissed once any reply or timeout arrives.
				if (mDialog != null && mDialog.isShowing())
					mDialog.dismiss();
			}
		};
	}

}
