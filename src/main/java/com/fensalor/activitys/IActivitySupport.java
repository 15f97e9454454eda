package com.fensalor.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类的用途：为所有的activity提供接口
 * 
 */
public interface IActivitySupport {
	/**
	 * 
	 * 功　能：返回程序实例
	 */
	public FensaLorApplication getFensaLorApplication();
	
	/**
	 * 
	 * 功　能：停止所有的Service
	 */
	public void stopService();

	/**
	 * 
	 * 功　能：启动所有的Service
	 */
	public void startService();

	/**
	 * 
	 * 功　能：验证网络连接
	 */
	public boolean validateInternet();

	/**
	 * 
	 * 功　能：网络是否连接
	 */
	public boolean hasInternetConnected();

	/**
	 * 
	 * 功　能：是否退出应用程序
	 */
	public void isExit();

	/**
	 * 功　能：是否有定位网络
	 */
	public boolean hasLocationNetWork();

	/**
	 * <p>
	 * 功　能：是否有SD卡
	 */
	public void checkMemoryCard();

	/**
	 * 
	 * 功　能：提示界面
	 * 
	 * @param duration
	 *            时间
	 */
	public void showToast(String text, int duration);

	/**
	 * 
	 * 功　能：默认短提示
	 */
	public void showToast(String text);

	/**
	 * 
	 * 功　能：结束时是否保存缓存信息
	 * 
	 * @param isCache
	 *            是否进行缓存
	 * @param key
	 *            关键字
	 * @param value
	 *            内容
	 */
	public void saveCache(boolean isCache, String key, String value);

	/**
	 * 
	 * 功　能：创建进度条
	 */
	public ProgressDialog getProgressDialog();

	/**
	 * 
	 * 功　能：得到当前的上下文
	 */
	public Context getContext();

	/**
	 * 
	 * 功　能：获取当前登录用户的SharedPreferences
	 */
	public SharedPreferences getLoginUserSharedPre();

	/**
	 * 
	 * 功　能：设置通知栏信息
	 */
	public void setNotiType(int smallicon, String title, String text,
			Class clear, String from);
	
	/**
	 * 
	 * 功　能：初始化全局变量并读取操作系统的常量
	 */
	public void initialize();

	/**
	 * 
	 * 功　能：取得所有的窗口部件
	 */
	public void findViewByids();

	/**
	 * 
	 * 功　能：设置监听器
	 */
	public void setViewListener();
	
	/**
	 * 
	 * 功　能：创建 Handler
	 */
	public void createHandler();
	
	
	/**
	 * 
	 * 功　能：从缓存读取数据
	 */
	public void readCache();
}
