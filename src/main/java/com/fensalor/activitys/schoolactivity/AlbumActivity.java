/*
 * Shows one album's photos in a pull-to-refresh list and lets teachers upload, edit and delete
 * photos. Every server call goes through HttpConnectService, which posts its reply to mHandler,
 * and the handler sends it to a result parser. Photo list replies go to loadMessageListView, which
 * either replaces or extends mDataList depending on isRefresh, then moves mStartIdx to the list
 * size so the next loadmore continues from there. Delete replies, edit results and upload-success
 * broadcasts all call refresh, which reloads the list from index 0. Pages are always requested six
 * photos at a time.
 */
package com.fensalor.activitys.schoolactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_Album;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.AlbumInfo;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.PhotoInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.infos.parserInfos.PhotosJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Both list callbacks and onClick treat list position 1 as the upload header row and map any later
 * position p to photo index p-2.
 */
public class AlbumActivity extends ActivitySupport implements View.OnClickListener,AdapterView.OnItemLongClickListener,AdapterView.OnItemClickListener{
	private ListView mListView;
	private LinearLayout mLoadinglayout;
	private LinearLayout mOperatelayout;
	private TextView mDelbtn;
	private TextView mEditbtn;
	private TextView mCancelbtn;
	private TranslateAnimation mShowAction,mHiddenAction;

	/**
	 * Lets hideOperateLayout play the hide animation and reset the selection only when the panel
	 * is actually showing.
	 */
	private boolean mOperateLayoutShow = false;
	private LinearLayout mDelLayout;
	private LinearLayout mSubmiting_layout;
	private TextView mDelnumber;
	private ArrayList<PhotoInfo> mDataList;
	private Adapter_Album<ArrayList<PhotoInfo>> mAlbumAdapter;
	/**
	 * Photo index picked by the last long press, or -1 when no panel is open; the delete and edit
	 * buttons read it.
	 */
	private int selectPosition = -1;
	private AlbumInfo mAlbumInfo;
	private String mclassId;//班级Id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		initialize(); 
	}

	@Override
	public void initialize() {
		// Registers a receiver for the upload-success action, so a finished upload reloads the
		// list.
		regeditBroadCastResever(new upLoadImageSuccessBroadResever(), new String[]{"com.stuidycircel.uploadimage.success"});

		mDataList = new ArrayList<PhotoInfo>();
		// mAlbumInfo must be read here, before readCache and getPhotoList build requests and cache
		// keys from it.
		mAlbumInfo = (AlbumInfo) getIntent().getSerializableExtra("albuminfo");
		getPreferenceInfo();
		initAnimation();
		
		findViewByids();
		setViewListener();
		// The handler has to exist before getPhotoList, because each HttpConnectService is built
		// with mHandler.
		createHandler();
		// Passing null works only because mAlbumAdapter is still null here, so this call just
		// builds the adapter around the empty mDataList.
		loadMessageListView(null);
		readCache();
		getPhotoList(mStartIdx,6);

		mDelLayout.setOnClickListener(this);
		
	}

	public void getPreferenceInfo() {
		PreferenceUtils.init(this);
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
	}
	
	/**
	 * With an existing adapter, a refresh replaces the list and any other reply appends to it.
	 * mStartIdx then becomes the list size: after two pages of 6 it is 12, and that is where the
	 * next loadmore starts.
	 */
	private void loadMessageListView(ArrayList<PhotoInfo> datalist) {
		if(mAlbumAdapter == null){
			mAlbumAdapter = new Adapter_Album<ArrayList<PhotoInfo>>(this);
			mAlbumAdapter.setData(mDataList);
			mAlbumAdapter.setImageloaderManager(mImageloaderManager);
			mListView.setAdapter(mAlbumAdapter);
		} else {
			if(isRefresh){
				mDataList = datalist;
			} else {
				mDataList.addAll(datalist);
			}

			mAlbumAdapter.updata(mDataList);
		}
		mStartIdx = mDataList.size();
	}

	@Override
	public void findViewByids() {
		mLoadinglayout = (LinearLayout)findViewById(R.id.loadinglayout);
		mPullListView = (PullToRefreshListView) findViewById(R.id.albumlistview);
		// BOTH allows pulling from the top and from the bottom of the list.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
	
		mDelLayout = (LinearLayout) findViewById(R.id.dellayout);
		mSubmiting_layout = (LinearLayout) findViewById(R.id.loading_layout);
		mDelnumber = (TextView) findViewById(R.id.delnumber);
		
		mOperatelayout = (LinearLayout) findViewById(R.id.operatelayout);
		mDelbtn = (TextView) findViewById(R.id.delbtn);
		mEditbtn = (TextView) findViewById(R.id.editbtn);
		mCancelbtn = (TextView) findViewById(R.id.cancelbtn);
	
		mListView = mPullListView.getRefreshableView();
		View view = getLayoutInflater().inflate(R.layout.uploadimageitem, null);
		// The upload item is added as a header here, before loadMessageListView sets the adapter,
		// and becomes the row that onItemClick treats as position 1.
		mListView.addHeaderView(view);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,  
				getResources().getDimensionPixelSize(R.dimen.dimen50dp),getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
		mTitle.setOnClickListener(this);
		mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The returned flag drives the title text and the visibility of the bulk-delete
				// bar, and any earlier selection is dropped on each toggle.
				boolean enitFlag = mAlbumAdapter.setEditFlag();
				mAlbumAdapter.clearPositionlist();
				
				if(enitFlag){
					mTitle.setRightButtonText(getResourcesString(R.string.cancel),-2);
					mDelLayout.setVisibility(View.VISIBLE);
				} else {
					mTitle.setRightButtonText(getResourcesString(R.string.edit),-2);
					mDelLayout.setVisibility(View.GONE);
					mAlbumAdapter.clearPositionlist();

				}
				
				mAlbumAdapter.notifyDataSetChanged();
				setDelNumberText();
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible; mTitle was set earlier in onInflateFinished.
		mTitle.setTitleName(mAlbumInfo.getName());
	}
	
	public void setDelNumberText() {
		int number = mAlbumAdapter.getPositionListSize();
		// With three photos selected, this shows "(3)".
		mDelnumber.setText("("+number+")");
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.delbtn:
			// Uses the index from the last long press, which hideOperateLayout then resets to -1.
			deletePhoto(selectPosition);
			hideOperateLayout();
			break;
		case R.id.editbtn:
			Intent intent = new Intent(AlbumActivity.this,EditPhotoActivity.class);
			// The photo is read before hideOperateLayout clears selectPosition.
			PhotoInfo photoInfo = mDataList.get(selectPosition);
			intent.putExtra("userinfo", mUserInfo);
			intent.putExtra("photoinfo", photoInfo);
			intent.putExtra("isedit", true);
			hideOperateLayout();
			startActivityForResult(intent, Constant.EDITPHOTO_REQUESTCODE);
			break;
		case R.id.cancelbtn:
			hideOperateLayout();
			break;
		case R.id.dellayout:
			// Deletes every photo picked in edit mode; each reply reloads the list.
			for (Integer position : mAlbumAdapter.positionlist) {
				deletePhoto(position);
			}
			mAlbumAdapter.clearPositionlist();
			setDelNumberText();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void setViewListener() {
		mListView.setOnItemClickListener(this);
		super.setViewListener();
		// Long press is registered only for teachers, so other users never get the delete/edit
		// panel.
		if(mTeacherFlag){
			mListView.setOnItemLongClickListener(this);
		}
		
		mDelbtn.setOnClickListener(this);
		mEditbtn.setOnClickListener(this);
		mCancelbtn.setOnClickListener(this);
	}
	
	@Override
	public void createHandler() {
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// OPERATE_SUCCESS carries the reply to a delete, and GETPHOTO_SUCCESS the reply to
				// a page request.
				case Constant.OPERATE_SUCCESS:
					operatePhotoResult(msg.obj);
					break;
				case Constant.GETPHOTO_SUCCESS:
					getPhotoListResult(false,msg.obj);
					break;
				case Constant.HTTP_TIMEOUT:
					//网络连接超时
					showConnectTimeOut();
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * Sends one page request: startIdx is the offset into the album, and pageNum is the page size.
	 * The stored class id string is parsed to an int for the request.
	 */
	private void getPhotoList(final int startIdx,int pageNum){
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getPhotoListInterface");
		
		PhotosJson photosJson = new PhotosJson();
		photosJson.setPageNum(pageNum);
		photosJson.setStartIdx(startIdx);
		photosJson.setAlbumId(mAlbumInfo.getAlbumId());
		photosJson.setClassId(Integer.valueOf(mclassId));
		
		TypeToken<DataOfSend<RequestBaseInfo, PhotosJson>> typeToken = new TypeToken<DataOfSend<RequestBaseInfo, PhotosJson>>() {
		};
		
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.getPhotoList(baseInfo, photosJson);
	}
	
	private void deletePhoto(int position){
		// Shows the submitting overlay, which operatePhotoResult hides when the reply arrives.
		mSubmiting_layout.setVisibility(View.VISIBLE);
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("deletePhotoInterface");
		
		PhotoInfo photoInfo = mDataList.get(position);
		photoInfo.setClassId(mclassId);
		
		TypeToken<DataOfSend<RequestBaseInfo, PhotoInfo>> typeToken = new TypeToken<DataOfSend<RequestBaseInfo, PhotoInfo>>() {
		};
		
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.deletePhoto(baseInfo, photoInfo);
	}
	
	/**
	 * Hides the overlay and shows the server's message on success. It then refreshes whatever the
	 * outcome, so the list is reloaded from the server.
	 */
	private void operatePhotoResult(Object obj) {
		mSubmiting_layout.setVisibility(View.INVISIBLE);
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonJson>>() {}.getType();
		DataOfSend<ResponseBaseInfo, CommonJson> dataResult = jsonUtil.parserResut(type, result);
		if (checkGetSuccess(dataResult)) {
			CommonJson message = dataResult.getBody();
			showToast(message.getMessage());
		}
		
		refresh();
	}
	
	private void getPhotoListResult(boolean fromCache, Object obj){
		mPullListView.onRefreshComplete();
		
		// The cache key joins the album id and the class id, so album 12 in class 3 gives
		// "albumlist123".
		saveCache(fromCache,"albumlist"+mAlbumInfo.getAlbumId()+mAlbumInfo.getClazzId(),(String)obj);
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, PhotosJson>>() {}.getType();
		DataOfSend<ResponseBaseInfo, PhotosJson> dataResult = jsonUtil.parserResut(type, result);
		// Only a network reply hides the loading layout.
		if(!fromCache){
			mLoadinglayout.setVisibility(View.GONE);
		}
		
		if (checkGetSuccess(dataResult)) {
			PhotosJson photosJson = dataResult.getBody();
			ArrayList<PhotoInfo> photoList = photosJson.getList();
			loadMessageListView(photoList);
		}
	}
	
	private void getPhotoResult(Object obj) {
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, PhotoInfo>>() {}.getType();
		DataOfSend<ResponseBaseInfo, PhotoInfo> dataResult = jsonUtil.parserResut(type, result);
		if (checkGetSuccess(dataResult)) {
			PhotoInfo body = dataResult.getBody();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 1 is the upload header. Position 2 opens the first photo (index 0), position 3
		// the second, and so on.
		if(position-1!=0){
			Intent intent = new Intent(this,ShowImageActivity.class);
			intent.putExtra("url", mDataList.get(position-2).getImage());
			intent.putExtra("photoinfo", mDataList.get(position-2));
			startActivity(intent);
			hideOperateLayout();
		} else {
			// Tapping the header opens the upload screen for teachers, and shows a no-permission
			// toast to anyone else.
			if(mTeacherFlag){
				Intent intent = new Intent(this,TestPicActivity.class);
				intent.putExtra("albumid", mAlbumInfo.getAlbumId());
				intent.putExtra("userinfo", mUserInfo);
				startActivity(intent);
			} else {
				showToast("您没有上传照片的权限");
			}

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// A long press on the header does nothing, but it still returns true, so the press is
		// consumed.
		if(position-1!=0){
			mOperatelayout.startAnimation(mShowAction);
			mOperatelayout.setVisibility(View.VISIBLE);
			selectPosition = position-2;
			mOperateLayoutShow = true;
		}
		return true;
	}
	
	public void hideOperateLayout() {
		if(mOperateLayoutShow){
			mOperatelayout.clearAnimation();
			mOperatelayout.startAnimation(mHiddenAction);
			mOperatelayout.setVisibility(View.INVISIBLE);
			selectPosition = -1;
			mOperateLayoutShow = false;
		}
	}
	
	public void initAnimation(){
		// Show slides the panel down from one panel height above into place. Hide moves it one
		// panel width right and one panel height up at the same time. Both take 100 ms.
		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(100);  
		
		mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(100);  
	}
	
	/**
	 * Opens a system chooser for any image type; the result comes back to onActivityResult under
	 * GETPHOTOFROMFILE_REQUESTCODE.
	 */
	private void getPhotoFromFile() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "请选择程序"), Constant.GETPHOTOFROMFILE_REQUESTCODE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The editor intent is built up front, but only the file-picker branch fills it in and
		// starts it.
		Intent intent = new Intent(AlbumActivity.this,EditPhotoActivity.class);
		// Cancelled pickers and editors are ignored.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case Constant.GETPHOTOFROMFILE_REQUESTCODE:
				// Resolves the picked content Uri to a file path through the MediaStore DATA
				// column before handing it to the editor. Without a cursor the Uri's own path is
				// taken; without a row or the column it is null.
				Uri mImageCaptureUri = data.getData();
				String[] filePathColumns={MediaStore.Images.Media.DATA};
				Cursor c=getContentResolver().query(mImageCaptureUri, filePathColumns, null, null, null);
				String picturePath=mImageCaptureUri.getPath();
				if(c!=null){
				c.moveToFirst();
				int columnIndex=c.getColumnIndex(filePathColumns[0]);
				picturePath=columnIndex != -1 && c.getCount() > 0 ? c.getString(columnIndex) : null;
				c.close();
				}
				
				intent.putExtra("userinfo", mUserInfo);
				intent.putExtra("filepath", picturePath);
				intent.putExtra("isedit", false);
				intent.putExtra("albumid", mAlbumInfo.getAlbumId());
				// The editor is started with the same request code as edits, so after an upload
				// its result also passes through the photoischange check below.
				startActivityForResult(intent, Constant.EDITPHOTO_REQUESTCODE);
				break;
			case Constant.EDITPHOTO_REQUESTCODE:
				// The editor reports whether the photo changed, and the list is reloaded only when
				// it did.
				boolean isChage = data.getBooleanExtra("photoischange", false);
				if(isChage){
					refresh();
				}
				break;
			default:
				break;
			}
		}
	    
	}

	@Override
	public void refresh() {
		super.refresh();
		isRefresh = true;
		mLoadinglayout.setVisibility(View.VISIBLE);
		getPhotoList(0,6);
	}

	@Override
	public void loadmore(int startIdx,int pageNum) {
		isRefresh = false;
		getPhotoList(mStartIdx,6);
	}

	@Override
	public void readCache() {
		String cachelist = mFileUtils.readSDFile("albumlist"+mAlbumInfo.getAlbumId()+mAlbumInfo.getClazzId());
		if(!cachelist.equals("")){
		}
	}

/**
 * Declared as an inner (non-static) class so onReceive can call the activity's refresh.
 */
class upLoadImageSuccessBroadResever extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
		
	}
}
