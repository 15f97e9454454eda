/*
 * Base for network services: it holds the Context and Handler that subclasses set, and builds one
 * HttpConnectionUtil per instance for sending requests.
 */
package com.fensalor.httpthreads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * 网络服务基类：回调的 Handler、上下文，以及发送请求的 HttpConnectionUtil
 */
public class BaseService {

	/**
	 * Must be set before CheckNetwork is called; the constructor leaves it null.
	 */
	protected Context mContext;
	protected Handler mHandler;
	protected HttpConnectionUtil mHttpConnectionUtil;

	public BaseService() {
		mHttpConnectionUtil = new HttpConnectionUtil();
	}

	/** 是否有可用网络 */
	public boolean CheckNetwork() {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
