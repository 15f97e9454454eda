/*
 * Shows the adverts of one type taken from the intent, under the intent's title. A cached reply
 * for that type is drawn first, then the first page is requested from the server. Each reply is
 * stored under a per-type cache key and bound to a freshly built adapter, so the network result
 * replaces the cached list.
 */
package com.fensalor.activitys.schoolactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_Advert;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.Adverts;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.parserInfos.CommonForJson;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EducAidActivity extends ActivitySupport implements
		View.OnClickListener {

	private PullToRefreshListView mListView;

	/**
	 * Advert type sent to the server and part of the cache key; it defaults to 1.
	 */
	private int mType;
	private String mActivity_title;
	private Adapter_Advert<List<Adverts>> mAdvertAdapter;

	private RelativeLayout mEdcirclelayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_educaid);
		initialize();
	}

	@Override
	public void initialize() {
		mType = getIntent().getIntExtra("type", 1);
		mActivity_title = getIntent().getStringExtra("title");
		createHandler();
		findViewByids();
		// The cache is read before the request, so stored adverts show while the request runs.
		readCache();
		getAdvList();
	}

	@Override
	public void findViewByids() {
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.educaid_title));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,getResources().getDimensionPixelSize(R.dimen.dimen50dp),getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Replaces the title set in onInflateFinished with the intent's title each time the page
		// starts.
		mTitle.setTitleName(mActivity_title);
	}

	@Override
	public void setViewListener() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void createHandler() {
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only the list reply and the timeout are handled here; this page shows no waiting
				// dialog to close.
				switch (msg.what) {
				case Constant.GETADVLIST_SUCCESS:
					getAdvListResult(false, (String) msg.obj);
					break;
				case Constant.HTTP_TIMEOUT:
					showConnectTimeOut();
					break;
				default:
					break;
				}
			}

		};
	}

	/**
	 * 获取广告列表
	 */
	private void getAdvList() {

		JsonUtil jsonUtil = new JsonUtil();
		RequestBaseInfo baseinfo = getRequestBaseInfo();
		baseinfo.setId("getAdvListInterface");

		DataOfSend<RequestBaseInfo, CommonJson> dataRequest = new DataOfSend<RequestBaseInfo, CommonJson>();
		CommonJson json = new CommonJson();
		// startIdx=0&pageNum=15&type=
		json.setStartIdx(0);
		// Only this first page is ever requested; no later page is fetched.
		json.setPageNum(15);
		json.setType(String.valueOf(mType));

		dataRequest.setHead(baseinfo);
		dataRequest.setBody(json);
		Type type = new TypeToken<DataOfSend<RequestBaseInfo,Object>>() {
		}.getType();
		
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		// The reply returns to the Handler tagged GETADVLIST_SUCCESS.
		conn.commonInterface(baseinfo, json, Constant.GETADVLIST_SUCCESS, "/Circle/interface/adv/getAdvListInterface.do");
	}

	private void getAdvListResult(boolean fromcache, String result) {
		// Stored under "educaid_mType_" plus the type, which is the key readCache reads. The
		// fromcache flag tells saveCache whether the text came from the cache or the network.
		saveCache(fromcache, "educaid_mType_"+mType, result);
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo,CommonForJson<Adverts>>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo,CommonForJson<Adverts>> dataResult = jsonUtil.parserResut(type, result);

		if (checkGetSuccess(dataResult)) {
			CommonForJson<Adverts> advs = dataResult.getBody();
			setAdvertToView(advs.getList());
		}
	}

	/**
	 * A new adapter is built for every result, so the cached list is dropped when the network list
	 * arrives.
	 */
	private void setAdvertToView(ArrayList<Adverts> arrayList) {
		mAdvertAdapter = new Adapter_Advert<List<Adverts>>(this,mActivity_title);
		mAdvertAdapter.setImageloaderManager(mImageloaderManager);
		mAdvertAdapter.setData(arrayList);
		mListView.setAdapter(mAdvertAdapter);
	}

	@Override
	public void readCache() {
		// Only a non-empty read is parsed, and it goes through the same path as a network reply.
		String result = mFileUtils.readSDFile("educaid_mType_"+mType);
		if(!result.equals("")){
			getAdvListResult(true,result);
		}
		
	}
}
