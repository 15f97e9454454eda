/*
 * Phone step of registration and password reset. The fragment's view is inflated and initialized
 * once, then kept in mMainView. Asking for a code sends the phone number, with the type from the
 * arguments, as request 1, and disables the button until the handler sees any reply. The next
 * button passes the typed phone and code to the listener without checking the code against the
 * server.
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
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.interfaces.FragmentCallBackListener;
import com.fensalor.utils.Constant;
import com.fensalor.utils.FilterConstant;
import com.fensalor.utils.JsonUtil;

import java.lang.reflect.Type;

/**
 * 注册/找回密码第一步：输入手机号，向服务器要短信验证码（validCode.do，verifyCodeType 取参数 type：
 * "1" 注册，"2" 重置密码），再把手机号和收到的验证码交给宿主（firstFragmentCallBack），
 * RegisterActivity 据此打开 SetPassWordFragment。
 */
public class GetValidCodeFragment extends BaseFragment {

	private View mMainView;

	private EditText phone_edittext;

	private EditText validcode_edittext;

	private Button getcode_button;

	private Button next_button;

	private String mType;

	/**
	 * Must be set before the next button is pressed, since it is called without a null check.
	 */
	private FragmentCallBackListener callBackListener;

	public void setCallBackListener(FragmentCallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Reusing mMainView keeps typed text when the fragment's view is recreated, and keeps
		// initialize from running twice.
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.fragment_getvalidcode,
					container, false);
			initialize();
		}
		return mMainView;
	}

	@Override
	protected void initialize() {
		super.initialize();
		// getArguments must not be null; a missing "type" entry leaves mType null.
		mType = getArguments().getString("type");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.getcode_button:
				getValidCode();
				break;
			case R.id.next_button:
				String phone = phone_edittext.getText().toString().trim();
				String code = validcode_edittext.getText().toString().trim();
				// Both fields are required, but the code is not verified at this step.
				if (phone.equals("") || code.equals("")) {
					Toast.makeText(mContext, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
				} else {
					callBackListener.firstFragmentCallBack(phone, code);
				}
				break;
		}
	}

	private void getValidCode() {
		String phone = phone_edittext.getText().toString().trim();
		if (phone.equals("")) {
			Toast.makeText(mContext, "请输入手机号", Toast.LENGTH_SHORT).show();
			return;
		}
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("validCode");
		CommonJson commonjson = new CommonJson();
		commonjson.setPhoneNo(phone);
		commonjson.setVerifyCodeType(mType);
		// Stays disabled until the handler's next message, so repeated taps cannot send several
		// requests.
		getcode_button.setEnabled(false);
		HttpConnectService conn = new HttpConnectService(mHandler,
				getActivity());
		// Request code 1 brings the reply to case 1 in the handler.
		conn.commonInterface(baseInfo, commonjson, 1,
				"/Circle/interface/user/validCode.do",
				FilterConstant.REGEDITERFILED);
	}

	private void getValidCodeResult(Object obj) {
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonJson>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, CommonJson> dataResult = jsonUtil
				.parserResut(type, (String) obj);
		if (checkGetSuccess(dataResult)) {
			CommonJson json = dataResult.getBody();
			Toast.makeText(mContext, json != null && json.getMessage() != null
					? json.getMessage() : "验证码已发送", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void findViewByids() {
		phone_edittext = (EditText) mMainView.findViewById(R.id.phone_edittext);
		validcode_edittext = (EditText) mMainView.findViewById(R.id.validcode_edittext);
		getcode_button = (Button) mMainView.findViewById(R.id.getcode_button);
		next_button = (Button) mMainView.findViewById(R.id.next_button);
	}

	@Override
	protected void setViewOnclickListener() {
		getcode_button.setOnClickListener(this);
		next_button.setOnClickListener(this);
	}

	@Override
	protected void createHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Re-enabled before the switch, so timeouts, lost connections and any unexpected
				// message also free the button.
				getcode_button.setEnabled(true);
				switch (msg.what) {
					case 1:
						getValidCodeResult(msg.obj);
						break;
					case Constant.HTTP_TIMEOUT:
						showConnectTimeOut();
						break;
					case Constant.HTTP_DISCONNECT:
						Toast.makeText(mContext, "网络不可用，请检查网络连接", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		};
	}

}
