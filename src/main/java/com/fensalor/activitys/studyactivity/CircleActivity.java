/*
 * Shows study circles in three lists: circles recommended to the user, circles the user follows,
 * and recently viewed posts read from a local database. initialize builds empty lists and
 * adapters, shows a wait dialog and requests the circle lists. Replies arrive on mHandler, where
 * code 1 refills both lists and reloads the viewed posts, and code 2 applies a follow or unfollow
 * to the circle last tapped, held in mCurrentCircleInfo. Pull-to-refresh and the
 * com.stuidycircel.attention broadcast repeat the list request. Each ListView gets an explicit
 * height summed from its rows, and onDestroy closes the database and nulls the views so late
 * replies are dropped.
 */
package com.fensalor.activitys.studyactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshScrollView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_BaseData;
import com.fensalor.adapters.Adapter_MyCircle;
import com.fensalor.adapters.Adapter_TopNote;
import com.fensalor.db.DBManager;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.Body;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.circle.CircleInfo;
import com.fensalor.infos.circle.Post;
import com.fensalor.infos.circle.FensaLorInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CircleActivity extends ActivitySupport implements View.OnClickListener{
	private ListView mRecommend_lv;
	private ListView mAttention_lv;
	private ListView mNearbrowse_lv;
	private LinearLayout mSearchlayout;
	private ArrayList<CircleInfo>mRecommendCircleList;
	private ArrayList<CircleInfo>mAttentionCircleList;
	private Adapter_MyCircle<ArrayList<CircleInfo>> myRecommendAdapter;
	private Adapter_MyCircle<ArrayList<CircleInfo>> myAttentionAdapter;
	private Adapter_TopNote<List<Post>> mLookNearAdapter;
	/**
	 * False means the recommended list shows only its first three rows, which is how it starts; a
	 * click on the expand bar flips it.
	 */
	private boolean mRecommendExpand=false;
	private boolean mAttentionExpand=false;
	private TextView mExpandbtn1;
	private TextView mExpandbtn2;
	private ImageView mExpandimg1;
	private ImageView mExpandimg2;
	/**
	 * The circle whose follow control was tapped last; attentionPostResult acts on it, so only one
	 * tap is tracked and a later tap overwrites it before an earlier reply is handled.
	 */
	private CircleInfo mCurrentCircleInfo;
	private WaittingDialog mDialog;
	private PullToRefreshScrollView mScrollview;
	private RelativeLayout mExpandlayout1;
	private RelativeLayout mExpandlayout2;
	/**
	 * Opened on first use by getNearLook or toClerNearPost and closed only in onDestroy.
	 */
	private DBManager dbManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle);
		initialize();
	}
	@Override
	public void initialize() {
		mRecommendCircleList=new ArrayList<CircleInfo>();
		mAttentionCircleList=new ArrayList<CircleInfo>();
		createHandler();
		findViewByids();
		setViewListener();
		setListViewAdapter();
		mDialog=new WaittingDialog(this, R.style.CustomDialogStyle, "数据加载中。。。");
		if (mDialog!=null&&!mDialog.isShowing()) {
			mDialog.show();
		}
		// The first list request goes out here; the dialog stays up until the handler dismisses it
		// after any reply.
		getCircleList();
		//注册广播
		registerReceiver(myBroadCastReceiver, new IntentFilter("com.stuidycircel.attention"));
		
	}
	@Override
	protected void onDestroy() {
		if (dbManager!=null) {
			dbManager.closeDB();
		}
		//解注册广播
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, which is why a failure here is swallowed.
			unregisterReceiver(myBroadCastReceiver);
		} catch (Exception e) {
		}
		// ReleaseObjects nulls mScrollview, after which mHandler ignores any reply still in
		// flight.
		ReleaseObjects();
		super.onDestroy();
	}
	@Override
	public void findViewByids() {
		mRecommend_lv=(ListView)findViewById(R.id.recommend_lv);
		mAttention_lv=(ListView)findViewById(R.id.attention_lv);
		mNearbrowse_lv=(ListView)findViewById(R.id.nearbrowse_lv);
		mExpandlayout1=(RelativeLayout)findViewById(R.id.expandlayout1);
		mExpandlayout2=(RelativeLayout)findViewById(R.id.expandlayout2);
		mExpandbtn1=(TextView)findViewById(R.id.expandbtn1);
		mExpandbtn2=(TextView)findViewById(R.id.expandbtn2);
		mExpandimg2=(ImageView)findViewById(R.id.expandimg2);
		mExpandimg1=(ImageView)findViewById(R.id.expandimg1);
		mScrollview=(PullToRefreshScrollView)findViewById(R.id.scrollview);
		// BOTH lets a pull at either end start a refresh; both directions reload the whole circle
		// list, there is no paging.
		mScrollview.setMode(PullToRefreshBase.Mode.BOTH);
		mScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				getCircleList();
			}
		});
	}
	public void toMoreCircle(View view) {
		// With no logged-in user (mUserInfo null) only a toast is shown and the more-circles
		// screen is not opened.
		if (mUserInfo==null) {
			showToast("请登陆后查看更多圈子");
		}else {
			Intent intent=new Intent(CircleActivity.this,MoreCircleActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onInflateFinished(TitleView title) {
		this.mTitle=title;
		mTitle.setTitleName(getResourcesString(R.string.title_circle));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, getResources().getDimensionPixelSize(R.dimen.dimen50dp), getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
		mTitle.setRightButtonText("搜索");
		mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CircleActivity.this,SearchCircleActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public void setViewListener() {
		// 展开推荐圈子列表
		mExpandlayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expanding sets the cap to 0 and collapsing sets it back to 3; the height is
				// recomputed each time because setListViewHeight fixed it and the list would
				// otherwise keep its old size.
				if (!mRecommendExpand) {
					myRecommendAdapter.setMaxItems(0);
					setListViewHeight(mRecommend_lv, myRecommendAdapter);
					myRecommendAdapter.notifyDataSetChanged();
					mRecommendExpand=true;
					mExpandbtn1.setText("点击收起");
					mExpandimg1.setImageResource(R.drawable.greenup);
				}else {
					myRecommendAdapter.setMaxItems(3);// 只显示三个
					setListViewHeight(mRecommend_lv, myRecommendAdapter);
					myRecommendAdapter.notifyDataSetChanged();
					mRecommendExpand=false;
					mExpandbtn1.setText("点击展开");
					mExpandimg1.setImageResource(R.drawable.greendown);
				}
			}
		});
		// 展开关注圈子列表
		mExpandlayout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same toggle as for the recommended list, using the followed list's own flag, bar
				// text and arrow.
				if (!mAttentionExpand) {
					myAttentionAdapter.setMaxItems(0);
					setListViewHeight(mAttention_lv, myAttentionAdapter);
					myAttentionAdapter.notifyDataSetChanged();
					mAttentionExpand=true;
					mExpandbtn2.setText("点击收起");
					mExpandimg2.setImageResource(R.drawable.greenup);
					
				}else {
					myAttentionAdapter.setMaxItems(3);// 只显示三个
					setListViewHeight(mAttention_lv, myAttentionAdapter);
					myAttentionAdapter.notifyDataSetChanged();
					mAttentionExpand=false;
					mExpandbtn2.setText("点击展开");
					mExpandimg2.setImageResource(R.drawable.greendown);
				}
				
			}
		});
	}

	@Override
	public void createHandler() {
		// Codes: 1 is the circle list reply, 2 the follow reply, Constant.HTTP_TIMEOUT a timeout;
		// whatever the code, the pull-to-refresh spinner is ended and the wait dialog dismissed
		// after the switch.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A reply that comes after ReleaseObjects (the screen was left) has nothing to show.
				if (mScrollview==null) {
					return;
				}
				switch (msg.what) {
				case 1:
					getCircleListResult(msg.obj);
					break;
				case Constant.HTTP_TIMEOUT:
					// 连接超时
					if (mDialog!=null) {
						mDialog.dismiss();
					}
					showConnectTimeOut();
					break;
				case 2:
					attentionPostResult(msg.obj);
					break;
				}
				if (mScrollview!=null) {
					mScrollview.onRefreshComplete();
				}
				if (mDialog!=null) {
					mDialog.dismiss();
				}
				
			}
		};
	}
	/**
	 * Both adapters start capped at three rows over the still-empty lists, which
	 * loadCircleListView later refills in place.
	 */
	private void setListViewAdapter() {
		myRecommendAdapter=new Adapter_MyCircle<ArrayList<CircleInfo>>(this, "CircleActivity",true);
		myRecommendAdapter.setData(mRecommendCircleList);
		myRecommendAdapter.setImageloaderManager(mImageloaderManager);
		// 只显示3行
		myRecommendAdapter.setMaxItems(3);
		mRecommend_lv.setAdapter(myRecommendAdapter);
		// Measured while the list is empty: with a count of 0 the height is 0 minus one divider
		// plus the 5-pixel slack.
		setListViewHeight(mRecommend_lv, myRecommendAdapter);
		myAttentionAdapter=new Adapter_MyCircle<ArrayList<CircleInfo>>(this, "CircleActivity",true);
		myAttentionAdapter.setData(mAttentionCircleList);
		mAttention_lv.setAdapter(myAttentionAdapter);
		myAttentionAdapter.setImageloaderManager(mImageloaderManager);
		// 只显示三行
		myAttentionAdapter.setMaxItems(3);
		mAttention_lv.setAdapter(myAttentionAdapter);
		setListViewHeight(mAttention_lv, myAttentionAdapter);
		
	}
	/**
	 * Method_Name: setListViewHeight
	 * Function:动态设置ListView的高度
	 * @param listView
	 * @param listAdapter
	 * void
	 */
	public  void setListViewHeight(ListView listView,Adapter_BaseData listAdapter) {
	    // 1获得适配器
		if (listAdapter==null) {
			// A null adapter leaves the layout height untouched.
			return ;
		}
	    // 2获得每一项的布局并测量
	    int totalHeight=0;
	    // Each row is built afresh with no recycled view and measured with 0 for both specs, which
	    // is MeasureSpec UNSPECIFIED, so it reports its natural size; only the rows getCount
	    // reports are summed.
	    for (int i = 0; i < listAdapter.getCount(); i++) {
	        View listItem=listAdapter.getView(i, null, listView);
	        listItem.measure(0, 0);
	        // 2测量item的高度
	        totalHeight+=listItem.getMeasuredHeight();
	    }
	    // 3获得ListView的高度再加上分割线的高度
	    ViewGroup.LayoutParams params=listView.getLayoutParams();
	    // One divider sits between each pair of rows; for example three rows of 80 px with a 2 px
	    // divider give 240 + 2 × 2 = 244, and the next line makes it 249.
	    params.height=totalHeight+listView.getDividerHeight()*(listAdapter.getCount()-1);
	    // Five extra pixels of slack on top of the summed rows and dividers.
	    params.height+=5;
	    // 4设置布局参数
	    listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
	}
	
	// ============================================request-response=========================================================
	
	/**
	 * Method_Name: getCircleList
	 * Function:获取圈子列表,不需要传参
	 * void
	 */
	private void getCircleList() {
		// Takes no parameters; request code 1 makes the handler pass the reply string to
		// getCircleListResult.
		RequestBaseInfo baseInfo=getRequestBaseInfo();
		baseInfo.setId("getposttypesinterface");
		HttpConnectService conn=new HttpConnectService(mHandler, this);
		conn.commonNoBodyInterface(baseInfo, new Body(), 1, "/Circle/interface/post/getPostTypesInterface.do");
		
	}
	
	private void getCircleListResult(Object obj) {
		String result=(String)obj;
		JsonUtil jsonUtil=new JsonUtil();
		// The TypeToken fixes the body type, which is why getBody() can be cast to FensaLorInfo
		// below.
		Type type=new TypeToken<DataOfSend<ResponseBaseInfo,FensaLorInfo>>(){}.getType();
		DataOfSend dataResult=jsonUtil.parserResut(type, result);
		// When checkGetSuccess rejects the reply, neither circle list nor the viewed posts are
		// touched.
		if (checkGetSuccess(dataResult)) {
			FensaLorInfo fensaLorInfo=(FensaLorInfo)dataResult.getBody();
			
			// The followed list is passed first and the recommended list second, matching
			// loadCircleListView's parameter order.
			loadCircleListView(fensaLorInfo.getUserFavorList(),fensaLorInfo.getRecommendList());
			
		}
	}
	/**
	 * Method_Name: loadCircleListView
	 * Function: 将圈子列表填充到Listview中
	 * void
	 */
	private void loadCircleListView(List<CircleInfo>userFavorList,List<CircleInfo> recommendList) {
		// size() is never negative, so this block and the followed one below run on every
		// successful reply; an empty list from the server therefore empties the shown one.
		if (recommendList.size()>=0) {
			if (mRecommendCircleList==null) {
				mRecommendCircleList=new ArrayList<CircleInfo>();
			}
			// Refilled in place, so the object handed to the adapter in setListViewAdapter is the
			// one that changes.
			mRecommendCircleList.clear();
			mRecommendCircleList.addAll(recommendList);
			// 不要展开收缩的布局
			if (mRecommendCircleList.size()<=3) {
				mExpandlayout1.setVisibility(View.GONE);
			}else {
				mExpandlayout1.setVisibility(View.VISIBLE);
			}
			
			if (myRecommendAdapter==null) {
				myRecommendAdapter=new Adapter_MyCircle<ArrayList<CircleInfo>>(this, "CircleActivity", true);
			}
			// The callback is set again on every reply; tapping follow on a row records that
			// circle and sends the toggle request.
			myRecommendAdapter.setBackInterFace(new Adapter_MyCircle.callBackInterFace() {
				@Override
				public void callBack(CircleInfo attentionCircle) {
					mCurrentCircleInfo=attentionCircle;
					attentionPost(mCurrentCircleInfo.id);
				}
			});
			setListViewHeight(mRecommend_lv, myRecommendAdapter);
			myRecommendAdapter.notifyDataSetChanged();
		}
		// Followed circles are refilled the same way and share the same follow callback.
		if (userFavorList.size()>=0) {
			mAttentionCircleList.clear();
			mAttentionCircleList.addAll(userFavorList);
			// 不要展开收缩的布局
			if (mAttentionCircleList.size()<=3) {
				mExpandlayout2.setVisibility(View.GONE);
			}else {
				mExpandlayout2.setVisibility(View.VISIBLE);
			}
			if (myAttentionAdapter==null) {
				myAttentionAdapter=new Adapter_MyCircle<ArrayList<CircleInfo>>(this, "CircleActivity", true);
			}
			myAttentionAdapter.setBackInterFace(new Adapter_MyCircle.callBackInterFace() {
				@Override
				public void callBack(CircleInfo attentionCircle) {
					mCurrentCircleInfo=attentionCircle;
					attentionPost(mCurrentCircleInfo.id);
				}
			});
			setListViewHeight(mAttention_lv, myAttentionAdapter);
			myAttentionAdapter.notifyDataSetChanged();
		}
		// Viewed posts are reloaded after each successful list reply.
		getNearLook();
	}
	
	/**
	 * The same request is sent whether the circle is being followed or unfollowed;
	 * attentionPostResult picks the local move from isFavor.
	 */
	private void attentionPost(String postTypeId) {
		RequestBaseInfo baseInfo=getRequestBaseInfo();
		baseInfo.setId("attentionPostTypeInterface");
		HttpConnectService conn=new HttpConnectService(mHandler, this);
		CommonJson body=new CommonJson();
		body.setPostTypeId(postTypeId);
		// Request code 2 routes the reply to attentionPostResult through the handler.
		conn.commonInterface(baseInfo, body, 2, "/Circle/interface/post/attentionPostTypeInterface.do", "|postTypeId|");
	}
	
	private void attentionPostResult(Object obj) {
		String result=(String) obj;
		JsonUtil jsonUtil=new JsonUtil();
		Type type=new TypeToken<DataOfSend<ResponseBaseInfo,CommonJson>>(){}.getType();
		DataOfSend dataResult=jsonUtil.parserResut(type, result);
		if (checkGetSuccess(dataResult)) {
			CommonJson commonjson=(CommonJson) dataResult.getBody();
			// The server's message is shown even when isSuccess is false, and in that case both
			// lists stay as they are.
			showToast(commonjson.getMessage());
			if (commonjson.isSuccess()) {
				// isFavor tells which way the toggle went: true means the circle was followed, so
				// it is now unfollowed and removed from the followed list, and it does not return
				// to the recommended list until the next full reload.
				if (mCurrentCircleInfo.isFavor) {
					// 取消关注,从已关注列表中移除
					Log.i("circleactivity", "取消关注");
					mCurrentCircleInfo.isFavor=false;
					mAttentionCircleList.remove(mCurrentCircleInfo);
					setListViewHeight(mAttention_lv, myAttentionAdapter);
					myAttentionAdapter.notifyDataSetChanged();
				
				}else {
					// 将关注的圈子添加到已关注列表,并从推荐中移除
					Log.i("circleactivity", "从推荐中关注");
					// Following moves the circle: it is appended to the end of the followed list
					// and removed from the recommended one, so both heights are recomputed.
					mCurrentCircleInfo.isFavor=true;
					mAttentionCircleList.add(mCurrentCircleInfo);
					mRecommendCircleList.remove(mCurrentCircleInfo);
					setListViewHeight(mAttention_lv, myAttentionAdapter);
					myAttentionAdapter.notifyDataSetChanged();
					setListViewHeight(mRecommend_lv, myRecommendAdapter);
					myRecommendAdapter.notifyDataSetChanged();
				}
			}
			
		}
	}
	
	/**
	 * Clears the stored viewed posts through dbManager.clear and rebuilds the list from the
	 * database right after.
	 */
	public void toClerNearPost(View v){
		// Clearing may come before the first list load has opened dbManager.
		if (dbManager==null) {
			dbManager=new DBManager(this);
		}
		dbManager.clear();
		getNearLook();
	}
	
	/**
	 * 组装附近查看
	 */
	private void getNearLook() {
		// Each call builds a new adapter from the local records for the current mUserInfo,
		// replacing the previous one; the database is opened once and closed in onDestroy.
		if (dbManager==null) {
			dbManager=new DBManager(this);
		}
		// Records are queried for the current mUserInfo, which is passed even when null, as it is
		// without a login.
		ArrayList<Post> posts = dbManager.queryNearLook(mUserInfo);
		// A fresh adapter is made on each call instead of updating the old one, so the ListView is
		// rebound and its height remeasured.
		mLookNearAdapter=new Adapter_TopNote<>(this, null, false, true);
		mLookNearAdapter.setData(posts);
		mNearbrowse_lv.setAdapter(mLookNearAdapter);
		setListViewHeight(mNearbrowse_lv, mLookNearAdapter);
		
	}
	/**
	 * Created as a field initializer, so it exists before initialize registers it and is the same
	 * instance onDestroy unregisters.
	 */
	private BroadcastReceiver myBroadCastReceiver=new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新列表
			getCircleList();
		}
	};
	@Override
	protected void ReleaseObjects() {
		// Runs from onDestroy after the database is closed and the receiver unregistered.
		Log.i("CircleActivity", "ReleaseObjects == ");
		super.ReleaseObjects();
		mRecommend_lv=null;
		mAttention_lv=null;
		mNearbrowse_lv=null;
		mSearchlayout=null;
		// Lists are cleared before being dropped; after this the handler drops any message.
		mRecommendCircleList.clear();
		mAttentionCircleList.clear();
		mRecommendCircleList=null;
		mAttentionCircleList=null;
		myRecommendAdapter=null;
		myAttentionAdapter=null;
		mLookNearAdapter=null;
		mExpandbtn1=null;
		mExpandbtn2=null;
		mExpandimg1=null;
		mExpandimg2=null;
		mCurrentCircleInfo=null;
		mDialog=null;
		mScrollview=null;
		
	}
}
