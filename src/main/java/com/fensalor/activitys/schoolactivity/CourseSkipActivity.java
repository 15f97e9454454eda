/*
 * Lists the exams of the logged-in class and opens a class ranking for the exam the user taps. The
 * list is fetched again in every onResume, so it loads when the screen opens and again after
 * returning from the add-exam screen, which the title's right button opens. Responses arrive on
 * mHandler with code 2. Each is passed to saveCache under a per-class key, parsed and shown
 * through Adapter_ExamList, and readCache shows a stored copy from that same key.
 */
package com.fensalor.activitys.schoolactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_ExamList;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.Exam;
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

public class CourseSkipActivity extends ActivitySupport implements
		View.OnClickListener,AdapterView.OnItemClickListener {

	private PullToRefreshListView mExamListview;

	private ArrayList<Exam> mExamList;

	private String mclassId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_courseskip);
		initialize();
	}

	@Override
	public void initialize() {
		// The class id and the handler are set here, and the first request waits for onResume.
		getPreferenceInfo();
		createHandler();
		findViewByids();
		setViewListener();
	}

	@Override
	public void findViewByids() {
		mExamListview = (PullToRefreshListView) findViewById(R.id.courselistview);
	}

	@Override
	public void setViewListener() {
		mExamListview.setOnItemClickListener(this);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(mResource.getString(R.string.selectexam_title));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,getResources().getDimensionPixelSize(R.dimen.dimen50dp),getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		// Only teachers get the button text, but the click listener below is attached for every
		// user.
		if(mUserInfo.isTeacher()){
			mTitle.setRightButtonText("添加");
		}
		mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开新增考试页面
				Intent intent = new Intent(CourseSkipActivity.this,AddExamActivity.class);
				// The add-exam screen receives the user info and a fixed title.
				intent.putExtra("userinfo", mUserInfo);
				intent.putExtra("title", "添加考试");
				startActivity(intent);
			}
		});
		setLeftButtonOclickListener();
	}
	public void getPreferenceInfo(){
		PreferenceUtils.init(this);
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so an exam added elsewhere appears without a manual
		// refresh.
		getExamList();
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(this, CourseRankActivity.class);
		// All three layout ids start the same screen; any other id does nothing.
		switch (view.getId()) {
		case R.id.midexamlayout:
			startActivity(intent);
			break;
		case R.id.finalexamlayout:
			startActivity(intent);
			break;
		case R.id.monthexamlayout:
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 2 is the result code passed to commonInterface in getExamList.
				case 2:
					getExamListResult(false, (String) msg.obj);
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

	private void getExamList() {
		JsonUtil<?, ?> jsonUtil = new JsonUtil();
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getExamListInterface");
		CommonJson common = new CommonJson();
		// The request always starts at index 0 with a pageNum of 10, and no later page is
		// requested in this class.
		common.setStartIdx(0);
		common.setPageNum(10);
		// The stored class id must be a decimal number, or Integer.valueOf throws
		// NumberFormatException.
		common.setClassId(Integer.valueOf(mclassId));
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.commonInterface(baseInfo, common,2,"/Circle/interface/examscore/getExamListInterface.do");
	}

	private void getExamListResult(boolean fromcache, String result) {
		// Each class has its own key, "courseskip" and the class id, which readCache also reads.
		saveCache(fromcache, "courseskip" + mclassId, result);
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonForJson<Exam>>>() {}.getType();
		DataOfSend dataResut = jsonUtil.parserResut(type, result);
		if (checkGetSuccess(dataResut)) {
			CommonForJson<Exam> forJson = (CommonForJson<Exam>) dataResut.getBody();
			setExamListToView(forJson.getList());
		}
	}

	private void setExamListToView(ArrayList<Exam> examList) {
		// The list is kept so that onItemClick can map a tapped row back to its Exam.
		mExamList = examList;
		Adapter_ExamList<ArrayList<Exam>> courseAdapter = new Adapter_ExamList<ArrayList<Exam>>(
				this);
		courseAdapter.setData(examList);
		mExamListview.setAdapter(courseAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(CourseSkipActivity.this,ClassRankActivity.class);
		// ClassRankActivity receives the user info and the chosen Exam as extras.
		intent.putExtra("userinfo", mUserInfo);
		// position runs one ahead of mExamList, so position 1 maps to index 0.
		intent.putExtra("exam", mExamList.get(position-1));
		startActivity(intent);
	}

	@Override
	public void readCache() {
		// An empty string means no copy is stored for this class, and the list is left unchanged.
		String cacheResult = mFileUtils.readSDFile("courseskip" + mclassId);
		if (!cacheResult.equals("")) {
			getExamListResult(true, cacheResult);
		}
	}
}
