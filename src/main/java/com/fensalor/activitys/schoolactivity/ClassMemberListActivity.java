/*
 * Shows a class's member list in a pull-to-refresh list and lets teachers and school masters pick
 * members for a mass message. On creation it reads the login class id from preferences, builds the
 * adapter over an empty list, then sends a role-dependent request through HttpConnectService.
 * Responses come back as Handler messages, are parsed into MemberInfo lists, and replace the
 * adapter's data. The title's right button first switches on a selection mode with an operate bar;
 * the adapter reports the checked count through changeMassSendCount. A second press joins the
 * checked members' names, tokens and photo URLs with "@" and opens MassSendActivity2.
 */
package com.fensalor.activitys.schoolactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_ClassMember;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.Body;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.MemberInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.UserInfo;
import com.fensalor.infos.parserInfos.ClassMembers;
import com.fensalor.infos.parserInfos.CommonForJson;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.TitleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级成员列表界面
 *
 */

public class ClassMemberListActivity extends ActivitySupport implements Adapter_ClassMember.CallBackListener,View.OnClickListener {

	private PullToRefreshListView mMemberListview;
	private Adapter_ClassMember<ArrayList<MemberInfo>> mMessageAdapter;
	private ArrayList<MemberInfo> mMemberList;
	private LinearLayout mOperatelayout;
	private TextView mAllselectBtn;
	private TextView mCancelselectBtn;
	private TextView mCancelbtn;
	public EMGroup mGroup;
	private int isMassSendFlag = 0;
	/**
	 * Number of checked members, set by the adapter callback and by the select-all and cancel
	 * buttons; zero blocks the next step of mass sending.
	 */
	private int mMassSendCount = 0;
	
	/**
	 * Whether selection mode is on; it decides what a press on the title's right button does.
	 */
	private boolean isMassSend = false;
	
	/**
	 * Passed to Integer.parseInt in the teacher request, so a non-numeric value throws
	 * NumberFormatException there.
	 */
	private String mclassId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classmemberlist);
		getPreferenceInfo();
		initialize();
	}
	
	/**
	 * PreferenceUtils.init must run before getInstance; onCreate calls this before initialize so
	 * that mclassId is set when getClazzMember runs.
	 */
	public void getPreferenceInfo(){
		PreferenceUtils.init(this);
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
	}

	@Override
	public void initialize() {
		mUserInfo = (UserInfo) getIntent().getSerializableExtra("userinfo");
		mMemberList = new ArrayList<MemberInfo>();
		initAnimation();
		createHandler();
		findViewByids();
		setViewListener();
		loadMemberListView(null);
		readCache();
		getClazzMember();
	}

	/**
	 * On the first call no adapter exists yet, so the argument is ignored and the adapter wraps
	 * mMemberList, which is empty at startup. Later calls replace mMemberList with the given list,
	 * so that select-all counts the new size.
	 */
	private void loadMemberListView(ArrayList<MemberInfo> memberlist) {
		if(mMessageAdapter == null){
			mMessageAdapter = new Adapter_ClassMember<ArrayList<MemberInfo>>(mUserInfo, this, this);
			mMessageAdapter.setData(mMemberList);
			mMessageAdapter.setImageloaderManager(mImageloaderManager);
			mMemberListview.setAdapter(mMessageAdapter);
		}else{
			mMemberList = memberlist;
			mMessageAdapter.updata(memberlist);
		}
	}

	@Override
	public void findViewByids() {
		mMemberListview = (PullToRefreshListView) findViewById(R.id.classmemberlistview);
		// Mode.BOTH allows pulling from both ends; no refresh listener is attached in this class.
		mMemberListview.setMode(PullToRefreshBase.Mode.BOTH);
		mOperatelayout = (LinearLayout) findViewById(R.id.operatelayout);
		mAllselectBtn = (TextView) findViewById(R.id.allselect);
		mCancelselectBtn = (TextView) findViewById(R.id.cancelselect);
		mCancelbtn = (TextView) findViewById(R.id.cancelbtn);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		this.mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.classmember_title));
		// isTeacher and isSchoolMaster come from ActivitySupport, and only these roles get the
		// mass-send button.
		if(isTeacher || isSchoolMaster){
			mTitle.setRightButtonText("群发", -2);
		}
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
		mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On the first press the button enters selection mode: the operate bar slides in,
				// the adapter shows its selection state, and the button is relabelled.
				if(!isMassSend){
					mTitle.setRightButtonText("下一步", -2);
					mOperatelayout.startAnimation(mShowAction);
					mOperatelayout.setVisibility(View.VISIBLE);
					mMessageAdapter.setMassSendMessageFlag(true);
					mMessageAdapter.notifyDataSetChanged();
					isMassSend = true;
				}else{
					// A later press goes on only if at least one member is checked; otherwise it
					// shows a toast asking the user to choose recipients.
					if(mMassSendCount != 0){
						List<MemberInfo> members = mMessageAdapter.getAdapterDatas();
						Intent intent = new Intent(ClassMemberListActivity.this,MassSendActivity2.class);
						String[] membersname = new String[mMassSendCount];
						String[] circleTokens = new String[mMassSendCount];
						String[] incons = new String[mMassSendCount];
						StringBuilder namebuilder = new StringBuilder();
						StringBuilder circlebuilder = new StringBuilder();
						StringBuilder inconbuilder = new StringBuilder();
						// Each checked member appends "name@" and "token@". A photo URL appends
						// "url@", and a missing one appends "@ ". For example, A with photo p1 and
						// B with none give "A@B@" and "p1@@ ".
						for(int i = 0;i < members.size();i++){
							if(members.get(i).isCheckedflag()){
								namebuilder.append(members.get(i).getLastName() + "@");
								circlebuilder.append(members.get(i).getCircleToken() + "@");
								if(members.get(i).getHeadPhotoUrl() == null || "".equals(members.get(i).getHeadPhotoUrl())){
									inconbuilder.append("@" + " ");
								}else{
									inconbuilder.append(members.get(i).getHeadPhotoUrl() + "@");
								}
								
								Log.i("membersname", " membersname == " + members.get(i).getLastName());
								Log.i("membersname", " circleTokens == " + members.get(i).getCircleToken());
								Log.i("membersname", " incons == " + members.get(i).getHeadPhotoUrl());
							}
						}
						Log.i("membersname", " circlebuilder == " + circlebuilder);
						Log.i("membersname", " namebuilder == " + namebuilder);
						intent.putExtra("membernames", namebuilder.toString());
						intent.putExtra("circleTokens", circlebuilder.toString());
						intent.putExtra("incons", inconbuilder.toString());
						intent.putExtra("chatType", 1);
						intent.putExtra("userId", "");
						intent.putExtra("nick", "消息群发");
						startActivity(intent);
					}else{
						showToast("请选择发送对象");
					}
					
				}
			}
		});
	}

	/**
	 * 按身份请求成员列表：老师取班级成员，校长取班主任列表，其他人取班主任信息
	 */
	private void getClazzMember() {
		// Teacher and school-master responses share GETCLASSMEMBER_SUCCESS and go to
		// getClazzMemberResult. Every other role uses what code 25, which the handler sends to
		// getHeadTeacherResult.
		HttpConnectService conn = new HttpConnectService(mHandler,this);
		JsonUtil jsonUtil = new JsonUtil();
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		if(isTeacher){
			baseInfo.setId("getClazzMemberInterface");
			CommonJson common = new CommonJson();
			common.setClassId(Integer.parseInt(mclassId));
			conn.commonInterface(baseInfo,common,Constant.GETCLASSMEMBER_SUCCESS,"/Circle/interface/clazz/getClazzMemberInterface.do","|classId|");
		}else if(isSchoolMaster){
			baseInfo.setId("getHeadTeacherListInfo");
			conn.commonNoBodyInterface(baseInfo,new Body(),Constant.GETCLASSMEMBER_SUCCESS,"/Circle/interface/user/getHeadTeacherListInfo.do");
		}else{
			baseInfo.setId("getHeadTeacherInfo");
			conn.commonNoBodyInterface(baseInfo,new Body(),25,"/Circle/interface/user/getHeadTeacherInfo.do");
		}
	}
	
	/**
	 * The result is parsed as a DataOfSend with a ClassMembers body, and the list is replaced only
	 * when checkGetSuccess accepts it.
	 */
	private void getClazzMemberResult(boolean fromCache,String result) {
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, ClassMembers>>(){}.getType();
		DataOfSend<ResponseBaseInfo, ClassMembers> dataResult = jsonUtil.parserResut(type, result);
		if(checkGetSuccess(dataResult)){
			ClassMembers members = dataResult.getBody();
			ArrayList<MemberInfo> memberList = members.getList();
			// School-master list items have their full name copied into lastName, because the
			// mass-send step reads getLastName.
			if (isSchoolMaster) {
				for(MemberInfo classMemberInfo : memberList) {
					classMemberInfo.setLastName(classMemberInfo.getFullName());
				}
			}
			loadMemberListView(memberList);
		}
	}
	
	private void getHeadTeacherResult(boolean fromCache,String result) {
		// Only fresh network responses are written to the "teacher" file; an IOException is
		// printed and parsing still goes on.
		if(!fromCache){
			try {
				mFileUtils.writeSDFile("teacher", result);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonForJson<MemberInfo>>>(){}.getType();
		DataOfSend<ResponseBaseInfo, CommonForJson<MemberInfo>> dataResult = jsonUtil.parserResut(type, result);
		if(checkGetSuccess(dataResult)){
			CommonForJson<MemberInfo> forJson = dataResult.getBody();
			// The single teacher is turned into a one-element list. Its circle token is taken from
			// the body's Easemob user key, and its full name is copied into lastName for display
			// and mass sending.
			MemberInfo info = forJson.getTeacher();
			info.setCircleToken(forJson.getEasemobUserKey());
			info.setLastName(info.getFullName());
			ArrayList<MemberInfo> masters = new ArrayList<MemberInfo>();
			masters.add(info);
			loadMemberListView(masters);
		}
	}

	@Override
	public void setViewListener() {
		mCancelbtn.setOnClickListener(this);
		mCancelselectBtn.setOnClickListener(this);
		mAllselectBtn.setOnClickListener(this);
	}

	@Override
	public void createHandler() {
		// The Handler is created in onCreate without a Looper argument, so it binds to the main
		// thread. Response parsing and list updates therefore run on the UI thread.
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constant.GETCLASSMEMBER_SUCCESS:
					getClazzMemberResult(false, (String) msg.obj);
					break;
				case 25:
					getHeadTeacherResult(false, (String) msg.obj);
					break;
				
				// A timeout message shows the shared connection-timeout notice; unknown codes are
				// ignored.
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
	 * Reads the raw resource as GBK text and joins its lines with no separators. The finally block
	 * closes the underlying stream whether or not reading failed.
	 */
	public String getString(){
		InputStream inputStream = getResources().openRawResource(R.raw.ml);
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	@Override
	public void readCache() {
	}
	
	/**
	 * Requires at least one joined group, because it takes the first one. The blocking
	 * exit-and-delete call runs on a new thread. On success it returns RESULT_OK and finishes; on
	 * failure it shows a toast with the exception message. Both results are posted back to the UI
	 * thread.
	 */
	private void deleteGrop(){
		final String groupId = EMGroupManager.getInstance().getAllGroups().get(0).getGroupId();
		new Thread(new Runnable() {
			public void run() {
				try {
					EMGroupManager.getInstance().exitAndDeleteGroup(groupId);
					runOnUiThread(new Runnable() {
						public void run() {
							setResult(RESULT_OK);
							finish();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "解散群聊失败: " + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}

			}
		}).start();
	}

	@Override
	public void changeMassSendCount(int count) {
		Log.i("count", "count == " + count);
		mMassSendCount = count;
	}
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	
	public void initAnimation() {
		// Both animations last 100 ms. Show slides the bar down from one own height above to its
		// place; hide moves it one width right and one height up.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(100);
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		mHiddenAction.setDuration(100);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancelbtn:
				// Any running show animation is cleared before hiding. Cancel then fully resets
				// selection mode: the adapter flag and select type, the count and the button
				// label.
				mOperatelayout.clearAnimation();
				mOperatelayout.startAnimation(mHiddenAction);
				mOperatelayout.setVisibility(View.GONE);
				mMessageAdapter.setMassSendMessageFlag(false);
				mMessageAdapter.setSelectType(-1);
				mMessageAdapter.notifyDataSetChanged();
				isMassSend = false;
				mTitle.setRightButtonText("群发");
				mMassSendCount = 0;
				break;
				
			case R.id.allselect:
				// Select type 1 marks all members, and the count becomes the size of the list last
				// passed to loadMemberListView.
				mMessageAdapter.setSelectType(1);
				mMessageAdapter.notifyDataSetChanged();
				mMassSendCount = mMemberList.size();
				break;	
				
			case R.id.cancelselect:
				// Select type -1 unmarks all members, so the count drops to zero while selection
				// mode stays on.
				mMessageAdapter.setSelectType(-1);
				mMessageAdapter.notifyDataSetChanged();
				mMassSendCount = 0;
				break;
				
			default:
				break;
		}
	}
}
