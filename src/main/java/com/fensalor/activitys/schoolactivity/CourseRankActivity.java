/*
 * Shows one subject's score ranking within the logged-in class for one exam. The Subject and Exam
 * arrive as serializable extras, and the class id comes from PreferenceUtils. The request goes
 * through HttpConnectService with result code 2, and mHandler turns that message into a parsed
 * list shown by Adapter_CourseRank. Each response is passed to saveCache under a key built from
 * the subject and exam ids, and readCache reads that key back to show a stored list. Pulling the
 * list from either end repeats the request.
 */
package com.fensalor.activitys.schoolactivity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_CourseRank;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.CourseInfo;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.Exam;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.Subject;
import com.fensalor.infos.parserInfos.CommonForJson;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.LinearLayoutForListView;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CourseRankActivity extends ActivitySupport implements
		View.OnClickListener {
	private PullToRefreshListView mCourseListview;
	private PopupWindow mPopupWindow;
	private View bview;
	private Subject mSubject;
	private Exam mExam;
	private String mclassId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courserank);
		initialize();
	}

	@Override
	public void initialize() {
		// Both extras must be present, because the request, the title and the cache key all read
		// mSubject and mExam.
		mSubject = (Subject) getIntent().getSerializableExtra("subject");
		mExam = (Exam) getIntent().getSerializableExtra("exam");
		// The class id and the handler must be ready before the first request, which reads the one
		// and passes the other to HttpConnectService.
		getPreferenceInfo();
		createHandler();
		findViewByids();
		setViewListener();
		getExamSubjectScoreList();
	}
	public void getPreferenceInfo(){
		PreferenceUtils.init(this);
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
	}
	@Override
	public void findViewByids() {
		mCourseListview = (PullToRefreshListView) findViewById(R.id.courselistview);
		mCourseListview.setMode(PullToRefreshBase.Mode.BOTH);
		bview = findViewById(R.id.bview);
	}

	@Override
	public void setViewListener() {
		// A pull either way reloads the whole score list.
		mCourseListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getExamSubjectScoreList();
			}
		});
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("数学");
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,getResources().getDimensionPixelSize(R.dimen.dimen50dp),getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
		mTitle.setTitleButtonOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	/**
	 * 显示下拉框
	 */
	private void showPopUp(View v) {
		View popview = LayoutInflater.from(this).inflate(
				R.layout.courseselect, null);
		String[] coursenames = getResources().getStringArray(
				R.array.coursenamearray);
		int[] courseids = getResources().getIntArray(R.array.courseids);
		LinearLayoutForListView courselistview = (LinearLayoutForListView) popview
				.findViewById(R.id.courselistview);
		courselistview.bindCourseLinearLayout(coursenames, courseids);

		mPopupWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside can dismiss the popup on older
		// Android versions.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
				location[1] - mPopupWindow.getHeight());
	}

	@Override
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Called for every message, so the refresh indicator stops after a timeout as well
				// as after a result.
				mCourseListview.onRefreshComplete();
				if (msg.what == Constant.HTTP_TIMEOUT) {
					showConnectTimeOut();
				} else if (msg.what == 2) {
					// 2 matches the result code passed to commonInterface in
					// getExamSubjectScoreList.
					getSubjectListResult(false, (String) msg.obj);
				}
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Replaces the fixed title set in onInflateFinished with the subject's name on every
		// start.
		mTitle.setTitleName(mSubject.getName());
	}

	private void getExamSubjectScoreList(){
		JsonUtil<?, ?> jsonUtil = new JsonUtil();
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getSubjectByClazzList");
		Type maptype=new TypeToken<DataOfSend<RequestBaseInfo,Exam>>(){}.getType();
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		CommonJson common = new CommonJson();
		common.setExamId(mExam.getExamId());
		common.setSubjectId(mSubject.getSubjectId());
		// Integer.valueOf throws NumberFormatException if the stored class id is null or not a
		// decimal number.
		common.setClassId(Integer.valueOf(mclassId));
		conn.commonInterface(baseInfo, common, 2,"/Circle/interface/examscore/getExamSubjectScoreListInterface.do");
	}
	private void getSubjectListResult(boolean fromcache,String result){
		// Key example: subject id 3 and exam id 12 give "courserank312", the same string readCache
		// builds. The flag tells saveCache whether the text came from the cache.
		saveCache(fromcache, "courserank"+mSubject.getSubjectId()+mExam.getExamId(), result);
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonForJson<CourseInfo>>>() {}.getType();
		DataOfSend dataResut = jsonUtil.parserResut(type, result);
		// When checkGetSuccess rejects the response, the list already shown stays unchanged.
		if(checkGetSuccess(dataResut)){
			CommonForJson<CourseInfo> forJson = (CommonForJson<CourseInfo>) dataResut.getBody();
			setSubjectListToView(forJson.getList());
		}
	}
	private void setSubjectListToView(ArrayList<CourseInfo> courseList){
		// A new adapter is built for each result, so the new list fully replaces what was shown.
		Adapter_CourseRank<ArrayList<CourseInfo>> courseAdapter = new Adapter_CourseRank<ArrayList<CourseInfo>>(this);
		courseAdapter.setData(courseList);
		mCourseListview.setAdapter(courseAdapter);
	}
	@Override
	public void readCache() {
		super.readCache();
		String cacheResult = mFileUtils.readSDFile("courserank"+mSubject.getSubjectId()+mExam.getExamId());
		// An empty string from readSDFile means nothing is stored under this key, so the list is
		// left as it is.
		if(!cacheResult.equals("")){
			getSubjectListResult(true, cacheResult);
		}
	}
}
