/*
 * Lists the subjects of one exam for the logged-in class in a grid and opens CourseRankActivity
 * for the subject tapped. The exam comes from the "exam" intent extra and the class id from
 * preferences. Both go into a single subject request whose reply returns on mHandler under what
 * code 2. A successful reply sets mSubjectList and a new grid adapter together, so grid positions
 * index mSubjectList.
 */
package com.fensalor.activitys.schoolactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_ClassRand;
import com.fensalor.httpthreads.HttpConnectService;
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
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ClassRankActivity extends ActivitySupport implements
		AdapterView.OnItemClickListener {
	private GridView mCourseGridView;

	/**
	 * Exam passed in by the caller. It must be present, since its id is read for both the request
	 * and the cache key.
	 */
	private Exam mExam;
	private ArrayList<Subject> mSubjectList;

	private String mclassId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classrank);
		initialize();
	}

	@Override
	public void initialize() {

		mExam = (Exam) getIntent().getSerializableExtra("exam");
		getPreferenceInfo();
		createHandler();
		findViewByids();
		readCache();
		getSubjectList();
		// The click listener is attached after the request is sent. A click can only land once a
		// reply has filled the grid.
		mCourseGridView.setOnItemClickListener(this);
	}

	public void getPreferenceInfo() {
		PreferenceUtils.init(this);
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
	}

	@Override
	public void findViewByids() {
		mCourseGridView = (GridView) findViewById(R.id.coursegridview);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.classrank_title));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,getResources()
				.getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		this.setLeftButtonOclickListener();
	}

	@Override
	public void setViewListener() {

	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long index) {
		// position indexes mSubjectList, which holds the same list the adapter shows.
		Intent intent = new Intent(
				ClassRankActivity.this,
				CourseRankActivity.class);
		intent.putExtra("subject", mSubjectList.get(position));
		intent.putExtra("exam", mExam);
		intent.putExtra("userinfo", mUserInfo);
		startActivity(intent);
	}

	@Override
	public void createHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 2 matches the what code passed in getSubjectList. After a timeout the case runs
				// on into default, which does nothing more.
				switch (msg.what) {
				case 2:
					getSubjectListResult(false, (String) msg.obj);
					break;
				case Constant.HTTP_TIMEOUT:
					showConnectTimeOut();
				default:
					break;
				}
			}
		};
	}
	private void getSubjectList() {
		JsonUtil jsonUtil = new JsonUtil();
		final RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getSubjectByExamList");
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		CommonJson commonjson=new CommonJson();
		commonjson.setExamId(mExam.getExamId());
		// Integer.valueOf throws NumberFormatException if the stored class id is not a whole
		// number.
		commonjson.setClassId(Integer.valueOf(mclassId));
		conn.commonInterface(baseInfo,commonjson, 2,"/Circle/interface/examscore/getSubjectByExamList.do",
				"|examId|classId|");
	}

	private void getSubjectListResult(boolean fromcache, String result) {
		// The cache key carries the exam id, so exam 15 gives "classrank15" and each exam's
		// subjects are kept apart.
		saveCache(fromcache, "classrank"+mExam.getExamId(), result);
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonForJson<Subject>>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, CommonForJson<Subject>> dataResult = jsonUtil
				.parserResut(type, result);
		if (checkGetSuccess(dataResult)) {
			CommonForJson<Subject> forJson = dataResult.getBody();
			setSubjectListToView(forJson.getSubjectList());
		}

	}

	private void setSubjectListToView(ArrayList<Subject> subjectList) {
		mSubjectList = subjectList;
		// A new adapter is built for every successful reply, replacing whatever the grid showed
		// before.
		Adapter_ClassRand<ArrayList<Subject>> courseAdapter = new Adapter_ClassRand<ArrayList<Subject>>(
				this);
		courseAdapter.setImageloaderManager(mImageloaderManager);
		courseAdapter.setData(subjectList);
		mCourseGridView.setAdapter(courseAdapter);
	}

	@Override
	public void readCache() {
	}
}
