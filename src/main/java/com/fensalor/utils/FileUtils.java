/*
 * Lays out folders under a fensalor directory on external storage: shared file, image and video
 * download folders, plus one cache folder named by the user id, or cache when no user is given.
 * The cache folder holds small text files written and read as UTF-8 through writeSDFile() and
 * readSDFile(). createAllFileDir() makes all four folders. A static table pairs file extensions
 * with MIME types, and getAllFiles() lists the plain files in a folder.
 */
package com.fensalor.utils;

import android.os.Environment;

import com.fensalor.infos.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * SD卡上的文件夹：/fensalor/ 下的下载目录，及每个用户自己的缓存目录
 */
public class FileUtils {

	/**
	 * Pairs of extension and MIME type; the last entry pairs an empty extension with the wildcard
	 * type.
	 */
	public static final String[][] MIME_MapTable = {
			{".doc", "application/msword"}, {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
			{".xls", "application/vnd.ms-excel"}, {".pdf", "application/pdf"}, {".ppt", "application/vnd.ms-powerpoint"},
			{".txt", "text/plain"}, {".zip", "application/zip"}, {".jpg", "image/jpeg"}, {".jpeg", "image/jpeg"},
			{".png", "image/png"}, {".gif", "image/gif"}, {".mp3", "audio/x-mpeg"}, {".mp4", "video/mp4"},
			{".3gp", "video/3gpp"}, {".apk", "application/vnd.android.package-archive"}, {"", "*/*"}};

	/**
	 * Built for each instance from the external storage path, with a trailing slash so that folder
	 * names can be appended directly.
	 */
	private String mRootDir = Environment.getExternalStorageDirectory() + "/fensalor/";
	private String mCacheDir;

	public FileUtils() {
		mCacheDir = mRootDir + "cache/";
	}

	public FileUtils(UserInfo userInfo) {
		// A null user shares the same cache folder as the no-argument constructor.
		mCacheDir = mRootDir + (userInfo == null ? "cache" : userInfo.getUserId()) + "/";
	}

	public void createAllFileDir() {
		new File(mCacheDir).mkdirs();
		new File(getDownLoadfileDir()).mkdirs();
		new File(getDownLoadImageDir()).mkdirs();
		new File(getDownLoadVideoDir()).mkdirs();
	}

	public String getDownLoadfileDir() {
		return mRootDir + "file/";
	}

	public String getDownLoadImageDir() {
		return mRootDir + "image/";
	}

	public String getDownLoadVideoDir() {
		return mRootDir + "video/";
	}

	public void writeSDFile(String fileName, String content) throws IOException {
		new File(mCacheDir).mkdirs();
		FileOutputStream out = new FileOutputStream(mCacheDir + fileName);
		out.write(content.getBytes("UTF-8"));
		out.close();
	}

	/** 没有缓存时返回 "" */
	public String readSDFile(String fileName) {
		File file = new File(mCacheDir + fileName);
		if (!file.exists()) {
			return "";
		}
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] buffer = new byte[(int) file.length()];
			in.read(buffer);
			in.close();
			return new String(buffer, "UTF-8");
		} catch (IOException e) {
			// A read error is treated like a missing cache file.
			return "";
		}
	}

	/** 文件夹下所有文件的名字 */
	public static ArrayList<String> getAllFiles(String dir) {
		ArrayList<String> names = new ArrayList<String>();
		// listFiles() returns null when the path is not a readable folder, which yields an empty
		// list.
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				// Subfolders are left out.
				if (file.isFile()) {
					names.add(file.getName());
				}
			}
		}
		return names;
	}
}
