/*
 * Lets a component ask its implementer for a UserInfo and an ImageloaderManager instead of
 * creating its own.
 */
package com.fensalor.interfaces;

import com.fensalor.infos.UserInfo;
import com.fensalor.utils.ImageloaderManager;

public interface OnInteractiveListener {

	/**
	 * 获取app的唯一一个UserInfo
	 * @return
	 */
	public UserInfo getUserInfo();
	
	/**
	 * 获取app的唯一一个ImageaManager
	 * @return ImageloaderManager
	 */
	public ImageloaderManager getImageManager();
	
}
