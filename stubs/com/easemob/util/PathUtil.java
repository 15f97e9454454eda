// Stand-in for the chat SDK's PathUtil (local folders of the chat store).
package com.easemob.util;

import android.os.Environment;

import java.io.File;

/**
 * 聊天图片等文件在本地存放的目录。
 */
public class PathUtil {

	private static PathUtil sInstance = new PathUtil();

	public static PathUtil getInstance() {
		return sInstance;
	}

	/**
	 * 聊天图片目录，不存在时创建
	 */
	public File getImagePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "chat/image");
		dir.mkdirs();
		return dir;
	}
}
