/*
 * Runs one circle's post screen: a header with the circle's counts, picture, follow button and
 * pinned post titles, above a pull-to-refresh list of posts sorted in one of three orders.
 * initialize reads the circle from the intent, fills the header and sends two requests: the circle
 * detail (tag 1) and the first page of posts (tag 2). Replies from HttpConnectService arrive on
 * mHandler, which uses msg.what to pick the parse method that updates the lists and adapters.
 * currentIndex picks the order for refresh and loadmore, and the paging fields mStartIdx, mPageNum
 * and isRefresh come from ActivitySupport. When a guest tries to post or follow, login is started
 * with request codes 1 and 2, and onActivityResult finishes that action.
 */
package com.fensalor.activitys.studyactivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_BaseData;
import com.fensalor.adapters.Adapter_HotNote;
import com.fensalor.adapters.Adapter_TopNote;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.circle.CircleInfo;
import com.fensalor.infos.circle.Post;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UpToDateAnswerActivity extends ActivitySupport implements OnClickListener{
	
	private LinearLayout listViewHead;	
	private ListView listView, topListView, hotnoteListView;
	/**
	 * Current sort order, 1, 2 or 3; the same number is sent as orderBy by refresh and loadmore.
	 */
	private int currentIndex = 1;
	private LinearLayout topLayout, operate_layout, searchlayout;

	private TextView jianghua_btn, newasswer_btn, newsent_btn, moregroupbtn,
			attentionNum, postReplyNum, postNum, circleName;
	
	private ImageView attentionbtn, more1, myCirclePicc;

	private Adapter_HotNote<List<Post>> hotNoteAdapter;
	private Adapter_TopNote<List<Post>> topAdapter;
	private ArrayList<Post> hotNoteList, topNoteList;
	private String orderby = "1";
	/**
	 * isExpand is true while every pinned title is visible; the first tap on the expand row
	 * collapses the list.
	 */
	private boolean isExpand = true, isFavor;
	//记录三个页面当前的数据
	private CircleInfo topCircle, hotCircle, mCircleInfo;
	private boolean reConnectDtail = false;

	private Dialog mDialog;
	private boolean reConnectNotes = false;
	/**
	 * Set by the first detail reply and the first list reply; nothing clears them, so once both
	 * have come back, every later message also dismisses the dialog.
	 */
	private boolean httprequest1finish =false, httprequest2finish = false;
	private RelativeLayout moregroupbtnlayout;
	
	/**
	 * The circle id from the intent; every request sends it, and so do the search and new-post
	 * screens.
	 */
	private String postTypeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uptodateanswer);
		
		initialize();
	}

	@Override
	public void initialize() {
		// The launching intent must carry a bundle named "bundle" holding a parcelable "circle";
		// without them this line or the next throws.
		Bundle	b = getIntent().getBundleExtra("bundle");
		CircleInfo circleInfo = b.getParcelable("circle");
		postTypeId = circleInfo.id;
		isFavor =b.getBoolean("isfavor", false);
		// The handler must exist before any request, because each HttpConnectService is built with
		// mHandler; views must be found before listeners and adapters are attached to them.
		createHandler();
		findViewByids();
		setViewListener();
		setInitListView();
		
		// The header is filled from the intent's circle straight away, and loadCircleDetail
		// overwrites it once the detail request returns; a guest gets it too, so topCircle is set
		// when a follow after logging in comes back.
		getCircleDetail();
		
		attentionNum.setText(circleInfo.attentionNum);
		postReplyNum.setText(circleInfo.postReplyNum);
		postNum.setText(circleInfo.postNum);
		circleName.setText(circleInfo.name);
		
		mImageloaderManager.displayImage(circleInfo.image, myCirclePicc);
		if(isFavor){
			attentionbtn.setImageResource(R.drawable.btn_attentionnone2);
		}
		// First page in order 1, which matches the starting value of currentIndex.
		getNoteofCircle("1");
	}

	@Override
	public void findViewByids() {
		listViewHead = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.uptodateanswer_head, null);
		mPullListView = (PullToRefreshListView) findViewById(R.id.hotnotelistview);
		listView = mPullListView.getRefreshableView();
		listView.addHeaderView(listViewHead);
		// Both this field and topListView are looked up by the same id in the inflated header, so
		// they refer to one view.
		hotnoteListView = (ListView) listViewHead.findViewById(R.id.topnotelistview);
		searchlayout = (LinearLayout) listViewHead.findViewById(R.id.searchlayout);
		topLayout =  (LinearLayout)listViewHead.findViewById(R.id.topnotelayout);
		operate_layout = (LinearLayout) findViewById(R.id.operatelayout);
		jianghua_btn = (TextView) findViewById(R.id.jianghua_btn);
		newasswer_btn = (TextView) findViewById(R.id.newasswer_btn);
		newsent_btn = (TextView) findViewById(R.id.newsent_btn);
		
		topListView = (ListView) listViewHead.findViewById(R.id.topnotelistview);
		attentionNum = (TextView) listViewHead.findViewById(R.id.attentionnum);
		postReplyNum = (TextView) listViewHead.findViewById(R.id.postreplynum);
		postNum = (TextView) listViewHead.findViewById(R.id.postnum);
		circleName = (TextView) listViewHead.findViewById(R.id.circlename);
		attentionbtn = (ImageView) listViewHead.findViewById(R.id.attentionbtn);
		myCirclePicc = (ImageView) listViewHead.findViewById(R.id.mycirclepic);
		moregroupbtnlayout =(RelativeLayout) findViewById(R.id.moregroupbtnlayout);
		
		moregroupbtn = (TextView) findViewById(R.id.moregroupbtn);
		more1 = (ImageView) findViewById(R.id.more1);
		
		// BOTH lets the list be pulled down to refresh and up to load more, which reach refresh
		// and loadmore.
		mPullListView .setMode(PullToRefreshBase.Mode.BOTH);
	}
	
	public void toGroupActivity(View v) {
		Intent intent = new Intent(this,GroupActivity.class);
		startActivity(intent);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.uptodateanswer));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				this.getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				this.getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
		// The post button is added only for a logged-in user whose type is not 1.
		if(mUserInfo != null && mUserInfo.getType() != 1){
			mTitle.setRightButtonText("发帖");
			mTitle.setRightButtonOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mUserInfo == null) {
						gotoLogin(1);
					} else {
						Intent intent = new Intent(UpToDateAnswerActivity.this, SendNoteActivity.class);
						intent.putExtra("postTypeId", postTypeId);
						startActivity(intent);
					}
				}
			});
		}
	
		// Tapping the title opens the sort menu; each sort button in onClick hides it again.
		mTitle.setTitleButtonOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				operate_layout.setVisibility(View.VISIBLE);
			}
		});
		
		mTitle.findViewById(R.id.soreimg).setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 comes from the post button's login and code 2 from a guest's follow tap; after a
		// successful login the interrupted action goes ahead.
		if (resultCode == RESULT_OK) {
			init();
			if(requestCode ==1){
				Intent intent = new Intent(UpToDateAnswerActivity.this, SendNoteActivity.class);
				intent.putExtra("postTypeId", postTypeId);
				startActivity(intent);
			}
			
			if(requestCode ==2){
				init();
				attentionPost(postTypeId);
			}
		}
	}

	@Override
	public void setViewListener() {
		super.setViewListener();
		jianghua_btn.setOnClickListener(this);
		newasswer_btn.setOnClickListener(this);
		newsent_btn.setOnClickListener(this);
		searchlayout.setOnClickListener(this);
		attentionbtn.setOnClickListener(this);
		
		moregroupbtnlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int count = topLayout.getChildCount();
				// Collapsing hides children from index 3 onward. With five pinned titles, indexes
				// 3 and 4 are hidden and the first three stay visible.
				if (isExpand) {
					for (int i = 3; i < count; i++) {
						topLayout.getChildAt(i).setVisibility(
								View.GONE);
					}
					moregroupbtn.setText("展开");
					more1.setImageResource(R.drawable.greendown);
				} else {
					// Expanding starts at index 0, so every title is made visible again.
					for (int i = 0; i < count; i++) {
						topLayout.getChildAt(i).setVisibility(
								View.VISIBLE);
					}
					moregroupbtn.setText("收起");
					more1.setImageResource(R.drawable.greenup);
				}
				isExpand = !isExpand;
				hotNoteAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A reply that comes after ReleaseObjects (the screen was left) has nothing to show.
				if (mPullListView == null) {
					return;
				}
				// An empty reply ends the pull animation but does not close the loading dialog.
				if(msg == null ||msg.obj == null){
					if(mPullListView != null)
						mPullListView.onRefreshComplete();
					return;
				}
				String result = msg.obj.toString();
				super.handleMessage(msg);
				// The cases match the request tags passed to commonInterface: 1 is circle detail,
				// 2 is a page of posts, 3 is the follow toggle.
				switch (msg.what) {
				// 请求说说，走这里
				case 1:
					httprequest1finish = true;
					getCircleDetailResult(result);
					break;
				case 2:
					httprequest2finish = true;
					getNoteOfCircleResult(result);
					break;
				case 3:
					if (mDialog != null)
						mDialog.dismiss();
					attentionPostResult(result);
					break;
				// 连接超时
				case Constant.HTTP_TIMEOUT:
					if (mDialog != null)
						mDialog.dismiss();
					showConnectTimeOut();
					break;
				}
				
				if (httprequest1finish   && httprequest2finish) {
					if (mDialog != null) {
						mDialog.dismiss();
					}
				}
				// Every handled reply ends the pull-to-refresh animation, whichever request it
				// answered.
				mPullListView.onRefreshComplete();
			}
		};
	}
	
	/**
	 * Both lists start empty. The pinned list sits in the header and the post list is the pull
	 * list's own adapter; later replies only fill these same ArrayLists and notify.
	 */
	private void setInitListView() {
		topNoteList = new ArrayList<Post>();
		topAdapter = new Adapter_TopNote<List<Post>>(this, mCircleInfo);
		topAdapter.setMuserInfo(mUserInfo);
		topAdapter.setExpand(true);
		topAdapter.setData(topNoteList);
		topAdapter.setImageloaderManager(mImageloaderManager);
		topListView.setAdapter(topAdapter);
		topAdapter.setCircle(circleName.getText().toString());
		setListViewHeight(topListView, topAdapter);

		hotNoteList = new ArrayList<Post>();
		hotNoteAdapter = new Adapter_HotNote<List<Post>>(this, mCircleInfo);
		hotNoteAdapter.setData(hotNoteList);
		hotNoteAdapter.setMuserInfo(mUserInfo);
		hotNoteAdapter.setImageloaderManager(mImageloaderManager);;
		mPullListView.setAdapter(hotNoteAdapter);
	}
	
	@SuppressWarnings("rawtypes")
	public void setListViewHeight(ListView listview, Adapter_BaseData listAdapter) {
        if (listAdapter != null) {    
            int totalHeight = 0;  
            for (int i = 0; i < listAdapter.getCount(); i++) {
                View listItem = listAdapter.getView(i, null, listview);
                // Measuring with 0,0 (unspecified) gives each row the height it wants with no
                // limit from the parent.
                listItem.measure(0, 0);  
                totalHeight  += listItem.getMeasuredHeight(); 
            }  
            ViewGroup.LayoutParams params = listview.getLayoutParams();  
            params.height = totalHeight+ (listview.getDividerHeight() * (listAdapter.getCount()-1));
            params.height +=30;
            listview.setLayoutParams(params);  
        }  
    }
  
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Search opens in this circle's scope.
		case R.id.searchlayout:
			Intent intent = new Intent(this, SearchActivity.class);
			intent.putExtra("postTypeId", postTypeId);
			startActivity(intent);
			break;
		case R.id.newasswer_btn:
			operate_layout.setVisibility(View.GONE);
			// Tapping the order already shown only closes the menu and sends no request.
			if(currentIndex !=2){
				currentIndex =2;
				mTitle.setTitleName(getResourcesString(R.string.new_asswer));
				topListView.setVisibility(View.GONE);
				moregroupbtnlayout.setVisibility(View.GONE);
				// 换一种排序从第一页重新取
				mStartIdx = 0;
				isRefresh = true;
				getNoteofCircle("2");
			}
			break;
		case R.id.newsent_btn:
			operate_layout.setVisibility(View.GONE);
			if(currentIndex !=3){
				currentIndex =3;
				mTitle.setTitleName(getResourcesString(R.string.new_send));
				topListView.setVisibility(View.GONE);
				moregroupbtnlayout.setVisibility(View.GONE);
				mStartIdx = 0;
				isRefresh = true;
				getNoteofCircle("3");
			}
			break;
		case R.id.jianghua_btn:
			operate_layout.setVisibility(View.GONE);
			// Returning to order 1 shows the pinned section again and asks for the circle detail
			// once more, since that reply fills the pinned titles.
			if(currentIndex !=1){
				currentIndex =1;
				topListView.setVisibility(View.VISIBLE);
				moregroupbtnlayout.setVisibility(View.VISIBLE);
				getCircleDetail();
				mStartIdx = 0;
				isRefresh = true;
				getNoteofCircle("1");
				mTitle.setTitleName(getResourcesString(R.string.jinghua_note));
			}
			break;
		case R.id.attentionbtn:
			attentionPost(postTypeId);
			break;
		default:
			break;
		}
	}


	/**
	 * 获取说说详情
	 */
	private void getCircleDetail() {
		RequestBaseInfo baseInfo = getRequestBaseInfo();		
		baseInfo.setId("getposttypesinterface");
		// Each request gets its own connection object but shares mHandler; tag 1 sends the reply
		// to getCircleDetailResult.
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		CommonJson commonjson= new CommonJson();
		commonjson.setPostTypeId(postTypeId);
		
		String	enCode = "|postTypeId|";
		// The enCode string lists the same field names that were set on commonjson.
		conn.commonInterface(baseInfo, commonjson, 1, "/Circle/interface/post/getPostTypeByIdInterface.do", enCode);
	}
	
	private void getNoteofCircle(String orderby) {
		// A new waiting dialog is made for each page request; the handler dismisses it when the
		// list reply, a timeout or a follow reply comes in.
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "加载中。。。");
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}

		RequestBaseInfo baseInfo = getRequestBaseInfo();		
		baseInfo.setId("getposttypesinterface");
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		CommonJson commonjson= new CommonJson();
		commonjson.setPostTypeId(postTypeId);
		// mStartIdx is the offset of the first post wanted and mPageNum the page size; onClick
		// sets the offset back to 0 when the order changes, and loadmore sets it to the number of
		// rows already loaded.
		commonjson.setStartIdx(mStartIdx);
		commonjson.setPageNum(mPageNum);
		commonjson.setOrderBy(orderby);
		String	enCode = "|postTypeId|startIdx|pageNum|orderBy|";
		conn.commonInterface(baseInfo, commonjson, 2, "/Circle/interface/post/getPostListByTypeInterface.do", enCode);
	}
	/**
	 * 获取说说详情
	 * @param result
	 */
	private void getCircleDetailResult(String result) {
		// Type请求的类型
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CircleInfo>>() {
		}.getType();
		// The reply is parsed into a response header plus a CircleInfo body; checkGetSuccess
		// decides whether the body is used at all, so a failed reply changes nothing on screen.
		DataOfSend dataResult = jsonUtil.parserResut(type, result);
		if (checkGetSuccess(dataResult)) {
			// 请求成功，更新UI
			reConnectDtail = true;
			CircleInfo jsonInfo = (CircleInfo) dataResult.getBody();
			loadCircleDetail(jsonInfo);
		}
	}
	
	/**
	 * 获取说说列表
	 * @param result
	 */
	private void getNoteOfCircleResult(String result) {
		
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CircleInfo>>() {
		}.getType();
		DataOfSend dataResult = jsonUtil.parserResut(type, result);
		if (checkGetSuccess(dataResult)) {
			reConnectNotes = true;
			CircleInfo jsonInfo = (CircleInfo) dataResult.getBody();
			loadNoteOfCircle(jsonInfo);
		}

	}
	
	/**
	 * 加载精华说说
	 * @param info
	 */
	@SuppressWarnings("unused")
	private void loadCircleDetail(CircleInfo info) {
		// A null body leaves the header and pinned titles as they were.
		if(info != null){
			topCircle =info;
			attentionNum.setText(info.attentionNum);
			postReplyNum.setText(info.postReplyNum);
			postNum.setText(info.postNum);
			circleName.setText(info.name);
			mImageloaderManager.displayImage(info.image, myCirclePicc);
			// Only the followed state sets the icon here; btn_attentionnone2 is the icon used for
			// a followed circle, as in attentionPostResult.
			if(info.isFavor){
				attentionbtn.setImageResource(R.drawable.btn_attentionnone2);
			}
			
			// The expand button is needed only when more than three pinned posts come.
			if (info.postList.size() <= 3) {
				moregroupbtnlayout.setVisibility(View.GONE);
			} else {
				moregroupbtnlayout.setVisibility(View.VISIBLE);
			}
			// The pinned list is replaced in place, not appended, because each detail reply holds
			// the whole pinned set.
			topNoteList.clear();
			topNoteList.addAll(info.postList);
			topAdapter.notifyDataSetChanged();
			// topLayout is rebuilt from scratch with one inflated title row per pinned post, in
			// list order; the expand row hides or shows these children by their index.
			topLayout.removeAllViews();
			for (final Post post : topNoteList) {
				final LinearLayout item = (LinearLayout) LayoutInflater.from(
						this).inflate(R.layout.item_hotgroup, null);
				TextView title = (TextView) item.findViewById(R.id.notetitle);
				title.setText(post.title);
				topLayout.addView(item);
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(UpToDateAnswerActivity.this, NoteDetailActivity.class);
						// Each row captures its own post, so the tap opens that post's detail
						// page.
						intent.putExtra("postId", post.id);
						intent.putExtra("post", post);
						// The circle name is read from the header when the row is tapped, so it
						// reflects the latest detail reply.
						intent.putExtra("cirlcename", circleName.getText().toString());
						startActivity(intent);
					}
				});
			}
		}
		

	}
	
	private void loadNoteOfCircle(CircleInfo info) {
		hotCircle =info;
		//如果是刷新页面
		if(isRefresh && info.list !=null && info.list.size() >0){
			hotNoteList.clear();
		}
		// The adapter gets the latest page's circle data together with the name shown in the
		// header.
		hotNoteAdapter.setCircle(info, circleName.getText().toString());
		
		// On load more the new page is appended after the existing rows.
		hotNoteList.addAll(info.list);
		// hotnoteListView is the header's pinned list, so it is sized by its own rows
		setListViewHeight(hotnoteListView, topAdapter);
		hotNoteAdapter.notifyDataSetChanged();
	}
		
	
	/**
	 * 关注说说
	 * @param postTypeId 说说id
	 */
	private void attentionPost(String postTypeId) {
		// A guest is sent to log in with code 2, and onActivityResult repeats this call after a
		// successful login.
		if (mUserInfo == null) {
			gotoLogin(2);
		} else {
			mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "操作中。。。");
			if (mDialog != null && !mDialog.isShowing()) {
				mDialog.show();
			}
			RequestBaseInfo baseInfo = getRequestBaseInfo();
			baseInfo.setId("attentionPostTypeInterface");
			HttpConnectService conn = new HttpConnectService(mHandler, this);
			CommonJson commonjson = new CommonJson();
			commonjson.setPostTypeId(postTypeId);
			String enCode = "|postTypeId|";
			// Tag 3 sends the reply to attentionPostResult through the handler, which dismisses
			// the dialog first.
			conn.commonInterface(baseInfo, commonjson, 3,
					"/Circle/interface/post/attentionPostTypeInterface.do", enCode);
		}
	}

	/**
	 * 关注说说成功或失败
	 * @param obj
	 */
	private void attentionPostResult(Object obj) {
		String result = (String) obj;
		// Type请求的类型
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonJson>>() {
		}.getType();
		// The body is a CommonJson whose message is shown as a toast on any successful reply, even
		// if the toggle itself failed.
		DataOfSend dataResult = jsonUtil.parserResut(type, result);
		if (checkGetSuccess(dataResult)) {
			CommonJson commonjson = (CommonJson) dataResult.getBody();
			showToast(commonjson.getMessage());
			if(commonjson.isSuccess()){
				// The toggle flips topCircle.isFavor from its last known value, so topCircle must
				// already hold a detail reply. Followed becomes unfollowed with btn_attentioned2,
				// and unfollowed becomes followed with btn_attentionnone2. The same broadcast is
				// sent in both cases.
				if(topCircle.isFavor){
					sendBroadcast(new Intent("com.stuidycircel.attention"));
					topCircle.isFavor=false;
					attentionbtn.setImageResource(R.drawable.btn_attentioned2);
				}else{
					topCircle.isFavor=true;
					sendBroadcast(new Intent("com.stuidycircel.attention"));
					attentionbtn.setImageResource(R.drawable.btn_attentionnone2);
				}
			}
		}

	}

	@Override
	public void refresh() {
		super.refresh();
		// Reloads in the order currently shown; currentIndex 3 sends orderBy "3".
		getNoteofCircle(String.valueOf(currentIndex));
	}

	@Override
	public void loadmore(int startIdx, int pageNum) {
		super.loadmore(startIdx, pageNum);
		// The next page starts right after the loaded rows: with 20 posts shown, the request asks
		// from offset 20.
		mStartIdx = hotNoteList.size();
		getNoteofCircle(String.valueOf(currentIndex));
	}

	@Override
	protected void onDestroy() {
		ReleaseObjects();
		super.onDestroy();
	}

	@Override
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		// Swaps in an empty layout and clears both lists, so the adapters hold no rows once the
		// screen is gone.
		setContentView(R.layout.empty_layout);
		hotNoteList.clear();
		topNoteList.clear();
	}
}
