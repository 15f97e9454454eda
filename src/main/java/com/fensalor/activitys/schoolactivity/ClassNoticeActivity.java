/*
 * Shows a paged list of class notices, or homework notices when the "iswork" extra is true, for
 * the class id kept in preferences. Startup first requests the class info. Only a successful reply
 * to that request stores mClazzInfo and asks for the first page, so the adapter is built with that
 * info. Replies come back through mHandler, keyed by the what code passed with each request. They
 * feed the shared mNoticeList, mMessageAdapter and mStartIdx. Teachers get a button that opens the
 * notice editor, and row deletions come back from the adapter through delNotice.
 */
package com.fensalor.activitys.schoolactivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_ClassNotice;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.ClassInfo;
import com.fensalor.infos.ClassNoticeInfo;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.parserInfos.ClazzNotices;
import com.fensalor.infos.parserInfos.CommonForJson;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.FileUtils;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.TitleView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public class ClassNoticeActivity extends ActivitySupport implements
		Adapter_ClassNotice.HolderBack {


	/**
	 * Notice category sent with every list request and passed to the editor: "1" by default, "2"
	 * for homework notices.
	 */
	private String type = "1";
	private LinearLayout mLoadinglayout;
	private Adapter_ClassNotice<ArrayList<ClassNoticeInfo>> mMessageAdapter;

	private String mclassId;
	private SharedPreferences mySharedPreferences;

	private ClassInfo mClazzInfo;
	private LinearLayout mSubmitinglayout;

	private boolean isClassWord;

	private ClipboardManager mClipboard=null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classmessage);
		initialize();
	}

	@Override
	public void initialize() {
		isClassWord=getIntent().getBooleanExtra("iswork", false);
		// Any broadcast with this action reloads the first page of notices through the receiver
		// class defined below.
		regeditBroadCastResever(new upLoadImageSuccessBroadResever(), new String[]{"com.stuidycircel.uploadimage.success"});
		getPreferenceInfo();
		createHandler();
		findViewByids();
		setViewListener();
		readCache();
		// The notice list is not requested here; getClazzInfoSuccess requests it once the class
		// info reply passes its check.
		getClazzInfo();  
		if(isClassWord){
			type="2";
			mTitle.setTitleName("作业通知");
		}
	}

	@Override
	public void findViewByids() {
		mLoadinglayout = (LinearLayout) findViewById(R.id.loadinglayout);

		mPullListView = (PullToRefreshListView) findViewById(R.id.messagelistview);
		// Mode BOTH lets the list be pulled from either end.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		mSubmitinglayout = (LinearLayout) findViewById(R.id.loading_layout);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.classmessage_title));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,getResources()
				.getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		this.setLeftButtonOclickListener();
		// Only teachers get the send button, and the editor it opens receives the current type and
		// user info.
		if (isTeacher) {

			mTitle.setRightButtonText(getResourcesString(R.string.sendmessage),
					ViewGroup.LayoutParams.WRAP_CONTENT);

			mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ClassNoticeActivity.this,EditNoticeActivity.class);
					intent.putExtra("userinfo", mUserInfo);
					intent.putExtra("type", type);
					// The editor's answer comes back in onActivityResult under this request code.
					startActivityForResult(intent, Constant.EDITNOTICE_REQUESTCODE);
				}
			});
		}
	}

	@Override
	public void setViewListener() {
		super.setViewListener();
	}

	@Override
	public void refresh() {
		super.refresh();
		isRefresh = true;
		// Pages hold 6 notices. A refresh reloads the first page and replaces the list.
		getClazzNotice(0, 6);
	}

	@Override
	public void loadmore(int startIdx, int pageNum) {
		isRefresh = false;
		// The startIdx and pageNum arguments are ignored. The offset is mStartIdx, the number of
		// notices already held, so with 12 rows shown the next page starts at 12.
		getClazzNotice(mStartIdx, 6);
	}

	@Override
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Each case matches the what code given with a request; 2 is the class info reply
				// asked for in getClazzInfo.
				switch (msg.what) {
				case 2:
					getClazzInfoSuccess(false, msg.obj.toString());
					break;
				case Constant.HTTP_TIMEOUT:
					showConnectTimeOut();
					break;
				case Constant.GETCLASSNOTICES_SUCCESS:
					// The loading layout shown here is hidden again inside getClazzNoticeResult,
					// because this path passes fromcache false; onRefreshComplete ends the pull
					// gesture.
					mLoadinglayout.setVisibility(View.VISIBLE);
					mPullListView.onRefreshComplete();
					getClazzNoticeResult(false, msg.obj);
					break;
				// Delete and create replies share one handler, which hides the submitting overlay
				// and reports the outcome.
				case Constant.DELCLASSNOTICES_SUCCESS:
					createAnddeleteClazzNoticeResult(msg.obj);		
					break;
				case Constant.ADDCLASSNOTICES_SUCCESS:
					createAnddeleteClazzNoticeResult(msg.obj);	
					break;
				default:
					break;
				}
			}
		};
	}

	public void getPreferenceInfo() {
		PreferenceUtils.init(this);
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
	}

	/**
	 * Asks for pagenume notices from offset start for the current type and class. The
	 * pipe-separated names list the same four fields set on commonJson. Integer.valueOf throws
	 * NumberFormatException if the stored class id is not a whole number.
	 */
	private void getClazzNotice(int start, int pagenume) {
		final RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getClazzNoticeInterface");
		CommonJson commonJson = new CommonJson();
		commonJson.setStartIdx(start);
		commonJson.setPageNum(pagenume);
		commonJson.setType(type);
		commonJson.setClassId(Integer.valueOf(mclassId));
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.commonInterface(baseInfo, commonJson,
				Constant.GETCLASSNOTICES_SUCCESS, "/Circle/interface/clazzNotice/getClazzNoticeInterface.do",
				"|startIdx|pageNum|type|classId|");
	}

	/**
	 * Parses the reply with a Gson TypeToken so the generic body type survives erasure; the local
	 * type shadows the type field. Only a reply that passes checkGetSuccess reaches the list.
	 */
	private void getClazzNoticeResult(boolean fromcache, Object obj) {
		if (!fromcache) {
			mLoadinglayout.setVisibility(View.GONE);
		}
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonForJson<ClassNoticeInfo>>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, CommonForJson<ClassNoticeInfo>> dataResult = jsonUtil
				.parserResut(type, result);
		if (checkGetSuccess(dataResult)) {
			CommonForJson<ClassNoticeInfo> forJson = dataResult.getBody();
			ArrayList<ClassNoticeInfo> noticeList = forJson.getList();
			setClazzNoticeToView(noticeList);
		}
	}

	public void getClazzInfo() {
		final RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getClazzInfoInterface");
		CommonJson commonJson = new CommonJson();
		commonJson.setClassId(Integer.valueOf(mclassId));
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.commonInterface(baseInfo, commonJson,
				2, "/Circle/interface/clazz/getClazzInfoInterface.do",
				"|classId|");
	}

	/**
	 * Writes the raw reply to the "classinfo" file unless it came from cache. A write failure is
	 * only printed, and parsing still goes on.
	 */
	public void getClazzInfoSuccess(boolean formCache,String result){
		FileUtils mfileUtils;
		mfileUtils = new FileUtils(mUserInfo);
		mfileUtils.createAllFileDir();
		if (!formCache) {
			try {
				mfileUtils.writeSDFile("classinfo", result);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, DataOfSend.ClassJ>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, DataOfSend.ClassJ> dataResult = jsonUtil
				.parserResut(type, result);
		if (checkGetSuccess(dataResult)) {
			DataOfSend.ClassJ classJ=dataResult.getBody();
			mClazzInfo=classJ.getClazz();
			// Starting the notice load only here makes sure mClazzInfo is set before the adapter
			// is built with it.
			getClazzNotice(mStartIdx,6);
		}
	}
	private ArrayList<ClassNoticeInfo> mNoticeList;

	/**
	 * An empty page changes nothing, so mStartIdx stays put and the old rows remain on screen.
	 */
	private void setClazzNoticeToView(ArrayList<ClassNoticeInfo> noticeList) {
		if (noticeList.size() != 0) {
			if (mMessageAdapter == null) {
				// The first non-empty page builds the adapter around its own copy of the returned
				// list.
				mMessageAdapter = new Adapter_ClassNotice<ArrayList<ClassNoticeInfo>>(
						this,ClassNoticeActivity.this,mTeacherFlag,mClazzInfo);
				mNoticeList = new ArrayList<ClassNoticeInfo>();
				mNoticeList.addAll(noticeList);
				mMessageAdapter.setData(mNoticeList);
				mMessageAdapter.setImageloaderManager(mImageloaderManager);
				mPullListView.setAdapter(mMessageAdapter);
			} else {
				if (isRefresh) {
					// A refresh swaps in the returned first page itself, while a load-more appends
					// the new page to the rows already held.
					mNoticeList = noticeList;
				} else {
					mNoticeList.addAll(noticeList);
				}
				mMessageAdapter.updata(mNoticeList);
			}
			// mStartIdx becomes the row count, for example 6 after the first page and 12 after one
			// load-more. That count is the offset of the next loadmore.
			mStartIdx = mNoticeList.size();
		}
	}
	/**
	 * Builds a ClassNoticeInfo with no fields set and hands it to the connection's create call.
	 */
	private void createClazzNotice() {
		JsonUtil jsonUtil = new JsonUtil();
		final RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("createClazzNoticeInterface");
		ClassNoticeInfo notice = new ClassNoticeInfo();
		Type type = new TypeToken<DataOfSend<RequestBaseInfo, ClassNoticeInfo>>() {
		}.getType();
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.createClazzNotice(baseInfo, notice);
	}
	
	private void deleteClazzNotice(int position) {
		mSubmitinglayout.setVisibility(View.VISIBLE);
		JsonUtil jsonUtil = new JsonUtil();
		final RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("deleteClazzNoticeInterface");
		// position must be a valid index into mNoticeList, as reported by the adapter. The class
		// id is copied onto the notice before it is sent.
		ClassNoticeInfo notices = mNoticeList.get(position);
		notices.setClazzId(mclassId);
		Type type = new TypeToken<DataOfSend<RequestBaseInfo, ClassNoticeInfo>>() {
		}.getType();
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.deleteClazzNotice(baseInfo, notices);
		// The row is removed locally as soon as the delete is sent. The reply on 8 hides the overlay
		// and shows a toast; a failed reply reloads the list, which brings the row back.
		mNoticeList.remove(position);
		mMessageAdapter.updata(mNoticeList);
		// Keeping mStartIdx equal to the row count keeps the next page offset aligned; 12 rows
		// minus one deleted gives 11.
		mStartIdx = mNoticeList.size();
	}
	
	private void createAnddeleteClazzNoticeResult(Object obj) {
		// The overlay is hidden before the reply is checked, so it clears on success and failure
		// alike. Success shows the server's message, and anything else reloads the first page.
		mSubmitinglayout.setVisibility(View.GONE);
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, ClazzNotices>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, ClazzNotices> dataResult = jsonUtil
				.parserResut(type, result);
		if (checkGetSuccess(dataResult)) {
			ClazzNotices notices=dataResult.getBody(); 
			showToast(notices.getMessage());
		} else {
			refresh();
		}
	}

	@Override
	public void delNotice(int position) {

		deleteClazzNotice(position);
	}


	@Override
	public void readCache() {
		
	}
	/**
	 * Receiver registered in initialize for the upload-success action; each broadcast reloads the
	 * first page of notices.
	 */
	class upLoadImageSuccessBroadResever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK)
		{
			Log.i("newnotice", "haveNewNotice zzzzz== ");
			// The editor reports a new notice through the "newnotice" extra. When it is set, the
			// list is refreshed from the first page.
			if(requestCode == Constant.EDITNOTICE_REQUESTCODE)
			{
			boolean haveNewNotice = data.getBooleanExtra("newnotice",false);
			Log.i("newnotice", "haveNewNotice == "+haveNewNotice);
			if(haveNewNotice){
				mLoadinglayout.setVisibility(View.VISIBLE);
				refresh();
			}
			}
		}
	}
}
