/*
 * Lists a class's shared files from the server in pages of six, and lets the user upload a picked
 * image as a new share, delete entries, download files and open downloaded ones. Each server call
 * replies through mHandler, which sends it by Constant code to the matching result method; all of
 * this runs on the UI thread. An upload takes two requests: the file is sent first, and the path
 * the server returns is then registered as a share, after which the list reloads. Download
 * progress comes back as broadcasts to ReceiveBroadCast, while ThreadShow posts a redraw every 300
 * ms. mDataList, mStartIdx and isRefresh together track which page to load next.
 */
package com.fensalor.activitys.schoolactivity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_ShareFile;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.ImageInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.ShareFileInfo;
import com.fensalor.infos.parserInfos.CommonForJson;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.infos.parserInfos.PhotosJson;
import com.fensalor.service.DownFileService;
import com.fensalor.utils.Constant;
import com.fensalor.utils.FileUtils;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.TitleView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 共享文件
 */
public class ShareFileActivity extends ActivitySupport implements Adapter_ShareFile.DownLoadFileHolback { 
  
	/**
	 * Parsed with Integer.valueOf/parseInt in every request, so a non-numeric stored id throws
	 * NumberFormatException.
	 */
	private String mclassId; 		 //班级 id
	private ReceiveBroadCast mReceiveBroadCast;
	private Adapter_ShareFile<ArrayList<ShareFileInfo>> mShareFileAdapter;
	private ArrayList<ShareFileInfo> mDataList;
	/**
	 * Replaced by the adapter's own map after every list load; keyed by the string sent in
	 * DOWNFILE_SUCCESS messages.
	 */
	private Map<String, ProgressBar> mProgressBars = new HashMap<String, ProgressBar>();
	private LinearLayout mSubmitingLayout;
	private LinearLayout mLoadinglayout;
	
	private String mNewShareFile = "";      //新创建的共享文件名称
	private int newShareFileType;           //类型
	private String mimiType;                //mime 类型
	/**
	 * Index into mDataList saved when a delete starts and used when its reply arrives; isdeling
	 * allows one delete at a time, so this is not overwritten while a reply is pending.
	 */
	private int delposition;                //删除的 文件 位置  
	/**
	 * Loop condition of ThreadShow; clearing it lets the loop end after at most one more 300 ms
	 * sleep.
	 */
	private boolean mThreadRunable = true;
	/**
	 * Until the first onResume sets this, download broadcasts are received but ignored.
	 */
	private boolean mReceiveBroAble = false;
	private boolean isdeling = false;       //标志是否正在删除一个分享文件
	private ArrayList<String> mFilelist;
	private ArrayList<String> mImageList;
	private ThreadShow mThreadShow;         //每300毫秒 通知显示
	private DownFileService mFileService;
	private LinkedList<Intent> intentlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharefile);
		initialize();
	}
	
	/**
	 *初始化 
	 */
	@Override
	public void initialize() {
		// Registered before any request is sent and unregistered in onDestroy; it listens for the
		// two download result actions.
		mReceiveBroadCast = new ReceiveBroadCast();
		IntentFilter infilter = new IntentFilter();
		infilter.addAction("down.file.downsuccess");
		infilter.addAction("down.file.completesize");
		registerReceiver(mReceiveBroadCast, infilter);
		
		// The class id must be loaded before the first getShareFileList call, which parses it.
		getPreferenceInfo();
		createHandler();
		findViewByids(); 
		setViewListener();
		
		// First page of 6 rows from the current offset.
		getShareFileList(mStartIdx, 6);
		// Starts DownFileService; downloads are later requested by broadcast, not through this
		// intent.
		Intent intent = new Intent();
		intent.setClass(this, DownFileService.class);
		startService(intent);
	}
	
	public void getPreferenceInfo(){
		// init must run before getInstance reads the login class id.
		PreferenceUtils.init(this);
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
	} 
	
	
	/**
	 * Marks a row as existing when its base name is found among files in the download file or
	 * image directories. It then sets the row's local path by fileType: 1 goes to the image dir, 3
	 * or 4 to the video dir, anything else to the file dir. Example: name "docs/a.pdf" with type 2
	 * gives getDownLoadfileDir()+"a.pdf".
	 */
	private void loadShareFileListView(ArrayList<ShareFileInfo> datalist){
		mFilelist = FileUtils.getAllFiles(mFileUtils.getDownLoadfileDir());
		mImageList = FileUtils.getAllFiles(mFileUtils.getDownLoadImageDir());
		mFilelist.addAll(mImageList);
		if (datalist != null) {
			for(ShareFileInfo shareFileInfo: datalist){
				String fileName = localFileName(shareFileInfo.getName());
				if (mFilelist.contains(fileName)) {
					shareFileInfo.setExist(true);
				}
				if (shareFileInfo.getFileType() == 1) {
					shareFileInfo.setFilepath(mFileUtils.getDownLoadImageDir()+fileName);
				}else{
					if (shareFileInfo.getFileType() == 3 || shareFileInfo.getFileType() == 4) {
						shareFileInfo.setFilepath(mFileUtils.getDownLoadVideoDir()+fileName);
					}else {
						shareFileInfo.setFilepath(mFileUtils.getDownLoadfileDir()+fileName);
					}
				}
			}
		}
		
		// The first load builds the adapter over a new copy of the rows. Later loads either
		// replace the list (isRefresh) or append the new page to it.
		if (mShareFileAdapter == null) {
			mShareFileAdapter = new Adapter_ShareFile<ArrayList<ShareFileInfo>>(this, this);
			mDataList = new ArrayList<ShareFileInfo>();
			mDataList.addAll(datalist);
			mShareFileAdapter.setData(mDataList);
			mPullListView.setAdapter(mShareFileAdapter); 
		}else{
			if (isRefresh) {
				mDataList = datalist;
			}else{
				mDataList.addAll(datalist); 
			}
			mShareFileAdapter.updata(mDataList);
		} 
		// Next page offset: 6 rows then 6 more makes 12, and a refresh of 6 rows resets it to 6.
		mStartIdx = mDataList.size();
		// Taken again after each update because the adapter owns the bars shown for the rows.
		mProgressBars = mShareFileAdapter.getProgressBars();
	}
	
	/**
	 * Keeps only the last path segment, so "x/y/z.jpg" becomes "z.jpg"; null passes through
	 * unchanged.
	 */
	private static String localFileName(String name) {
		if (name == null) {
			return name;
		}
		return new File(name).getName();
	}
	   
	@Override
	public void findViewByids() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.sharefilelistview);
		// BOTH allows pull-down refresh and pull-up load-more on the list.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mSubmitingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		mLoadinglayout = (LinearLayout) findViewById(R.id.loadinglayout);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.sharefile_title));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,getResources().getDimensionPixelSize(R.dimen.dimen50dp),getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		// Only the label depends on isTeacher; the click listener below is attached for every
		// user.
		if (isTeacher) {  //老师才有上传右边按钮
			mTitle.setRightButtonText(getResourcesString(R.string.upload),-2);
		}
		mTitle.setRightButtonOnClickListener(new View.OnClickListener() {  //上传共享点击
			@Override
			public void onClick(View v) {
				openFileManager();
			}
		});
		setLeftButtonOclickListener();
	}
	
	private void openFileManager(){
		Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
		// The picker is limited to images, so uploads are normally image files.
		getAlbum.setType("image/*");
		startActivityForResult(getAlbum, Constant.OPENFILEMANGER_REQUESTCODE); 
	}
	/**
	 *绑定相关listener 
	 */
	@Override
	public void setViewListener() {
		super.setViewListener();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other request codes fall through with no action.
		if(resultCode == RESULT_OK ) {
			 if (requestCode == Constant.OPENFILEMANGER_REQUESTCODE) {
				Uri uri = data.getData();
				
				ContentResolver cr = this.getContentResolver();
				String fileType = cr.getType(uri);
				Log.i("fileType", "fileType == "+fileType); 
				
			    // Asks the provider for the file-system path of the picked content.
			    String [] proj={MediaStore.Images.Media.DATA}; 
			    Cursor cursor = getContentResolver().query(uri, proj,null, null, null);
				if(cursor!=null){
			    	// The result of moveToFirst is not used; the getCount test on the next lines
			    	// covers an empty cursor.
			    	cursor.moveToFirst();
			    	int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			    	String path = idx != -1 && cursor.getCount() > 0 ? cursor.getString(idx) : null;
			    	cursor.close();
			    	// A missing path may arrive as null or as the text "null", and both are
			    	// treated as not found, as are an empty cursor and one without the column.
			    	if( path == null || path.equals("null")) {
			    		Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
			    		toast.setGravity(Gravity.CENTER, 0, 0);
			    		toast.show();
			    	} else {  
			    		File file = new File(path); 
			    		mNewShareFile = file.getName();
			    		obtainFileType(path);
			    	} 
			    } else {
			    	File file = new File(uri.getPath());
			    	if(!file.exists()) {
			    		Toast toast = Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
			    		toast.setGravity(Gravity.CENTER, 0, 0);
			    		toast.show(); 
			    	} else {
			    		mNewShareFile = file.getName(); 
			    		obtainFileType(file.getAbsolutePath());
			    	}
			    }
		    }
		}
	}
	
	public void obtainFileType(String path){   
        mimiType = "*/*";   
        int dotIdx = path.lastIndexOf(".");   
        if(dotIdx >= 0){   
             String end = path.substring(dotIdx,path.length()).toLowerCase();   
             for(int i=0; i < FileUtils.MIME_MapTable.length; i++){  
	              if(end.equals(FileUtils.MIME_MapTable[i][0])){   
	            	  mimiType = FileUtils.MIME_MapTable[i][1];
	            	  break;
	              }   
             }   
        } else {
        	return;
        }
        int fileType; 
        if (mimiType.contains("video")) {
			fileType = 3 ;
		}else {
		  if(mimiType.contains("image")) {
			 fileType = 1;
		    }else{
			 if (mimiType.contains("text")){
				fileType = 2;
			 }else{
				if (mimiType.contains("audio")) {
					fileType = 4;
				}else {
					fileType = 5;
				}
			 }
		  }
		}
        // Saved in a field because submitFileResult builds the share record later, when the upload
        // reply arrives.
        newShareFileType = fileType;
        submitFile(fileType, path);
        return ;
   }
	private void submitFile(int fileType,String filePath){
		Log.i("submit", "submitFile === ");
		// The overlay stays visible through both requests and is hidden by the failure paths or by
		// submitShareFileResult.
		mSubmitingLayout.setVisibility(View.VISIBLE);
		NameValuePair nv = new BasicNameValuePair("file", filePath);
	    // The reply arrives on mHandler as UPLOADFILE_SUCCESS and goes to submitFileResult.
	    new HttpConnectService(mHandler, ShareFileActivity.this).upLoadfile(nv, Constant.UPLOADFILE_SUCCESS, "/Circle/upload/upload.do");
	}
	
	/**
	 * 上传图片的结果
	 */
	private void submitFileResult(Object obj){
		// A null reply or an empty returned file list counts as a failed upload and hides the
		// overlay.
		if (obj == null) {
			showToast(mResource.getString(R.string.imageuploadfail));
			mSubmitingLayout.setVisibility(View.GONE);
		}else {
			String result = (String)obj;
			JsonUtil userJsonUtil = new JsonUtil();
			ImageInfo data = userJsonUtil.parserListResut(result);
			if(data != null&&data.getFileList().size() != 0){
				Log.i("submit", "path == "+data.getFileList().get(0));
				// Built from fields saved by onActivityResult and obtainFileType, with the first
				// path the server returned as its file value.
				ShareFileInfo shareFileInfo = new ShareFileInfo();
				shareFileInfo.setName(mNewShareFile);  
				shareFileInfo.setFileType(newShareFileType); 
				shareFileInfo.setFile(data.getFileList().get(0));
				shareFileInfo.setMimiType(mimiType); 
				shareFileInfo.setClassId(Integer.parseInt(mclassId));  
				
				RequestBaseInfo baseInfo = getRequestBaseInfo();
				baseInfo.setId("getClazzNoticeInterface");
				
				Type m_Type = new TypeToken<DataOfSend<RequestBaseInfo,ShareFileInfo>>() {}.getType();
				// The pipe-separated list names the ShareFileInfo fields included in the request;
				// the reply comes back as CREATESHAREFILE_SUCCESS.
				new HttpConnectService(mHandler, ShareFileActivity.this).createShareFile(baseInfo, shareFileInfo, "|name|fileType|file|classId|"); 
			}else {
				showToast(mResource.getString(R.string.imageuploadfail));
				mSubmitingLayout.setVisibility(View.GONE);
			}
		}
	}
 
	private void delShareFileResult(Object obj){
		// Cleared before parsing, so a new delete is allowed whether or not this one succeeded.
		isdeling = false;
		String result = obj.toString();
		JsonUtil userJsonUtil = new JsonUtil();
		Type m_Type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonJson>>() {}.getType();
		DataOfSend<ResponseBaseInfo,CommonJson> data = userJsonUtil.parserResut(m_Type, result);
		if (checkGetSuccess(data)) {
			// On success the row at the saved index is removed, and the offset shrinks by one so
			// the next page does not skip a row.
			mDataList.remove(delposition);
			mShareFileAdapter.notifyDataSetChanged();
			mStartIdx = mDataList.size();
		}
	}
	 
	/**
	 * 初始化Handler
	 */
	@Override 
	public void createHandler() {
		// Created on the UI thread during onCreate, so every result handler below runs there.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg); 
				 switch (msg.what) {  
				 case Constant.DEL_SUCCESS: 
					   delShareFileResult(msg.obj);
					 break;
				 // A timeout or lost connection clears isdeling and hides the overlay, so both
				 // delete and upload can be retried.
				 case Constant.HTTP_TIMEOUT:
					 isdeling = false;
					  mSubmitingLayout.setVisibility(View.INVISIBLE);
					  showToast("网络连接异常");
					 break;
				 case Constant.HTTP_DISCONNECT: 
					 mSubmitingLayout.setVisibility(View.INVISIBLE);
					 isdeling = false;
					 showToast("请检查网络连接");
					 break;
				 case Constant.GETSHAREFILE_SUCCESS:
					 getShareFileResult(false, msg.obj.toString());
					 break;
				 case Constant.UPLOADFILE_SUCCESS: //上传
				 	submitFileResult(msg.obj);
					break;
				 case Constant.CREATESHAREFILE_SUCCESS:
					 submitShareFileResult((String) msg.obj);
					 break;
				 // Adds arg1 to the bar for the key and shows a toast when it reaches its maximum;
				 // unknown keys are ignored.
				 case Constant.DOWNFILE_SUCCESS:
					 String key = (String) msg.obj;
					 int size = msg.arg1;
					 ProgressBar bar = mProgressBars.get(key);
					 if(bar != null) {
						 bar.incrementProgressBy(size);
						 if(bar.getProgress() == bar.getMax())
							 Toast.makeText(ShareFileActivity.this, "下载完成！", Toast.LENGTH_SHORT).show();
					 }
					 break;
				 // Sent by ThreadShow every 300 ms; redrawing shows progress that ReceiveBroadCast
				 // stored on the rows.
				 case Constant.REFRESS_PROGRESS:
						if (mShareFileAdapter != null) {
							mShareFileAdapter.updata(mDataList);
						}
					 break;
				 default:
					break;
				}
			}
		};
	}
	
	/**
	 * 取得 共享文件列表
	 */
	private void getShareFileList(int startId ,int pageNum){
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getShareFileListInterface");
		CommonJson commonJson = new CommonJson();
		commonJson.setPageNum(pageNum);
		commonJson.setStartIdx(startId);
		commonJson.setClassId(Integer.valueOf(mclassId));   
		Type m_Type = new TypeToken<DataOfSend<RequestBaseInfo,PhotosJson>>() {}.getType();
		new HttpConnectService(mHandler, ShareFileActivity.this).commonInterface(baseInfo, commonJson, Constant.GETSHAREFILE_SUCCESS, "/Circle/interface/share/getShareFileListInterface.do","|startIdx|pageNum|type|classId|");
	}
	
	/**
	 * 取得 分享文件列表 解析
	 */
	private void getShareFileResult(boolean isCache,String result){
		// Stops the pull spinner whatever the outcome of parsing.
		mPullListView.onRefreshComplete();
		// The handler always passes false, so a network reply always hides the first-load layout.
		if(!isCache){
			mLoadinglayout.setVisibility(View.GONE);
		}
		JsonUtil userJsonUtil = new JsonUtil();
		Type m_Type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonForJson<ShareFileInfo>>>() {}.getType();
		DataOfSend<ResponseBaseInfo,CommonForJson<ShareFileInfo>> data = userJsonUtil.parserResut(m_Type, result);
		if (checkGetSuccess(data)) { 
			CommonForJson<ShareFileInfo> commonForJson = data.getBody();
			ArrayList<ShareFileInfo> datalist = new ArrayList<ShareFileInfo>();
		    // A reply without a list (an empty class) gives no rows.
		    datalist = commonForJson.getList() != null ? commonForJson.getList() : datalist;
		    loadShareFileListView(datalist);
		}
	}
	     
	/**
	 * After a share is created, this hides the overlay, shows the server's message and reloads
	 * from offset 0 so the new entry appears.
	 */
	private void submitShareFileResult(String result){
		mSubmitingLayout.setVisibility(View.GONE);
		JsonUtil userJsonUtil = new JsonUtil();
		Type m_Type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonJson>>() {}.getType();
		DataOfSend<ResponseBaseInfo,CommonJson> data = userJsonUtil.parserResut(m_Type, result);
		if (checkGetSuccess(data)) {
			CommonJson commonJson = data.getBody();
			showToast(commonJson.getMessage());
			refresh();
		}
	}
	
	/**
	 * A success broadcast marks the row as no longer downloading and as existing, then reloads as
	 * a refresh, which rescans the download dirs. Any other broadcast stores completesize on the
	 * row, and the next timed redraw draws it. Position -1 means no row.
	 */
	public class ReceiveBroadCast extends BroadcastReceiver{   
        @Override  
        public void onReceive(Context context, Intent intent) {
        	if(mReceiveBroAble){
        		if(intent.getBooleanExtra("isdownsuccess", false)){
        			int position =intent.getIntExtra("position", -1);
        			if (position != -1) {
        				mDataList.get(position).setDowanLoadFlag(false);
        				mDataList.get(position).setExist(true);
					}
        			isRefresh = true;
        			loadShareFileListView(mDataList);
        		}else {
        			int position = intent.getIntExtra("position", -1);
        			if(position != -1){
        				mDataList.get(position).setProgresssize(intent.getIntExtra("completesize", 0));
        			}
				}
        	}
        }  
    }
	
	/**
	 * 下载 文件  操作
	 */
	@Override
	public void startDownLoadFile(int position, ShareFileInfo filinfo) {
		// Hands the row and its index to the download side as action "down.file.start". The same
		// index comes back in later broadcasts, so it must still point to that row in mDataList.
		Intent intent = new Intent();
		intent.putExtra("fileinfo", filinfo);
		intent.putExtra("position", position);
		intent.setAction("down.file.start"); 
		sendBroadcast(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Creates ThreadShow only once per activity, even though onResume runs many times.
		mReceiveBroAble = true;
		if(mThreadShow == null){
			mThreadShow = new ThreadShow();
			new Thread(mThreadShow).start();
		}
	}
	
	@Override
	protected void onDestroy() { 
		// Stops the polling loop before the receiver is removed.
		mThreadRunable = false;
		unregisterReceiver(mReceiveBroadCast);
		super.onDestroy();
	}
	 
	@Override
	public void openDownLoadFile(ShareFileInfo shareFileInfo) { 
		// If the stored MIME type is empty, it is derived from the extension of the server file
		// path. Example: "/up/a.mp4" takes the table's entry for ".mp4", if one exists. If the
		// type is still empty, a toast is shown; otherwise the local filepath is opened with
		// ACTION_VIEW.
		int idx = shareFileInfo.getName().lastIndexOf(".");
		Intent intent = new Intent(Intent.ACTION_VIEW);    
		if("".equals(shareFileInfo.getMimiType())){
			String file = shareFileInfo.getFile();
			int dotIdx = file.lastIndexOf(".");
			String end = dotIdx < 0 ? "" : file.substring(dotIdx,file.length()).toLowerCase();
			for(int i=0; i <FileUtils.MIME_MapTable.length; i++){ 
				 if(end.equals(FileUtils.MIME_MapTable[i][0])){
					 shareFileInfo.setMimiType(FileUtils.MIME_MapTable[i][1]);
					 break;
				 }
			}
		}
		Log.i("MimiType", "fileInfo.getMimiType()=="+shareFileInfo.getMimiType());
		if ("".equals(shareFileInfo.getMimiType())) {
			showToast("文件类型不清，无法打开。");
		}else{
			Uri uri = Uri.fromFile(new File(shareFileInfo.getFilepath()));
			intent.setDataAndType(uri,shareFileInfo.getMimiType());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);      
			startActivity(intent);
		} 
	}
   
    @Override
	public void refresh() {
		super.refresh();
		isRefresh = true;
		mStartIdx = 0;
		getShareFileList(mStartIdx, 6);
	}
	@Override
	public void loadmore(int startidx, int pagenum) {
		isRefresh = false;
		getShareFileList(mStartIdx, 6);
	}
	
	@Override
	public void delShareFile(int position) {
		// One delete at a time: a request made while another is pending only shows a toast.
		if (isdeling) {
			showToast("正在删除其他文件,请稍后");
		}else{
			isdeling = true;
			delposition = position;
			RequestBaseInfo baseInfo = getRequestBaseInfo();
			baseInfo.setId("deleteShareFileInterface");
			CommonJson commonJson = new CommonJson();
			commonJson.setShareFileId(mDataList.get(position).getShareFileId());
			commonJson.setClassId(Integer.valueOf(mclassId));   
			Type m_Type = new TypeToken<DataOfSend<RequestBaseInfo,PhotosJson>>() {}.getType();
			new HttpConnectService(mHandler, ShareFileActivity.this).commonInterface(baseInfo, commonJson, Constant.DEL_SUCCESS, "/Circle/interface/share/deleteShareFileInterface.do","|shareFileId|classId|");
		}
	}
	
	/**
	 * Posts REFRESS_PROGRESS every 300 ms until mThreadRunable is cleared; exceptions are printed
	 * and the loop continues.
	 */
	class ThreadShow implements Runnable{
		@Override
		public void run() {
			while (mThreadRunable) {
				try {
					Thread.sleep(300);
					mHandler.sendEmptyMessage(Constant.REFRESS_PROGRESS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
