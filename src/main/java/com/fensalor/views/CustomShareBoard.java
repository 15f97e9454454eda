/*
 * Shows a full-width popup with two WeChat buttons, a QQ button and a cancel button that share a
 * fixed message and url. onClick sends the stored message and url to WXshareUtil or QQshareUtil
 * according to the button id, then closes the popup. sendSmsWithBody separately opens the SMS
 * composer with the message as its body.
 */
package com.fensalor.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fensalor.R;
import com.fensalor.utils.QQshareUtil;
import com.fensalor.utils.WXshareUtil;

public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
	private String mMessage;
	private String mTargetUrl;
	private Activity mActivity;
	public CustomShareBoard(Activity activity , String message , String targetUrl) {
		super(activity);
		mActivity = activity;
		// The listeners registered here read mMessage and mTargetUrl only when a button is
		// clicked, so setting them after this call is fine.
		initView(activity);
		this.mMessage = message;
		this.mTargetUrl = targetUrl;
		
	}

	private void initView(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_share,null);
		v.findViewById(R.id.weixinshare1).setOnClickListener(this);
		v.findViewById(R.id.weixinshare2).setOnClickListener(this);
		v.findViewById(R.id.qqshare).setOnClickListener(this);
		v.findViewById(R.id.cancel).setOnClickListener(this);
		setContentView(v);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both share helpers are built on every click, including cancel; QQshareUtil creates a
		// Tencent instance in its constructor.
		WXshareUtil wxShareUtil = new WXshareUtil(mActivity);
		QQshareUtil qqShareUtil = new QQshareUtil(mActivity);
		switch (id) {
		// The two WeChat buttons differ only in the boolean passed to sendUrl.
		case R.id.weixinshare1:
			wxShareUtil.sendUrl(mMessage, mTargetUrl, false);
			break;
		case R.id.weixinshare2:
			wxShareUtil.sendUrl(mMessage, mTargetUrl, true);
			break;
		case R.id.qqshare:
			qqShareUtil.toShare(mMessage, mTargetUrl);
			break;
		default:
			break;
		}
		// Runs for every clicked id, so cancel and each share button all close the board.
		dismiss();
	}
	
	public void sendSmsWithBody(){
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		// "smsto:" has no recipient, so the user picks one in the SMS app.
		sendIntent.setData(Uri.parse("smsto:"));
		sendIntent.putExtra("sms_body", mMessage);
		mActivity.startActivity(sendIntent);
	}
	
	
}
