/*
 * Loads the user's classes from the server, lists them, and saves the tapped class's id and name
 * as the current class before closing. initialize sends the request, and the reply reaches
 * mHandler under GETALLCLASSLIST_SUCCESS. getAllClassListInterfaceResult parses that reply, and
 * setAllClassListToView builds the adapter the first time a non-empty list arrives. Item clicks
 * read mClassList, which is set only when the adapter is first built.
 */
package com.fensalor.activitys.studyactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_SelectClass;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.ClassInfo;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.parserInfos.CommonForJson;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 切换班级
 */
public class SelectClassActivity extends ActivitySupport implements
		OnClickListener {
	private Adapter_SelectClass<ArrayList<AllClassListInfo>> adapter_SelectClass;
	private ClassInfo mClazzInfo;
	/**
	 * Rows that item clicks index into; null until the first non-empty reply.
	 */
	private ArrayList<AllClassListInfo> mClassList;
	private String mclassName;
	private String mclassId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectclass);
		initialize();
	}
	@Override
	public void initialize() {
		createHandler();
		findViewByids();
		getAllClazzListInfo();
		// initialize uses mTitle directly, so it relies on onInflateFinished having assigned it
		// before this runs.
		mTitle.setTitleName("班级信息");
		
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The click position is one higher than the list index, so position 1 maps to
				// class 0.
				mclassId = mClassList.get(position -1).getClazzId();
				mclassName = mClassList.get(position -1).getClassName();
				saveLoginInfo();
				finish();
			}
		});

	}
	
	
	/**
	 * Stores the chosen class id and name through the shared PreferenceUtils instance; they are
	 * written just before the screen finishes.
	 */
	private void saveLoginInfo() {
		PreferenceUtils.getInstance().saveLoginClassId(mclassId);
		PreferenceUtils.getInstance().saveLoginClassName(mclassName);
		
	}
	
	private void getAllClazzListInfo() {
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getAllClassListInterface");
		CommonJson commonJson = new CommonJson();
		HttpConnectService connectService = new HttpConnectService(mHandler,this);
		// The request code is matched in the handler. The request sends no extra fields, so the
		// field list is empty.
		connectService.commonInterface(
				baseInfo,commonJson,
				Constant.GETALLCLASSLIST_SUCCESS,"/Circle/interface/clazz/getAllClassListInterface.do",
				"");

	}


	@Override
	public void findViewByids() {
		mPullListView = (PullToRefreshListView)findViewById(R.id.lv_selectclass);
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);

	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.classmessage_title));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, getResources().getDimensionPixelSize(R.dimen.dimen50dp), getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
		if(!isTeacher){
		}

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
				switch (msg.what) {
				case Constant.GETALLCLASSLIST_SUCCESS:
					// A live server reply, so false is passed as the cache flag.
					getAllClassListInterfaceResult(false, msg.obj);
					break;
				
				default:
					break;
				}
			}
		};
	}
	
	private void getAllClassListInterfaceResult(boolean formCache, Object obj) {
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonForJson<AllClassListInfo>>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, CommonForJson<AllClassListInfo>> dataResult = jsonUtil
				.parserResut(type, result);
		// On a failed reply, nothing is bound and the list stays empty.
		if (checkGetSuccess(dataResult)) {
			CommonForJson<AllClassListInfo> commonForJson = dataResult
					.getBody();
			ArrayList<AllClassListInfo> allClassList = commonForJson.getList();
			setAllClassListToView(allClassList);
		}
	}
	
	private void setAllClassListToView(ArrayList<AllClassListInfo> allClassList) {
		// An empty reply leaves the list and any earlier adapter as they were.
		if (allClassList.size() != 0) {
			if (adapter_SelectClass == null) {
				// Built only once. The reply's rows are copied into a new mClassList, which is
				// then set as the adapter's data, so clicks and display use the same list.
				adapter_SelectClass = new Adapter_SelectClass<ArrayList<AllClassListInfo>>(
						this, allClassList, null,mTeacherFlag, mClazzInfo);
				mClassList = new ArrayList<AllClassListInfo>();
				mClassList.addAll(allClassList);
				adapter_SelectClass.setData(mClassList);
				mPullListView.setAdapter(adapter_SelectClass);
			} else if (isRefresh) {// 刷新
				// On a later refresh reply, mClassList is pointed at the new list; setData is not
				// called on this path.
				if (allClassList.size() != 0) {
					mClassList = allClassList;
				}
			}
		}
	}

}
