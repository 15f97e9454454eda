/*
 * Shows a class's photo albums in a pull-to-refresh list and lets teachers create, edit and delete
 * them. On start it builds the adapter over an empty list, renders any cached album JSON, then
 * asks the server for the current list. Network replies come back through mHandler, which routes
 * each message by its what code to getAlbumListResult or operateAlbumResult. After a successful
 * create, edit or delete, the list is fetched again. mData backs both the adapter and every
 * position lookup, and list positions are shifted down by one before indexing it.
 */
package com.fensalor.activitys.schoolactivity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_ClassAlbum;
import com.fensalor.dialogs.CommonDialog;
import com.fensalor.dialogs.CreateAlbumDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.AlbumInfo;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.parserInfos.Albums;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * @ClassName: ClassAlbumActivity
 * @Description: 班级相册列表界面
 *
 */
public class ClassAlbumActivity extends ActivitySupport implements
		OnClickListener, OnItemClickListener ,OnItemLongClickListener{
	private Adapter_ClassAlbum<ArrayList<AlbumInfo>> mMessageAdapter;
	/**
	 * Starts empty so the adapter can bind before any data arrives; later replaced wholesale by
	 * each successful list response.
	 */
	private ArrayList<AlbumInfo> mData;
	private LinearLayout mLoadinglayout;//数据未返回之前的loading界面
	private LinearLayout mOperatelayout;//总的操作界面
	private LinearLayout mSubmitingLayout;
	private TextView mDelbtn;//删除按钮
	private TextView mEditbtn;//编辑按钮
	private TextView mCancelbtn;//取消按钮
	private TranslateAnimation mShowAction;//出现的动画
	private TranslateAnimation mHiddenAction;//消失的动画
	private String mclassId;//班级id
	/**
	 * Index into mData of the album picked by long press; -1 means none and is restored whenever
	 * the operate bar hides.
	 */
	private int selectPosition = -1;//记录弹出框弹出时的position值
	private SharedPreferences mySharedPreferences;
	/**
	 * Guards hideOperateLayout so the hide animation and reset only run when the bar was actually
	 * shown.
	 */
	private boolean mOperateLayoutShow = false;//是否展示底部的操作界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classalbum);
		initialize();
	}

	@Override
	public void initialize() {
		// Must exist before loadMessageListView(null) below, which hands this list to the new
		// adapter.
		mData = new ArrayList<AlbumInfo>();
		getPreferenceInfo();
		initAnimation();
		findViewByids();//初始化控件
		setViewListener();//控件的监听事件
		// With no adapter yet, this call only creates and binds it; the null argument is ignored
		// on this path.
		loadMessageListView(null);
     	// The handler must exist before getAlbumList, because each HttpConnectService is built
     	// with the current mHandler; readCache parses directly and does not need it.
     	createHandler();
    	readCache();
     	getAlbumList();
	}
	/**
	 * @Description: 获取保存在xml中的数据
	 */
	public void getPreferenceInfo() {
		PreferenceUtils.init(this);
		mclassId  = PreferenceUtils.getInstance().getLoginClassId();	
	}

	/**
	 * The first call creates the adapter over mData; later calls point mData at the new list and
	 * push it to the adapter, so positions used elsewhere stay in step with the rows shown.
	 */
	private void loadMessageListView(ArrayList<AlbumInfo> data) {
		if (mMessageAdapter == null) {
			mMessageAdapter = new Adapter_ClassAlbum<ArrayList<AlbumInfo>>(this);
			mMessageAdapter.setData(mData);
			mPullListView.setAdapter(mMessageAdapter);
			mMessageAdapter.setImageloaderManager(mImageloaderManager);
		} else {
			mData = data;
			mMessageAdapter.updata(data);
		}
	}

	@Override
	public void findViewByids() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.classalbumlistview);
		mPullListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);	
		mLoadinglayout = (LinearLayout) findViewById(R.id.loadinglayout);
		mOperatelayout = (LinearLayout) findViewById(R.id.operatelayout);//批量操作界面
		mDelbtn = (TextView) findViewById(R.id.delbtn);
		mEditbtn = (TextView) findViewById(R.id.editbtn);
		mCancelbtn = (TextView) findViewById(R.id.cancelbtn);
		mSubmitingLayout = (LinearLayout) findViewById(R.id.loading_layout);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.classalbum_title));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,getResources().getDimensionPixelSize(R.dimen.dimen50dp),
		         getResources().getDimensionPixelSize(R.dimen.dimen49dp));	
		// Only teachers get the Add button; -1 tells showCreateDialog to create rather than edit.
		if(isTeacher){
			mTitle.setRightButtonText(getResourcesString(R.string.add), -2);
			mTitle.setRightButtonOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {				
					 showCreateDialog(-1);
				}
			});
		}	
		setLeftButtonOclickListener();	
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//点击进入相册界面
		Intent intent = new Intent(ClassAlbumActivity.this, AlbumActivity.class);
		// List positions are one ahead of mData, so tapping position 1 opens mData.get(0).
		intent.putExtra("albuminfo", mData.get(position-1));
		intent.putExtra("userinfo", mUserInfo);	
		//先将底部批量操作界面退出
		hideOperateLayout();
		startActivity(intent);
	}
	
	/**
	 * position -1 opens an empty dialog for a new album; any other value prefills name and
	 * description from mData at that index and submits as an edit.
	 */
	public void showCreateDialog(final int position){			
		final CreateAlbumDialog dialog = new CreateAlbumDialog(this, R.style.MyDialog);
		// The dialog is shown before its fields are set, so the setters run on an inflated dialog.
		dialog.show();	
		if(position != -1){//-1代表新创建，其他代表从已存在的相册做修改
			dialog.setDialogEdit(mData.get(position).getName());
			dialog.setDescriptionedit(mData.get(position).getDescription());		
			dialog.setText("编辑相册");
		}
		dialog.setSubmitListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {		
			 if(position == -1 ){//需要创建新相册	
				 createAlbum(dialog.getDialgoAlbumInfoText());
			 }else{
				 editAlbum(dialog.getDialgoAlbumInfoText(), position);
			 }			
			 hideInputMethod();
			 dialog.dismiss();
			}
		});
	}
	
	/**
	 * Two-button dialog for one album: the left button deletes it, and the right button opens the
	 * edit dialog for the same position.
	 */
	public void showOperateDialog(final int position){
		final CommonDialog dialog = new CommonDialog(this, R.style.MyDialog);
		dialog.show();
		dialog.setTitle(mResource.getString(R.string.albumoperate));
		dialog.setLeftBtnText(mResource.getString(R.string.delete));
		dialog.setRightBtnText(mResource.getString(R.string.edit));
		dialog.setRightBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCreateDialog(position);			
				dialog.dismiss();				
	
			}
		});
		dialog.setLeftBtnListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteAlbum(position);				
				dialog.dismiss();
				
			}
		});		
	}

	@Override
	public void setViewListener() {
		super.setViewListener();
		mPullListView.setOnItemClickListener(this);	
		// Long presses are registered on the inner ListView, while taps go through the
		// pull-to-refresh wrapper.
		ListView actualListView = mPullListView.getRefreshableView();
		actualListView.setOnItemLongClickListener(this);
		 mDelbtn.setOnClickListener(this);
		 mEditbtn.setOnClickListener(this);
		 mCancelbtn.setOnClickListener(this);
	}

	@Override
	public void createHandler() {
		// A Handler built without a Looper binds to the creating thread, here the UI thread, so
		// result handlers can touch views.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constant.HTTP_TIMEOUT:
					showConnectTimeOut();
					break;
				case Constant.OPERATE_SUCCESS:
					operateAlbumResult(msg.obj);
					break;
				case Constant.GETALBUMLIST_SUCCESS:
					getAlbumListResult(false,msg.obj);
					break;
				default:
					break;
				}
			}
		};
	}
	
	private void getAlbumList(){		
		RequestBaseInfo baseInfo = getRequestBaseInfo();
	    baseInfo.setId("getAlbumListInterface");
	    DataOfSend<RequestBaseInfo, CommonJson> data = new DataOfSend<RequestBaseInfo, CommonJson>();
	    CommonJson commonJson = new CommonJson();
	    // Integer.valueOf throws NumberFormatException if the stored class id is not numeric; the
	    // same holds in edit, create and delete.
	    commonJson.setClassId(Integer.valueOf(mclassId));
	    data.setHead(baseInfo);
	    data.setBody(commonJson);
	    HttpConnectService conn = new HttpConnectService(mHandler, this);
	    conn.commonInterface(baseInfo, commonJson,Constant.GETALBUMLIST_SUCCESS,"/Circle/interface/album/getAlbumListInterface.do","|classId|");
	}
	
	/**
	 * The dialog's AlbumInfo carries only the new text, so the album id is copied from the
	 * existing entry and the class id is added before sending.
	 */
	private void editAlbum(AlbumInfo albumInfo,int position){
		RequestBaseInfo baseInfo = getRequestBaseInfo();
	    baseInfo.setId("editAlbumInterface");
	    AlbumInfo  editAlbumInfo = mData.get(position);
	    albumInfo.setAlbumId(editAlbumInfo.getAlbumId());
	    albumInfo.setClazzId(Integer.valueOf(mclassId));
		Type type = new TypeToken<DataOfSend<RequestBaseInfo, AlbumInfo>>() {}.getType();
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.editAlbum(baseInfo,albumInfo);		
	}
	
	private void createAlbum(AlbumInfo albumInfo){
		// The submitting overlay is shown first, then hidden again right away if validation fails.
		mSubmitingLayout.setVisibility(View.VISIBLE);
    	RequestBaseInfo baseInfo = getRequestBaseInfo();
	    baseInfo.setId("createAlbumInterface");
	    albumInfo.setClazzId(Integer.valueOf(mclassId));
	    // An empty name stops the request and shows a toast instead.
	    if(albumInfo.getName().equals("")){
	    	mSubmitingLayout.setVisibility(View.INVISIBLE);
	    	showToast(mResource.getString(R.string.nameisnull));
	    }else{
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, AlbumInfo>>() {}.getType();
			HttpConnectService conn = new HttpConnectService(mHandler, this);
			conn.createAlbum(baseInfo,albumInfo);		
	    }
	
	}
	
	/**
	 * Sends a fresh AlbumInfo carrying only the album id and class id, taken from mData at the
	 * given index.
	 */
	private void deleteAlbum(int position){
		mSubmitingLayout.setVisibility(View.VISIBLE);
    	RequestBaseInfo baseInfo = getRequestBaseInfo();
	    baseInfo.setId("deleteAlbumInterface");
	    AlbumInfo albumInfo = new AlbumInfo();
	    albumInfo.setAlbumId(mData.get(position).getAlbumId());
	    albumInfo.setClazzId(Integer.valueOf(mclassId));
		Type type = new TypeToken<DataOfSend<RequestBaseInfo, AlbumInfo>>() {}.getType();
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.delAlbum(baseInfo,albumInfo);		
	}
	
	/**
	 * Hides the submitting overlay, then on success shows the server's message and re-fetches the
	 * list so it reflects the change.
	 */
	private void  operateAlbumResult(Object obj){
		mSubmitingLayout.setVisibility(View.INVISIBLE);
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonJson>>() {}.getType();
		DataOfSend<ResponseBaseInfo, CommonJson> dataResult = jsonUtil.parserResut(type, result);
		if(checkGetSuccess(dataResult)){//处理接口请求成功
			CommonJson message = dataResult.getBody();
			showToast(message.getMessage());
			getAlbumList();
		}	
	}
	
	/**
	 * Handles both cached JSON (fromLocal true) and server replies; the refresh spinner stops
	 * either way.
	 */
	private void getAlbumListResult(boolean fromLocal, Object obj) {			
		mPullListView.onRefreshComplete();
		saveCache(fromLocal,"classalbumlist", (String) obj);
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, Albums>>() {}.getType();
		DataOfSend<ResponseBaseInfo, Albums> dataResult = jsonUtil.parserResut(type, result);
		// The loading view stays up over cached data and is removed only once the server answers.
		if(!fromLocal){
			mLoadinglayout.setVisibility(View.GONE);
		}	
		// The list is replaced only when the response passes checkGetSuccess; otherwise the rows
		// already shown stay.
		if(checkGetSuccess(dataResult)){//处理接口请求成功
			Albums albums = dataResult.getBody();
			ArrayList<AlbumInfo> memberList = albums.getList();
			loadMessageListView(memberList);			
		}		
	}
	
	@Override
	public void refresh() {
		super.refresh();
		getAlbumList();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Only teachers get the operate bar; position - 1 turns the list position into an mData
		// index, as in onItemClick.
		if(isTeacher){
			 // 开启动画
			mOperatelayout.startAnimation(mShowAction);
			mOperatelayout.setVisibility(View.VISIBLE);
			selectPosition = position - 1;
			mOperateLayoutShow = true;
		}
		// Returning true consumes the long press so it is not also handled as a tap.
		return true;
	}
	
	public void initAnimation(){
		// Slides the bar in from one full height above its place (Y from -1.0 to 0) in 100 ms.
		mShowAction = new TranslateAnimation(
			    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			            0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
			            Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(100);
		
		// Moves the bar right by its width and up by its height at the same time (X 0 to 1.0, Y 0
		// to -1.0) in 100 ms.
		mHiddenAction = new TranslateAnimation(
			    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			            1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			            Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(100);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.delbtn:
			// deleteAlbum runs before hideOperateLayout because hiding resets selectPosition to
			// -1.
			deleteAlbum(selectPosition);
			hideOperateLayout();
			break;
		case R.id.editbtn:
			showCreateDialog(selectPosition);
			hideOperateLayout();
			break;
		case R.id.cancelbtn:
			hideOperateLayout();
			break;
		}
		
	}
	
	public void hideOperateLayout(){
		if(mOperateLayoutShow){
			// Stops any running show animation before starting the hide animation.
			mOperatelayout.clearAnimation(); 
			mOperatelayout.startAnimation(mHiddenAction);
			mOperatelayout.setVisibility(View.INVISIBLE);
			selectPosition = -1;
			mOperateLayoutShow = false;
		}	
	}

	@Override
	public void readCache() {
		String cacheResult = mFileUtils.readSDFile("classalbumlist");
		// An empty string means no cache, so nothing is drawn until the server replies.
		if(!cacheResult.equals("")){
			getAlbumListResult(true,cacheResult);
		}
	}

}
