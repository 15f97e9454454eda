/*
 * Builds the class home screen for a signed-in user: a class header, a two-page grid of feature
 * buttons, an advert list, recent one-to-one chats, a strip of member avatars and a contact entry
 * for the school master or head teacher. initialize reads the class id from preferences, builds
 * the views and starts HTTP requests through HttpConnectService with mHandler. Each response comes
 * back as a Message whose what code picks a result method; that method parses the JSON with a Gson
 * TypeToken and updates the views. Member results fill mClassMemberMap, keyed by circle token,
 * which the chat list reads when a conversation is opened. The role flags isTeacher, isparent and
 * isSchoolMaster decide which requests are sent and which layouts show.
 */
package com.fensalor.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;
import com.obterio.listview.PullToRefreshScrollView;
import com.fensalor.R;
import com.fensalor.activitys.FensaLorApplication;
import com.fensalor.activitys.WebActivity;
import com.fensalor.activitys.chatactivity.ChatActivity;
import com.fensalor.activitys.schoolactivity.ClassMemberListActivity;
import com.fensalor.activitys.schoolactivity.EditClassInfoActivity;
import com.fensalor.adapters.Adapter_Advert;
import com.fensalor.adapters.Adapter_ClassMember;
import com.fensalor.adapters.Adapter_ClassMemberImg;
import com.fensalor.adapters.Adapter_ContentView;
import com.fensalor.adapters.chatadapter.ChatAllHistoryAdapter;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.Adverts;
import com.fensalor.infos.Body;
import com.fensalor.infos.ClassInfo;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.MemberInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.parserInfos.ClassMembers;
import com.fensalor.infos.parserInfos.CommonForJson;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.DimenUtil;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.utils.ScreenInformationUtil;
import com.fensalor.views.schoolview.InternalViewPaper;
import com.fensalor.views.schoolview.LinearLayoutForListView;
import com.fensalor.views.schoolview.RoundAngleImageView;
import com.fensalor.views.schoolview.TitleView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * @ClassName: SchoolPaperFragment 
 * @Description: 家校通
 */
@SuppressLint("ShowToast")
public class SchoolPaperFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2,TitleView.OnInflateFinishListener{
	/**
	 * Root view inflated in onCreateView; every findViewById call in this class searches under it,
	 * so it must exist before initialize runs.
	 */
	private View mMainView;
	private RoundAngleImageView mClassimg;
	private ImageView mIndicatorimg;
	private TextView mClassname;
	private TextView classnumber;
	private TextView mClassslogan;
	
	/*-------------------------------------------*/
	private InternalViewPaper mContentviewpaper;
	
	private ListView mAdvertlistview;

	private PullToRefreshListView mMemberListView;

	private ImageView mIndicatorimg1;
	private ImageView mIndicatorimg2;

	private Adapter_Advert<List<Adverts>> mAdvertAdapter;
	/**
	 * Member count from the last successful member response; it decides whether mMemberListView is
	 * shown.
	 */
	int mslist;
	
	private PullToRefreshScrollView mScrollview;

	private LinearLayoutForListView mMemberimgListView;
	private LinearLayout mToplayout;
	private ScreenInformationUtil mScreenInformationUtil;
	private RelativeLayout mPersonallayout;
	private ClassInfo mClazzInfo;
	private RelativeLayout mMemberlayout;
	private Adapter_ClassMember<ArrayList<MemberInfo>> mMessageAdapter;
	private Adapter_ClassMemberImg<List<MemberInfo>> mMemberAdapter;
	private ImageView mArrow;
	private TextView mClassmember;
	private ImageView mRotateimg;
	private Animation mOperatingAnim;
	private String mclassId;
	private String mclassName;
	private LinearLayout mLoadinglayout;
	/**
	 * Adapter for the recent-chat list; it is created over conversationList, which refresh later
	 * empties and refills.
	 */
	private ChatAllHistoryAdapter mAdapter;
	private ArrayList<EMConversation> conversationList;
	/**
	 * Maps a member's circle token to that member, so a clicked conversation can pass the peer's
	 * MemberInfo to the chat screen.
	 */
	private HashMap<String,MemberInfo> mClassMemberMap;

	private LinearLayout mSchoolmasterlayout;
	private TextView mSchoolmaster;
	/**
	 * Contact shown in the school-master row: the school master for teachers, the head teacher for
	 * parents. It stays null until the matching response arrives.
	 */
	private MemberInfo mSchoolMasterInfo;

	public TitleView mTitle;

	private TextView mUnread_msg_number;

	private RelativeLayout newmessagelayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before any member response can arrive; getNickNamesMap creates it again if
		// ReleaseObjects has set it to null.
		mClassMemberMap = new HashMap<String,MemberInfo>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.layout_schoolpaper, container, false);

		isPrepared = true;
		// Runs only after the inflate above, because each step below looks up or fills views under
		// mMainView.
		initialize();
		
		return mMainView;
	}
	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void initialize() {
		Log.i("SchoolPapeFragment", "initializeinitializeinitializeinitialize");
		super.initialize();
		// Must come first: getClazzInfo, getMembers and getSchoolMaster parse mclassId with
		// Integer.valueOf, which throws NumberFormatException on a null or non-numeric id.
		getPreferenceInfo();
		initViewPaper();
		initViewSetts();
		// Passing null builds and binds the avatar adapter with no data and leaves the member
		// count text unchanged; later member results go through the updata branch instead.
		loadClassMemberImg(null);
		loadUserTypeView();
		// Creates conversationList and mAdapter. refresh, which onResume calls, dereferences both,
		// and the fragment lifecycle calls onCreateView before onResume.
		loadClassMember();
		getMembers();
		getAdvList();
	}


	/**
	 * A teacher asks for class info and the school master; a parent asks for the head teacher and
	 * class info. Any other role sends neither request from here.
	 */
	private void loadUserTypeView() {
		if (isTeacher){ 
			getClazzInfo();
			getSchoolMaster();
		}else if(isparent){
			getHeadTeacher();
			getClazzInfo();
		}
	}

	private void initViewSetts() {
		// 400dp is converted to pixels and taken off the screen height to get the extend distance.
		// Example: on a 1920-pixel screen where 400dp comes to 800px, 1120 is passed.
		int height =  DimenUtil.dip2px(mContext, 400);
		mMemberListView.setExtendScrollView(mScrollview, ScreenInformationUtil.getScreenHeight(mContext)-height);
		mMemberListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);

		mTitle = (TitleView) mMainView.findViewById(R.id.title);
		// Called directly, not from an inflate callback, so the title name and the right button
		// are set up as soon as the view is found.
		onInflateFinished(mTitle);
	}


	
	protected void createHandler() {
	    // A plain Handler binds to the Looper of the thread that calls createHandler, so these
	    // result methods run on that thread and can touch views.
	    mHandler = new Handler(){
			public void handleMessage(Message msg) {
				if(msg == null){
					return;
				}
				super.handleMessage(msg);
				switch(msg.what){
				case Constant.GETADVLIST_SUCCESS:
					getAdvListResult(false,(String)msg.obj);
					mLoadinglayout.setVisibility(View.GONE);
					break;
				// Messages with code 2 carry class-info JSON. false marks it as coming from the
				// network, so getClazzInfoSuccess also writes it to the "classinfo" file.
				case 2:
					getClazzInfoSuccess(false,(String) msg.obj);
					break;
				case Constant.GETCLASSMEMBER_SUCCESS:
					getClazzMemberResult(false,(String)msg.obj);
					break;
				// A timeout only hides the loading layout and shows a notice; no request is sent
				// again.
				case Constant.HTTP_TIMEOUT:
					mLoadinglayout.setVisibility(View.GONE);
					showConnectTimeOut();
					break;
				case Constant.GETSCHOOLMASTER_SUCCESS:
					getSchoolMasterResult(false, (String)msg.obj);
					break;
				case Constant.GETTEACHERMASTER_SUCCESS:
					getHeadTeacherResult(false, (String)msg.obj);
					break;
				}
				
			}
		};
		
	}
	

	protected void findViewByids() {
		mScrollview = (PullToRefreshScrollView) mMainView.findViewById(R.id.scrollview);
		mClassimg = (RoundAngleImageView) mMainView.findViewById(R.id.classimg);
		mIndicatorimg1 = (ImageView) mMainView.findViewById(R.id.indicatorimg1);
		mIndicatorimg2 = (ImageView) mMainView.findViewById(R.id.indicatorimg2);
		mClassname = (TextView) mMainView.findViewById(R.id.classname);
		classnumber = (TextView) mMainView.findViewById(R.id.classnumber);
		mClassslogan = (TextView) mMainView.findViewById(R.id.classslogan);
		mContentviewpaper = (InternalViewPaper) mMainView.findViewById(R.id.contentviewpaper);
		mAdvertlistview = (ListView) mMainView.findViewById(R.id.newmessagelistview);
		mMemberListView = (PullToRefreshListView) mMainView.findViewById(R.id.memberlistview);
		mMemberimgListView = (LinearLayoutForListView) mMainView.findViewById(R.id.memberimglistview);
		mToplayout = (LinearLayout) mMainView.findViewById(R.id.toplayout);
		mLoadinglayout = (LinearLayout) mMainView.findViewById(R.id.loadinglayout);
		mSchoolmasterlayout = (LinearLayout) mMainView.findViewById(R.id.schoolmasterlayout);
		mPersonallayout = (RelativeLayout) mMainView.findViewById(R.id.personallayout);
		newmessagelayout = (RelativeLayout) mMainView.findViewById(R.id.newmessagelayout);
		mMemberlayout = (RelativeLayout) mMainView.findViewById(R.id.memberlayout);
		mArrow = (ImageView) mMainView.findViewById(R.id.arrow);
		mClassmember = (TextView) mMainView.findViewById(R.id.classmember);
		mSchoolmaster = (TextView) mMainView.findViewById(R.id.schoolmaster);
		// Parents never see the member row; setViewOnclickListener hides it for them as well.
		if (isparent){
			mMemberlayout.setVisibility(View.GONE);
		}
		
	}
	

	/**
	 * Each page gets three parallel lists: the icon, name and id at the same index describe one
	 * button. The first page has five buttons and the second has two, so an edit must keep each
	 * page's lists the same length and in the same order.
	 */
	protected void initViewPaper() {
		LayoutInflater inflater= LayoutInflater.from(mContext);
		
		ArrayList<Integer> iconlist1 = new ArrayList<Integer>();
		iconlist1.add(R.drawable.btn01);
		iconlist1.add(R.drawable.btn02);
		iconlist1.add(R.drawable.btn03);
		iconlist1.add(R.drawable.btn04);
		iconlist1.add(R.drawable.btn05);
		
		ArrayList<String> namelist1 = new ArrayList<String>();
		namelist1.add(getResources().getString(R.string.classmessage_title));
		namelist1.add(getResources().getString(R.string.classalbum_title));
		namelist1.add(getResources().getString(R.string.classrank_title));
		namelist1.add(getResources().getString(R.string.educaid_title));
		namelist1.add(getResources().getString(R.string.youxueying_title));
		
		ArrayList<Integer> idList1 = new ArrayList<Integer>();
		idList1.add(R.id.classmessage_id);
		idList1.add(R.id.classalbum_id);
		idList1.add(R.id.classrank_id);
		idList1.add(R.id.educaid_id);
		idList1.add(R.id.Learningcamp_id);
		
		View contentView1 = inflater.inflate(R.layout.contentviewlayout, null);
		LinearLayoutForListView contentviewlayout = (LinearLayoutForListView) contentView1.findViewById(R.id.contentviewlayout);
		contentviewlayout.bindLinearLayout(iconlist1, namelist1, idList1, mUserInfo);
		
		ArrayList<Integer> iconlist2 = new ArrayList<Integer>();
		iconlist2.add(R.drawable.btn06);
		iconlist2.add(R.drawable.btn07);
		
		ArrayList<String> namelist2 = new ArrayList<String>();
		namelist2.add(getResources().getString(R.string.sharefile_title));
		namelist2.add(getResources().getString(R.string.homework_title));
		
		ArrayList<Integer> idList2 = new ArrayList<Integer>();
		idList2.add(R.id.sharefile_id);
		idList2.add(R.id.homework_id);
		
		View contentView2 = inflater.inflate(R.layout.contentviewlayout, null);
		LinearLayoutForListView contentviewlayout2 = (LinearLayoutForListView) contentView2.findViewById(R.id.contentviewlayout);
		contentviewlayout2.bindLinearLayout(iconlist2, namelist2, idList2, mUserInfo);
		
		List<View> mListViews = new ArrayList<View>();
		mListViews.add(contentView1);
		mListViews.add(contentView2);
		
		Adapter_ContentView viewAdapter = new Adapter_ContentView(mListViews);
		mContentviewpaper.setAdapter(viewAdapter);
		// The listener swaps the two indicator dots whenever the page changes.
		mContentviewpaper.setOnPageChangeListener(new ViewPaperChangeListener(mContext, mIndicatorimg1, mIndicatorimg2));
	}
	
	
	public void getPreferenceInfo(){
		// init must run before getInstance, and it is repeated on each call because onResume and
		// onActivityResult read the preferences again.
		PreferenceUtils.init(getActivity());
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
		mclassName = PreferenceUtils.getInstance().getLoginClassName();
	}
	

	/**
	 * A null list skips the count text, for example "12 人" for twelve members. The first call
	 * builds the adapter. Later calls feed it new data with updata, and both paths bind it to the
	 * avatar strip again.
	 */
	private void loadClassMemberImg(ArrayList<MemberInfo> MemberList) {
		if (MemberList != null){
			classnumber.setText(MemberList.size()+ " 人");
		}
		if (mMemberAdapter == null) {
			mMemberAdapter = new Adapter_ClassMemberImg<List<MemberInfo>>(mContext);
			mMemberAdapter.setMuserInfo(mUserInfo);
			mMemberAdapter.setData(MemberList);
			mMemberAdapter.setImageloaderManager(mImageloaderManager);
			mMemberimgListView.bindMemberLinearLayout(mMemberAdapter);
		}else{
			mMemberAdapter.updata(MemberList);
			mMemberimgListView.bindMemberLinearLayout(mMemberAdapter);
		}
		
	}
	
	/** 
     * 根据子项计算并设置ListView的高度 
     * @Title: setListViewHeightBasedOnChildren 
     * @param listAdapter   
     * @return void
     */
	public void setListViewHeightBasedOnChildren(ChatAllHistoryAdapter listAdapter) {  
        if (listAdapter == null) {  
            // pre-condition  
            return;  
        }  
  
        // Each row is built through the adapter and measured with measure(0, 0), which is
        // MeasureSpec.UNSPECIFIED in both directions, so every row reports its natural height.
        int totalHeight = 0;  
        for (int i = 0; i < listAdapter.getCount(); i++) {  
            View listItem = listAdapter.getView(i, null, mMemberListView);  
            listItem.measure(0, 0);    
            totalHeight += listItem.getMeasuredHeight();  
        }  
  
        ViewGroup.LayoutParams params = mMemberListView.getLayoutParams();  
        // Example: three rows of 120px with a divider padding of 10 give 360 + 10 × 2 = 380, and
        // the 30 below makes 410. With no rows, count minus one is -1, so the result is 30 minus
        // one padding.
        params.height = totalHeight + (mMemberListView.getDividerPadding() * (listAdapter.getCount() - 1));  
        //params.height最后得到整个ListView完整显示需要的高度  
        params.height += 30;
        mMemberListView.setLayoutParams(params);  
    }  
	
	
	private void loadClassMember() {
		conversationList = loadConversationsWithRecentChat();
		// FensaLorApplication's shared image loader is passed here, not the mImageloaderManager
		// field that the other adapters use.
		mAdapter = new ChatAllHistoryAdapter(mContext, 1, conversationList, FensaLorApplication.mImageloaderManager);
		mAdapter.setUserinfo(mUserInfo);
		setListViewHeightBasedOnChildren(mAdapter);
		mMemberListView.setAdapter(mAdapter);;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The conversation list is reloaded on every resume, so chats that arrived while another
		// screen was open show up.
		refresh();
		getPreferenceInfo();
	}
	
	/**
	 * 刷新页面
	 */
	public void refresh() {
		// The list is refilled in place, so the field keeps pointing to the same list object that
		// loadClassMember passed to mAdapter.
		conversationList.clear();
		
		conversationList.addAll(loadConversationsWithRecentChat());
		setListViewHeightBasedOnChildren(mAdapter);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personallayout:
			Intent intent = new Intent(mContext,EditClassInfoActivity.class);
			intent.putExtra("clazzinfo", mClazzInfo);
			intent.putExtra("userinfo", mUserInfo);
			// Request code 10001 is matched in onActivityResult, which reads the edited class info
			// back.
			startActivityForResult(intent, 10001);
			break;
		case R.id.memberimglistview:
			Intent memberintent = new Intent(mContext,ClassMemberListActivity.class);
			memberintent.putExtra("userinfo", mUserInfo);
			startActivityForResult(memberintent, Constant.GETCLASSMENMER_REQUESTCODE);
			break;
		case R.id.schoolmasterlayout:
			//添加跳转到聊天界面
			if (mSchoolMasterInfo == null)// 校长或班主任信息还没取到
				break;
			// The contact's circle token is sent as userId. getSchoolMasterResult and
			// getHeadTeacherResult set it from the chat user key.
			Intent chatIntent = new Intent(mContext,ChatActivity.class);
			chatIntent.putExtra("nick", mSchoolMasterInfo.getFullName());
			chatIntent.putExtra("toicon", mSchoolMasterInfo.getHeadPhotoUrl());
			chatIntent.putExtra("userinfo", mUserInfo);
			chatIntent.putExtra("userId",mSchoolMasterInfo.getCircleToken());
			startActivity(chatIntent);
			break;
		case R.id.memberlayout:
			Intent memberListIntent = new Intent(mContext,ClassMemberListActivity.class);
			memberListIntent.putExtra("userinfo", mUserInfo);
			startActivityForResult(memberListIntent, Constant.GETCLASSMENMER_REQUESTCODE);
			break;

		default:
			break;
		}
	}

	/**
	 * Applies the same role rules as setViewOnclickListener, except that it leaves the member row
	 * alone and sets no listeners on members or refresh. Later blocks override earlier ones: for a
	 * parent, the else branch hides mToplayout and the isparent block shows it again.
	 */
	public void setViewShow2() {
		if (isTeacher){
			mPersonallayout.setOnClickListener(this);
		}else{
			mArrow.setVisibility(View.GONE);
			mClassmember.setText("学校成员");
			mToplayout.setVisibility(View.GONE);
		}
		if (!isSchoolMaster) {
			mSchoolmasterlayout.setOnClickListener(this);
		}else {
			mSchoolmasterlayout.setVisibility(View.GONE);
			newmessagelayout.setVisibility(View.GONE);
		}
		if (isparent || isTeacher){
			mToplayout.setVisibility(View.VISIBLE);
		}
		if (isTeacher){
			mClassmember.setText("班级成员");
			mArrow.setVisibility(View.VISIBLE);
			mSchoolmasterlayout.setVisibility(View.VISIBLE);
		}
		if (isparent){
			mSchoolmasterlayout.setVisibility(View.VISIBLE);
		}
	}
	

	@Override
	protected void setViewOnclickListener() {
		// Order matters because later blocks overwrite earlier ones. Trace for a school master who
		// is neither teacher nor parent: the else branch hides the arrow, labels the row "学校成员",
		// hides mToplayout and shows the member row. Then the school-master row and
		// newmessagelayout are hidden, and no later block changes them.
		if (isTeacher){
			mPersonallayout.setOnClickListener(this);
		}else{
			mArrow.setVisibility(View.GONE);
			mClassmember.setText("学校成员");
			mToplayout.setVisibility(View.GONE);
			mMemberlayout.setVisibility(View.VISIBLE);
		}
		if (!isSchoolMaster) {
			mSchoolmasterlayout.setOnClickListener(this);
		}else {
			mSchoolmasterlayout.setVisibility(View.GONE);
			newmessagelayout.setVisibility(View.GONE);
		}
		if (isparent || isTeacher){
			mToplayout.setVisibility(View.VISIBLE);
		}
		if (isTeacher){
			mClassmember.setText("班级成员");
			mArrow.setVisibility(View.VISIBLE);
			mSchoolmasterlayout.setVisibility(View.VISIBLE);
		}
		if (isparent){
			mSchoolmasterlayout.setVisibility(View.VISIBLE);
			mMemberlayout.setVisibility(View.GONE);
			mArrow.setVisibility(View.GONE);
		}
		mMemberimgListView.setOnClickListener(this);
		mMemberlayout.setOnClickListener(this);
		mScrollview.setOnRefreshListener(this);
		// Opens a chat for the clicked recent conversation. A conversation that belongs to the
		// user's own account only shows a toast.
		mMemberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 进入聊天页面
				EMConversation conversation = (EMConversation) mAdapter.getItem(position-1);
				// 获取用户username或者群组groupid
				EMMessage lastMessage = conversation.getLastMessage();
				String username = conversation.getUserName();
				if (!username.equals(FensaLorApplication.getInstance().getUserName())) {
					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra("userinfo", mUserInfo);
					EMContact emContact = null;
					// Linear search over every joined group. A conversation whose user name equals
					// a group id opens as a group chat, with chatType 2 plus the group id and
					// name.
					List<EMGroup> grouplist = EMGroupManager.getInstance().getAllGroups();
					for (EMGroup emGroup : grouplist) {
						if (emGroup.getGroupId().equals(username)) {
							emContact = emGroup;
							break;
						}
					}
					if (emContact != null && emContact instanceof EMGroup) {
						intent.putExtra("chatType", 2);
						intent.putExtra("groupId", ((EMGroup) emContact).getGroupId());
						intent.putExtra("nick", ((EMGroup) emContact).getGroupName());
					} else {
						// When the last message was sent by this user, the peer's name and icon
						// are read from the "tousername" and "toicon" attributes. Otherwise they
						// come from "username" and "icon". A missing attribute gives "".
						if (lastMessage.getFrom().equals(mUserInfo.getEasemobUser())){
                        	intent.putExtra("nick",lastMessage.getStringAttribute("tousername",""));
                        	intent.putExtra("toicon",lastMessage.getStringAttribute("toicon",""));
						}else{
                        	intent.putExtra("nick",lastMessage.getStringAttribute("username",""));
                        	intent.putExtra("toicon",lastMessage.getStringAttribute("icon",""));
						}
						intent.putExtra("userId", username);
						// This is null when the peer's member list has not been loaded yet, or
						// when the peer is in no member response.
						intent.putExtra("memberinfo",mClassMemberMap.get(username));
					}
					startActivity(intent);
				} else {
					Toast.makeText(mContext, "不能和自己聊天", Toast.LENGTH_SHORT).show();
				}

			}

		});
	}

	/**
	 * A network result is saved to the "classinfo" file before parsing. A write failure is only
	 * logged, and parsing still goes on.
	 */
	public void getClazzInfoSuccess(boolean formCache,String result){
		if (!formCache){
			try {
				mfileUtils.writeSDFile("classinfo", result);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		JsonUtil jsonUtil = new JsonUtil();
		// The anonymous TypeToken subclass keeps the full generic type, so Gson can build the
		// nested DataOfSend body.
		Type dataType = new TypeToken<DataOfSend<ResponseBaseInfo, DataOfSend.ClassJ>>(){}.getType();
		DataOfSend<ResponseBaseInfo, DataOfSend.ClassJ> parserResut = jsonUtil.parserResut(dataType, result);
		// On failure mClazzInfo keeps its old value and the header is not redrawn.
		if (checkGetSuccess(parserResut)){
			mClazzInfo = parserResut.getBody().getClazz();
			setClazzInfoToView();
		}
	}

	public void setClazzInfoToView() {
		// A null class info, for example from a result Intent without a "classinfo" extra, shows a
		// toast instead of clearing the header.
		if (mClazzInfo == null){
			Toast.makeText(getActivity(), "数据获取失败，请刷新", Toast.LENGTH_LONG).show();
		}else{
			mClassname.setText(mClazzInfo.getName());
			mImageloaderManager.displayImage(mClazzInfo.getHeadImage(), mClassimg);
			mClassslogan.setText(mClazzInfo.getDeclaration());
		}
		
	}

	public void getClazzInfo(){
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getClazzInfoInterface");
		CommonJson classOfSend = new CommonJson();
		classOfSend.setClassId(Integer.valueOf(mclassId));
		HttpConnectService conn = new HttpConnectService(mHandler, mContext);
		// The response is delivered to mHandler, which routes it to getClazzInfoSuccess.
		conn.getClazzInfo(baseInfo,classOfSend);
	}

	private void getAdvList(){
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getAdvListInterface");
		CommonJson classOfSend = new CommonJson();
		// Asks for the first page only: start index 0 and three adverts.
		classOfSend.setStartIdx(0);
		classOfSend.setPageNum(3);
		classOfSend.setType("1");//取类型为1的广告
		HttpConnectService conn = new HttpConnectService(mHandler, mContext);
		conn.commonInterface(baseInfo,classOfSend,Constant.GETADVLIST_SUCCESS,"/Circle/interface/adv/getAdvListInterface.do");
	}
	

	private void getAdvListResult(boolean fromCache,String result) {
		Log.i("getAdvListResult","getAdvListResult");
		// The pull-down indicator on the scroll view is stopped here as soon as the advert
		// response arrives, whether or not parsing succeeds. No other method in this class calls
		// onRefreshComplete.
		mScrollview.onRefreshComplete();
		JsonUtil jsonUtil1 = new JsonUtil();
		Type dataType = new TypeToken<DataOfSend<ResponseBaseInfo, CommonForJson<Adverts>>>(){}.getType();
		DataOfSend<ResponseBaseInfo, CommonForJson<Adverts>> parserResut1 = jsonUtil1.parserResut(dataType, result);
		if(checkGetSuccess(parserResut1)){
			CommonForJson<Adverts> body = parserResut1.getBody();
			ArrayList<Adverts> newslist = body.getList();
			setAdvertToView(newslist);
		}
		
	}

	private void setAdvertToView(ArrayList<Adverts> arrayList) {
		// A new adapter is built on every result, so old advert data is dropped and not merged.
		mAdvertAdapter = new Adapter_Advert<List<Adverts>>(mContext,"最新消息");
		mAdvertAdapter.setImageloaderManager(mImageloaderManager);
		mAdvertAdapter.setData(arrayList);
		mAdvertlistview.setAdapter(mAdvertAdapter);
	}

	private void getMembers() {
		HttpConnectService conn = new HttpConnectService(mHandler, mAc);
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		// Teachers fetch their class members by class id. School masters fetch the head-teacher
		// list with an empty body. Both replies use GETCLASSMEMBER_SUCCESS, so
		// getClazzMemberResult handles both. Other roles send nothing.
		if (isTeacher) {
			baseInfo.setId("getClazzMemberInterface");
			CommonJson classJ = new CommonJson();
			classJ.setClassId(Integer.valueOf(mclassId));
			conn.commonInterface(baseInfo, classJ, Constant.GETCLASSMEMBER_SUCCESS, "/Circle/interface/clazz/getClazzMemberInterface.do","|classId|");
		} else if (isSchoolMaster) {
			baseInfo.setId("getHeadTeacherListInfo");
			conn.commonNoBodyInterface(baseInfo, new Body(), Constant.GETCLASSMEMBER_SUCCESS, "/Circle/interface/user/getHeadTeacherListInfo.do");
		}
		
	}

	private void getHeadTeacher() {
		if (isparent){
			HttpConnectService conn = new HttpConnectService(mHandler, mAc);
			RequestBaseInfo baseInfo = getRequestBaseInfo();
			baseInfo.setId("getHeadTeacherInfo");
			// The reply is routed to getHeadTeacherResult through GETTEACHERMASTER_SUCCESS.
			conn.commonNoBodyInterface(baseInfo, new Body(), Constant.GETTEACHERMASTER_SUCCESS, "/Circle/interface/user/getHeadTeacherInfo.do");
		}
	}

	private void getSchoolMaster() {
		// The role is read from mUserInfo here, not from the isTeacher field; loadUserTypeView
		// checks the field before calling.
		if(mUserInfo.isTeacher()){
			HttpConnectService conn = new HttpConnectService(mHandler, mAc);
			RequestBaseInfo baseInfo = getRequestBaseInfo();
			baseInfo.setId("getSchoolMasterInfo");
			CommonJson classJ = new CommonJson();
			classJ.setClassId(Integer.valueOf(mclassId));
			conn.commonInterface(baseInfo, classJ, Constant.GETSCHOOLMASTER_SUCCESS, "/Circle/interface/user/getSchoolMasterInfo.do","|classId|");
		}
	}


	private void getClazzMemberResult(boolean fromCache,String result) {
		JsonUtil jsonUtil2;
		jsonUtil2 = new JsonUtil();
		Type dataType2 = new TypeToken<DataOfSend<ResponseBaseInfo, ClassMembers>>(){}.getType();
		DataOfSend<ResponseBaseInfo, ClassMembers> parserResut2 = jsonUtil2.parserResut(dataType2, result);
		if(checkGetSuccess(parserResut2)){
			ClassMembers body = parserResut2.getBody();
			ArrayList<MemberInfo> members = body.getList();
			mslist = members.size();
			// The recent-chat list is hidden when the member response is empty and shown when it
			// has members.
			if(mslist > 0){
				mMemberListView.setVisibility(View.VISIBLE);
			}else
			mMemberListView.setVisibility(View.GONE);
			// For school masters each entry's full name is copied into lastName, which the avatar
			// adapter and chat screens read.
			if (isSchoolMaster){
				for (MemberInfo classMemberInfo : members) {
					classMemberInfo.setLastName(classMemberInfo.getFullName());
				}
			}
			// The map is filled before the avatars, and a network result then calls refresh so the
			// conversation list redraws with the new members.
			getNickNamesMap(fromCache,members);
			loadClassMemberImg(members);
			
		}
	}
	
	private void getNickNamesMap(boolean fromCache,ArrayList<MemberInfo> members) {
		if (mClassMemberMap == null){
			mClassMemberMap = new HashMap<String, MemberInfo>();
		}
		Log.i("schoolpaper","mClassMemberMap == "+members.size());
		// Keys are circle tokens, so a duplicate token replaces the earlier member. Entries are
		// only added, never removed, so members from older responses remain.
		for (MemberInfo classMemberInfo : members) {
			mClassMemberMap.put(classMemberInfo.getCircleToken(), classMemberInfo);
		}
		// Only network results trigger refresh; a cached result leaves the conversation list as it
		// is.
		if (!fromCache){
			refresh();
		}
	}

	private void getSchoolMasterResult(boolean fromCache, String result) {
		JsonUtil jsonUtil2;
		jsonUtil2 = new JsonUtil();
		Type dataType3 = new TypeToken<DataOfSend<ResponseBaseInfo, CommonForJson<MemberInfo>>>(){}.getType();
		DataOfSend<ResponseBaseInfo, CommonForJson<MemberInfo>> parserResut = jsonUtil2.parserResut(dataType3, result);
		mLoadinglayout.setVisibility(View.GONE);
		if(checkGetSuccess(parserResut)){
				CommonForJson<MemberInfo> body = parserResut.getBody();
				// The chat user key from the body is stored as the circle token, so the
				// school-master row click and the map lookup in the chat list both use the chat
				// account.
				mSchoolMasterInfo = body.getMasterInfo();
				mSchoolMasterInfo.setCircleToken(body.getEasemobUserKey());
				mSchoolmaster.setText(mSchoolMasterInfo.getFullName());
				mSchoolMasterInfo.setLastName(mSchoolMasterInfo.getFullName());
				ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();
				// The single contact is wrapped in a list so getNickNamesMap can add it to the
				// same token map as the class members.
				members.add(mSchoolMasterInfo);
				getNickNamesMap(fromCache,members);
		}
	}
	
	private void getHeadTeacherResult(boolean fromCache, String result) {
		JsonUtil jsonUtil2;
		jsonUtil2 = new JsonUtil();
		Type dataType3 = new TypeToken<DataOfSend<ResponseBaseInfo, CommonForJson<MemberInfo>>>(){}.getType();
		DataOfSend<ResponseBaseInfo, CommonForJson<MemberInfo>> parserResut = jsonUtil2.parserResut(dataType3, result);
		mLoadinglayout.setVisibility(View.GONE);
		if(checkGetSuccess(parserResut)){
				CommonForJson<MemberInfo> body = parserResut.getBody();
				// Same flow as getSchoolMasterResult, except the contact is read from the teacher
				// field of the body.
				mSchoolMasterInfo = body.getTeacher();
				mSchoolMasterInfo.setCircleToken(body.getEasemobUserKey());
				mSchoolmaster.setText(mSchoolMasterInfo.getFullName());
				mSchoolMasterInfo.setLastName(mSchoolMasterInfo.getFullName());
				ArrayList<MemberInfo> members = new ArrayList<MemberInfo>();
				members.add(mSchoolMasterInfo);
				getNickNamesMap(fromCache,members);
		}
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. For 10001 the edited class arrives under
		// "classinfo", the preferences are read again, and the header is redrawn.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10001:
				mClazzInfo = (ClassInfo) data.getSerializableExtra("classinfo");
				getPreferenceInfo();
				setClazzInfoToView();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 获取所有会话
	 * 
	 * @return 按最后一条消息时间排序的会话列表
	 */
	private ArrayList<EMConversation> loadConversationsWithRecentChat() {
        // 获取所有会话，包括陌生人
        Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
        // 过滤掉messages size为0的conversation
        ArrayList<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Iterating a Hashtable's values view is not synchronized by itself. Holding the table's
        // lock blocks other synchronized Hashtable operations until the loop ends.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                if (conversation.getAllMessages().size() != 0) {
                	EMMessage message = conversation.getLastMessage();
                	// A missing messageType reads as 6, so messages without the attribute pass the
                	// filter below.
                	int intAttribute = message.getIntAttribute("messageType", 6);
                	// 只保留非群聊的普通消息，并过滤掉admin发来的消息
                    if(intAttribute == 6 && !conversation.getIsGroup() && !message.getFrom().equals("admin")){
                    	// Each pair uses its last message time as the sort key.
                    	sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(), conversation));
                    }
                }
            }
        }
        try {
            // If sorting throws, the error is only logged and the list keeps its unsorted order.
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<EMConversation> list = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            list.add(sortItem.second);
        }
        return list;
	}
	
	
	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
            // Sorts newest first. Example: for times 100 and 200, compare(100-pair, 200-pair)
            // returns 1, so the 200 conversation comes before the 100 one.
            Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
                @Override
                public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                    // The values are compared with longValue, because == on two Long objects
                    // compares references, not values.
                    if (con1.first.longValue() == con2.first.longValue()) {
                        return 0;
                    } else if (con2.first > con1.first) {
                        return 1;
                    } else {
                        return -1;
                    }
                }

            });
	}
	
	public String getString(){
		// Reads the raw resource as GBK text. Lines are joined without separators, so "a" and "b"
		// on two lines come back as "ab". Read errors are logged and whatever was read so far is
		// returned.
		InputStream inputStream = mContext.getResources().openRawResource(R.raw.ml);
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream,"gbk");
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
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}



	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		Log.i("onPullDownToRefresh", "onPullDownToRefresh");
		// Pull-down repeats the role requests, rebuilds the chat adapter and fetches members and
		// adverts again. It does not re-read preferences, so the class id stays the one read
		// earlier.
		loadUserTypeView();
		loadClassMember();
		getMembers();
		getAdvList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		
	}

	@Override
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		// The collections are cleared before their fields are set to null, so any other holder of
		// the same list or map sees them empty.
		if (conversationList != null){
			conversationList.clear();
		}
		if (mClassMemberMap != null){
			mClassMemberMap.clear();
		}
		
		
		mMainView = null;
		mClassimg = null;
		mIndicatorimg = null;
		mClassname = null;
		classnumber = null;
		mClassslogan = null;
		mContentviewpaper = null;
		mAdvertlistview = null;
		mMemberListView = null;
		mIndicatorimg1 = null;
		mIndicatorimg2 = null;
		mAdvertAdapter = null;
		mScrollview = null;
		mMemberimgListView = null;
		mToplayout = null;
		mScreenInformationUtil = null;
		mPersonallayout = null;
		mClazzInfo = null;
		mMemberlayout = null;
		mMessageAdapter = null;
		mMemberAdapter = null;
		mArrow = null;
		mClassmember = null;
		mRotateimg = null;
		mOperatingAnim = null;
		mLoadinglayout = null;
		mAdapter = null;
		conversationList = null;
		mClassMemberMap = null;
		mSchoolmasterlayout = null;
		mSchoolmaster = null;
		mSchoolMasterInfo = null;
		mUnread_msg_number = null;
		
	}

	@Override
	public void readCache() {
	}

	
	public void hideAllView() {
		// Only the scroll view is hidden. INVISIBLE keeps its space in the layout.
		mScrollview.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("家校通");
		// The right title button opens WebActivity with the title "OA" and a fixed url passed as
		// extras.
		mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开OA网页
				Intent intent = new Intent(getActivity(), WebActivity.class);
				intent.putExtra("title","OA");
				intent.putExtra("url","http://oa.example");
				startActivity(intent);
			}
		});
		// 有权限的用户显示OA按钮，否则隐藏右侧按钮
		if (mUserInfo != null && (isTeacher || isSchoolMaster || isAdministrator)) {
			mTitle.setRightButtonText("OA");
		} else {
			mTitle.setRightButtonVisibility(View.GONE);
		}
	}

	
	/**
	 * Keeps the two indicator dots in step with the feature pager. As a non-static inner class it
	 * also holds a reference to the fragment, and its own mContext field hides the fragment's.
	 */
	class ViewPaperChangeListener implements ViewPager.OnPageChangeListener{

		ImageView mIndicator1;
		ImageView mIndicator2;
		Context mContext;
		
		public ViewPaperChangeListener(Context context,ImageView indicator1,ImageView indicator2) {
			mContext = context;
			mIndicator1 = indicator1;
			mIndicator2 = indicator2;
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int index) {
			// Page 0 gives indicator1 "dot" and indicator2 "dot_focus". Every other index swaps
			// the two, and with two pages that index can only be 1.
			if (index == 0){
				mIndicator1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot));
				mIndicator2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot_focus));
			}else{
				mIndicator2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot));
				mIndicator1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.dot_focus));
			}
		}
		
	}
	
}
