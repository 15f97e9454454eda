/*
 * Pages a server list of circles into a pull-to-refresh list, lets the user follow or unfollow
 * each one, and opens UpToDateAnswerActivity with the tapped circle. refresh and loadmore set
 * isRefresh and the start index, then getMoreCircleList sends what-code 1. The reply either
 * replaces or extends mMoreCircleList, which the adapter renders. A follow tap sends code 2, and
 * its reply flips isFavor at currentPosition. Every reply stops the refresh indicator and closes
 * the dialog, and once ReleaseObjects nulls the list, the handler drops later replies.
 */
package com.fensalor.activitys.studyactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.common.CommonAdapter;
import com.fensalor.adapters.common.ViewHolder;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.circle.CircleInfo;
import com.fensalor.infos.circle.FensaLorInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 更多圈子activity
 */
public class MoreCircleActivity extends ActivitySupport implements View.OnClickListener{
	private CommonAdapter<CircleInfo> mAdapter;
	private ArrayList<CircleInfo> mMoreCircleList;
	private WaittingDialog mDialog;
	private CircleInfo mCurrentCircleInfo;
	private int currentPosition; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_morecircle);
		// initialize has to run before refresh, since the request it sends needs mHandler and the
		// adapter needs the list.
		initialize();
		mDialog = new WaittingDialog(MoreCircleActivity.this,
				R.style.CustomDialogStyle, "数据加载中。。。");
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		refresh();
	}

	@Override
	public void initialize() {
		// The list is created before findViewByids because the adapter is built around this list
		// reference.
		mMoreCircleList=new ArrayList<CircleInfo>();
		createHandler();
		findViewByids();
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
	}

	@Override
	public void findViewByids() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.pulltorefrelistview);
		mAdapter = new CommonAdapter<CircleInfo>(MoreCircleActivity.this,
				mMoreCircleList, R.layout.item_circle) {
			@Override
			public void convert(ViewHolder helper, final CircleInfo item, final int position) {
				helper.setText(R.id.mycirclereadedcount, item.postNum);
				helper.setText(R.id.childname, item.name);
				helper.setText(R.id.mycirclepostcount, item.attentionNum);
				helper.setImageByUrl(R.id.mycirclepic, item.image);

				// 关注按钮
				if (!item.isFavor) {
					helper.setImageResource(R.id.attentionbtn,
							R.drawable.btn_attentioned2);
				} else {
					helper.setImageResource(R.id.attentionbtn,
							R.drawable.btn_attentionnone2);
				}

				helper.setBtnClickListener(R.id.attentionbtn,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//关注圈子
								attentionPost(item.id);
								// Set after the request starts, but the reply is handled later on
								// the same thread's handler, so the value is in place by then.
								currentPosition=position;
							}
						});
			}
		};

		mPullListView.setAdapter(mAdapter);
		// Both ends of the list can be pulled, which drives refresh and loadmore.
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		setViewListener();
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent(MoreCircleActivity.this,UpToDateAnswerActivity.class);
				Bundle bundle=new Bundle();
				// The reported position is one ahead of the list index here; a tap reported as
				// position 1 reads mMoreCircleList entry 0.
				bundle.putParcelable("circle", mMoreCircleList.get(position-1));
				bundle.putBoolean("isfavor", mMoreCircleList.get(position-1).isFavor);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}

		});
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("更多圈子");
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}
	
	public void back(View v){
		finish();
	}
	
	@Override
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// A reply that comes after ReleaseObjects (the screen was left) has nothing to show.
				if (mMoreCircleList == null) {
					return;
				}
				switch (msg.what) {
				case 1:// 圈子列表
					getCircleListResult(msg.obj);
					break;
				case 2:// 关注
					attentionPostResult(msg.obj);
					break;
				case Constant.HTTP_TIMEOUT:
					if (mDialog != null) {
						mDialog.dismiss();
					}
					showConnectTimeOut();
					break;
				}
				// The pull indicator is stopped after every reply, including timeouts, so it does
				// not stay spinning.
				if (mPullListView != null) {
					mPullListView.onRefreshComplete();
				}
				if (mDialog != null) {
					mDialog.dismiss();
				}
			};
		};
	}

	private void setListViewAdapter() {
		
	}

	@Override
	public void onClick(View v) {
		// Only the search layout is handled; other views fall through with no action.
		switch (v.getId()) {
		case R.id.searchlayout:// 搜索
			Intent intent = new Intent(this,
					SearchActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * 获取更多圈子列表
	 */
	private void getMoreCircleList() {
		RequestBaseInfo baseinfo = getRequestBaseInfo();
		baseinfo.setId("getPostTypeMoreInterface");
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		CommonJson commonjson = new CommonJson();
		// mStartIdx is 0 after refresh and the current row count after loadmore; mPageNum sets the
		// page size.
		commonjson.setStartIdx(mStartIdx);
		commonjson.setPageNum(mPageNum);
		conn.commonInterface(baseinfo, commonjson,
				1,
				"/Circle/interface/post/getPostTypeMoreInterface.do","|startIdx|pageNum|type|classId|");
	}

	/**
	 * 获取更多圈子列表回调
	 * 
	 * @param obj
	 */
	private void getCircleListResult(Object obj) {
		String result = (String) obj;
		JsonUtil<ResponseBaseInfo, FensaLorInfo> jsonUtil = new JsonUtil<ResponseBaseInfo, FensaLorInfo>();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, FensaLorInfo> datagetResult = jsonUtil
				.parserResut(type, result);
		if (checkGetSuccess(datagetResult)) {
			FensaLorInfo fensaLorInfo = datagetResult.getBody();
			loadCircleListView(fensaLorInfo.getList());
		}
	}

	/**
	 * 加载圈子到listview
	 */
	private void loadCircleListView(List<CircleInfo> list) {

		// An empty page leaves the list as it was, even on refresh, so a refresh that returns no
		// rows keeps the old ones.
		if (list.size() != 0) {
			if (mMoreCircleList == null) {
				mMoreCircleList = new ArrayList<CircleInfo>();
			}
			// On refresh the old rows are replaced; on loadmore the new page is added after them.
			if (isRefresh) {
				mMoreCircleList.clear();
			}
			mMoreCircleList.addAll(list);
		}

		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 关注或取消关注
	 */
	private void attentionPost(String postTypeId) {
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle,
				"操作中。。。");
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}

		RequestBaseInfo baseinfo = getRequestBaseInfo();
		baseinfo.setId("attentionPostTypeInterface");
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		CommonJson commonjson=new CommonJson();
		commonjson.setPostTypeId(postTypeId);

		// The follow request reports back under what-code 2, and its reply is handled by
		// attentionPostResult.
		conn.commonInterface(baseinfo,commonjson, 2,
				"/Circle/interface/post/attentionPostTypeInterface.do","|postTypeId|");
	}

	private void attentionPostResult(Object obj) {
		String result = (String) obj;

		// This reply is parsed with CommonJson as the body type, not FensaLorInfo as the list
		// reply is.
		JsonUtil<ResponseBaseInfo, CommonJson> jsonUtil = new JsonUtil<ResponseBaseInfo, CommonJson>();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonJson>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, CommonJson> datagetResult = jsonUtil
				.parserResut(type, result);
		if (checkGetSuccess(datagetResult)) {
			CommonJson commonjson=datagetResult.getBody();
			showToast(commonjson.getMessage());
			// 改变收藏星星的状态
			mMoreCircleList.get(currentPosition).isFavor = !mMoreCircleList.get(currentPosition).isFavor;
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		isRefresh = true;
		getMoreCircleList();
	}

	@Override
	public void loadmore(int startIdx, int pageNum) {
		super.loadmore(startIdx, pageNum);
		isRefresh = false;
		// The start index comes from the rows already held, not from the startIdx argument; with
		// 20 rows loaded, the next request starts at 20.
		mStartIdx = mMoreCircleList.size();
		getMoreCircleList();
	}

	@Override
	protected void onDestroy() {
		ReleaseObjects();
		super.onDestroy();
	}

	@Override
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		// After release the list is null, and the handler drops a late reply.
		mMoreCircleList=null;
		// The dialog reference is dropped along with the list, so the handler's null checks skip
		// the dismiss.
		mDialog=null;
		mCurrentCircleInfo=null;
	}

}
