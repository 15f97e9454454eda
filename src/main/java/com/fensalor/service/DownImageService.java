/*
 * Downloads images into the image download directory, driven by broadcasts rather than binding,
 * since onBind returns null. It keeps one ImageDownloader per full URL in a map built in onCreate
 * before the receiver is registered under the download permission; an existing entry is reused and
 * started only when not running, and a success broadcast removes it.
 */
package com.fensalor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.fensalor.utils.Constant;
import com.fensalor.utils.FileUtils;
import com.fensalor.utils.ImageDownloader;

import java.util.HashMap;

/**
 * Desp: 下载图片的服务
 */
public class DownImageService extends Service
{
	private ReceiveBroadCast receiveBroadCast;
	private FileUtils mFileUtils;
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		Log.i("downfile", "开启服务");
		mFileUtils = new FileUtils();
		receiveBroadCast = new ReceiveBroadCast();
		mDownloaders = new HashMap<String, ImageDownloader>();
		IntentFilter filter = new IntentFilter();
		filter.addAction("down.file.downloadimage");
		
		filter.addAction("down.file.imagedownsuccess");
		
		registerReceiver(receiveBroadCast, filter, "com.fensalor.permission.DOWNLOAD", null);
	}
	
	/**
	 * 下载任务监控+队列
	 * */
	private HashMap<String, ImageDownloader> mDownloaders;
	
	/**
	 * 启动图片下载任务，保存到图片下载目录
	 */
	public void startDownload(String iamgeurl,String filename,int position)
	{
		// filename is appended straight onto the directory string, so any separator between them
		// has to come from one of the two.
		String localfile = mFileUtils.getDownLoadImageDir() + filename;
		int threadcount = 4;
		String url = Constant.URL_IMAGE + iamgeurl;
		// 开始下载
		ImageDownloader downloader = mDownloaders.get(url);
		// 如果downloader对象不存在，则新生成一个
		if (downloader == null)
		{
			downloader = new ImageDownloader(url, localfile, threadcount, this,null,position);
			mDownloaders.put(url, downloader);
		}
		// 当下载不是正在执行状态时，启动downloader
		if (!downloader.isdownloading())
		{
			Log.i("localfile", "downloader.isdownloading == " + downloader.isdownloading());
			downloader.init();
			downloader.download();
		}
	}
	
	/**
	 * Desp: 接收广播
	 */
	public class ReceiveBroadCast extends BroadcastReceiver
	{
		
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			boolean isSuccess = intent.getBooleanExtra("isdownsuccess", false);
			if(isSuccess)
			{
				// The url extra must equal Constant.URL_IMAGE plus the image path for the matching
				// entry to be found and removed.
				mDownloaders.remove(intent.getStringExtra("url"));
			}
			else
			{
				int position = intent.getIntExtra("position", -1);
				String filename = intent.getStringExtra("filename");
				String iamgeurl = intent.getStringExtra("iamgeurl");
				// Keeps the part from the last slash on, slash included, and lower-cases it:
				// "a/b/Pic.JPG" becomes "/pic.jpg"; a name with no slash, such as "Pic.JPG",
				// passes unchanged with its case kept.
				int slashIndex = filename.lastIndexOf("/");
				String _filename = filename;
				if (slashIndex >= 0){
					_filename = filename.substring(slashIndex, filename.length()).toLowerCase();
				}
				startDownload(iamgeurl, _filename,position );
			}
			
		}
	}
	 
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(receiveBroadCast);
	}

}
