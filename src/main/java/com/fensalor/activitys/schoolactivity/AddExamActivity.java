/*
 * Takes a name in a text field and, on save, creates an exam with that name for the logged-in
 * class. The "isname" extra decides whether save sends the request or just closes the screen.
 * addExam checks the name, then posts it with the class id from preferences through
 * HttpConnectService.commonInterface using message id 2. The handler routes that id to
 * addExamRusult, which parses the reply and closes the screen on success. modifyClazzName and
 * modifyClazzNameRusult follow the same send-and-parse pattern for renaming the class; on success
 * they return the new name to the caller.
 */
package com.fensalor.activitys.schoolactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.Modify;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;

public class AddExamActivity extends ActivitySupport implements View.OnClickListener{
	
	private EditText mNameedit;
	private String mEditContent;
	private String mtitleName;
	/**
	 * Read from the "isname" extra with default true; when false, save just finishes without a
	 * request.
	 */
	private boolean isName = true;
	private ImageView mClearbtn;
	private GridView mCourseGridView;
	private String mClassName;
	private LinearLayout mLoading_layout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editname);
		initialize();
		
	}
	@Override
	public void readCache() {	
	}
	@Override
	public void initialize() {
		getPreferenceInfo();
		findViewByids();
		setViewListener();
		createHandler();
		// Extras are read after findViewByids, so the "content" extra replaces the "clazzname"
		// text set there. mClassName keeps the clazzname value, which the name checks compare
		// against.
		isName = getIntent().getBooleanExtra("isname", true);
		mEditContent = getIntent().getStringExtra("content");
		mtitleName = getIntent().getStringExtra("title");
		mNameedit.setText(mEditContent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The title text is set from the "title" extra on every resume.
		mTitle.setTitleName(mtitleName);
	}
	@Override
	public void findViewByids() {
		mNameedit = (EditText) findViewById(R.id.nameedit);
		mClearbtn = (ImageView) findViewById(R.id.clearbtn);
		mClassName = this.getIntent().getStringExtra("clazzname");
		mLoading_layout = (LinearLayout) this.findViewById(R.id.loading_layout);
		mNameedit.setText(mClassName);
	}
	@Override
	public void setViewListener() {
		mClearbtn.setOnClickListener(this);
	}
	@Override
	public void createHandler() {
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Case 2 matches the id addExam passes to commonInterface; other message ids fall
				// through and are ignored.
				switch (msg.what) {
				case 2: 
					addExamRusult(msg.obj);
					break;
				case Constant.HTTP_TIMEOUT:
					showConnectTimeOut();
					break;
				}
			}
			
		};
	}
	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.editname_title));
		mTitle.setRightButtonText(getResourcesString(R.string.save));
		mTitle.setLeftButtonText(getResourcesString(R.string.cancel));
		setLeftButtonOclickListener();
		mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isName){
					addExam();
				}else{
					finish();
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		// The clear icon is the only view registered to this listener, so any click empties the
		// field.
		mNameedit.setText("");
	}
	public void getPreferenceInfo() {
		PreferenceUtils.init(this);
		// The class id is kept as a string and is parsed to an int only when an exam is created.
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
	}
	
	private String mclassId;
	public void modifyClazzName(){
		JsonUtil resultJson = new JsonUtil();
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("modifyClazzNameInterface");
		Modify mModify = new Modify();
		String classname = mNameedit.getText().toString();
		// A rename goes out only when the text is non-empty and differs from the original class
		// name. An unchanged or empty name shows the namenotallow toast instead.
		if(!classname.equals("") && !classname.equals(mClassName)){
			mModify.setName(classname);
			DataOfSend<RequestBaseInfo, Modify> dataOfSend = new DataOfSend<RequestBaseInfo, Modify>();
			dataOfSend.setHead(baseInfo);
			dataOfSend.setBody(null);
			Type baseInfoDatagramType = new TypeToken<DataOfSend<RequestBaseInfo, Modify>>() {}.getType();	
			HttpConnectService httpService = new HttpConnectService(mHandler, this);
			// The loading layout stays visible until a result method hides it.
			mLoading_layout.setVisibility(View.VISIBLE);
			httpService.modifyClazzName(baseInfo,mModify);
		}else{
			showToast(mResource.getString(R.string.namenotallow));
		}
	}
	public void modifyClazzNameRusult(Object what){
		mLoading_layout.setVisibility(View.GONE);
		String resultString = (String) what;
		JsonUtil resultJson = new JsonUtil();
		Type dataType = new TypeToken<DataOfSend<ResponseBaseInfo, Modify>>() {}.getType();	
		DataOfSend<ResponseBaseInfo, Modify> dataResult = resultJson.parserResut(dataType, resultString);
		if( checkGetSuccess(dataResult)){
			showToast(mResource.getString(R.string.modifysuccess));
			Intent intent = new Intent();
			// The new name is read from the field again and handed back to the caller under
			// "classname" with RESULT_OK.
			mClassName = mNameedit.getText().toString();
			intent.putExtra("classname", mClassName);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	public void addExam(){
		String classname = mNameedit.getText().toString();
		// The same rule as the rename applies: for example, an empty field, or text equal to the
		// clazzname extra, gives the namenotallow toast and sends nothing.
		if(!classname.equals("") && !classname.equals(mClassName)){
			JsonUtil requestJson = new JsonUtil();
			RequestBaseInfo baseInfo = getRequestBaseInfo();
			baseInfo.setId("createExamInterface");
			Type type = new TypeToken<DataOfSend<RequestBaseInfo, Object>>() {}.getType();
			HttpConnectService conn = new HttpConnectService(mHandler, this);
			DataOfSend<RequestBaseInfo, CommonJson> sendinfo = new DataOfSend<RequestBaseInfo, CommonJson>();
			CommonJson common = new CommonJson();
			common.setName(mNameedit.getText().toString());
			// The stored class id must be a decimal integer string; otherwise Integer.valueOf
			// throws NumberFormatException before any request is made.
			common.setClassId(Integer.valueOf(mclassId));
			sendinfo.setHead(baseInfo);
			sendinfo.setBody(common);
			// Message id 2 ties the reply to addExamRusult. The final string lists the body fields
			// sent, name and classId, which match the two values set on common above.
			conn.commonInterface(baseInfo, common, 2, 
					"/Circle/interface/examscore/createExamInterface.do",
					"|name|classId|");
		}else{
			showToast(mResource.getString(R.string.namenotallow));
		}
	}
	public void addExamRusult(Object what){
		  
		// The reply body is parsed as Modify. Only when checkGetSuccess accepts it does the screen
		// toast and finish; no result intent is set, and otherwise the screen stays open.
		mLoading_layout.setVisibility(View.GONE);
		String resultString = (String) what;
		JsonUtil resultJson = new JsonUtil();
		Type dataType = new TypeToken<DataOfSend<ResponseBaseInfo, Modify>>() {}.getType();	
		DataOfSend<ResponseBaseInfo, Modify> dataResult = resultJson.parserResut(dataType, resultString);
		if( checkGetSuccess(dataResult)){
			showToast(mResource.getString(R.string.modifysuccess));
			finish();
		}
	}
}
