/*
 * Runs file downloads in the background, driven by broadcasts rather than binding, since onBind
 * returns null. onCreate builds the downloader map and then registers a receiver for the start and
 * success actions under the download permission; onDestroy unregisters it. Any broadcast without
 * isdownsuccess set to true leads to startDownload, which keeps one Downloader per full URL and
 * starts it only when it is not already running; a success broadcast drops that URL's entry so a
 * later request builds a fresh one.
 */
package com.fensalor.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.fensalor.infos.ShareFileInfo;
import com.fensalor.utils.Constant;
import com.fensalor.utils.Downloader;
import com.fensalor.utils.FileUtils;

import java.util.HashMap;

/**
 * Desp: 下载文件的服务
 */
public class DownFileService extends Service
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
		// The map must exist before registerReceiver, since onReceive may use it as soon as the
		// receiver is live.
		mDownloaders = new HashMap<String, Downloader>();
		IntentFilter filter = new IntentFilter();
		filter.addAction("down.file.start");
		
		filter.addAction("down.file.downsuccess");
		
		registerReceiver(receiveBroadCast, filter, "com.fensalor.permission.DOWNLOAD", null);
	}
	
	/**
	 * 下载任务监控+队列
	 * */
	private HashMap<String, Downloader> mDownloaders;
	
	
	
	/**
	 * 启动文件下载任务
	 * @param filepath 本地路径 
	 */
	public void startDownload(String file, String filepath,int position)
	{
		Log.i("localfile", "filepath == " + filepath);
		int threadcount = 4;
		String url = Constant.URL_IMAGE + file;
		// 开始下载
		Downloader downloader = mDownloaders.get(url);
		// 如果downloader对象不存在，则新生成一个
		if (downloader == null)
		{
			downloader = new Downloader(url, filepath, threadcount, this,null,position);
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
			Log.i("downfile", "接受了广播...");
			// Both registered actions share this handler; it branches on the isdownsuccess extra,
			// not on the action, and a missing extra counts as false.
			boolean isSuccess = intent.getBooleanExtra("isdownsuccess", false);
			if(isSuccess)
			{
				mDownloaders.remove(intent.getStringExtra("url"));
			}
			else
			{
				ShareFileInfo fileInfo = (ShareFileInfo)intent.getSerializableExtra("fileinfo");
				int position = intent.getIntExtra("position", -1);
				startDownload(fileInfo.getFile(), fileInfo.getFilepath(),position);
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
