package com.fensalor.interfaces;

/**
 * 用于消息回调函数
 *
 */
public interface FragmentCallBackListener
{
	/**
	 * @param strMsg1 
	 * @param strMsg2
	 */
	public void firstFragmentCallBack(String strMsg1, String strMsg2);
}
