/*
 * Runs a keyword search for circles and shows the paged results in a pull-to-refresh list, where
 * each row's attention button can be toggled. The search key on the soft keyboard, refresh and
 * loadmore all reach getMoreCircleList(String), which posts a request whose reply comes back to
 * mHandler with what 1. The attention button sends a request that comes back with what 2. The
 * handler parses each reply and updates mMoreCircleList, the list behind mAdapter. The request
 * offset (mStartIdx) and isRefresh must be set before a request is sent, because
 * loadCircleListView reads isRefresh when the reply arrives.
 */
package com.fensalor.activitys.studyactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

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

public class SearchCircleActivity extends ActivitySupport implements OnClickListener {

	private WaittingDialog mDialog;
	private EditText mSearchtext;
	private CommonAdapter<CircleInfo> mAdapter;
	private CircleInfo mCurrentCircleInfo;
	/**
	 * Index of the row whose attention button was tapped last; attentionPostResult flips isFavor
	 * on this row when the reply arrives.
	 */
	private int currentPosition;
	/**
	 * Rows behind mAdapter. The code changes this list in place (clear, addAll, field updates)
	 * rather than assigning a new one, then calls notifyDataSetChanged; ReleaseObjects sets it to
	 * null.
	 */
	private ArrayList<CircleInfo> mMoreCircleList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchcircle);
		initialize();
	}
	@Override
	public void initialize() {
		// The list must exist before findViewByids, because the adapter is built over it there.
		mMoreCircleList = new ArrayList<CircleInfo>();
		createHandler();
		findViewByids();
	}
	@Override
	public void findViewByids() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.pulltorefrelistview);
		mAdapter = new CommonAdapter<CircleInfo>(SearchCircleActivity.this,mMoreCircleList,R.layout.item_circle) {
			@Override
			public void convert(ViewHolder helper, final CircleInfo item,final int position) {
				helper.setText(R.id.mycirclereadedcount, item.postNum);
				helper.setText(R.id.childname, item.name);
				helper.setText(R.id.mycirclepostcount, item.attentionNum);
				helper.setImageByUrl(R.id.mycirclepic, item.image);
				if(!item.isFavor){
					helper.setImageResource(R.id.attentionbtn, R.drawable.btn_attentioned2);
				}else{
					helper.setImageResource(R.id.attentionbtn, R.drawable.btn_attentionnone2);
				}
				helper.setBtnClickListener(R.id.attentionbtn, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The request goes out first, but currentPosition is still set before the
						// reply is handled: the reply comes back as a message on mHandler, which
						// was created on this same thread and cannot run until this click callback
						// returns.
						attentionPost(item.id);
						currentPosition = position;
					}
				});
			}
		};
		mPullListView.setAdapter(mAdapter);
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		setViewListener();
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchCircleActivity.this,UpToDateAnswerActivity.class);
				Bundle bundle = new Bundle();
				// The click position is one higher than the list index, so position 1 maps to row
				// 0.
				bundle.putParcelable("circle", mMoreCircleList.get(position -1));
				bundle.putBoolean("isfavor", mMoreCircleList.get(position -1).isFavor);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		});
		mSearchtext = (EditText)findViewById(R.id.searchtext);
		mSearchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				boolean result = false;
	            // Only the search action is handled; returning true consumes it, and other actions
	            // return false so their default handling runs.
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {  
	                Log.i("SearchCircleActivity", "onEditorAction");
	                View view = getWindow().peekDecorView();
	                if (view != null) {  
	                    InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);  
	                }  
	                // 新的搜索从第一页取，结果替换旧的
	                mStartIdx = 0;
	                isRefresh = true;
	                getMoreCircleList();
	                result = true;  
	            }  
	            return result;  
			}
		});
	}
	/**
	 * Sends the request first, then shows a new waiting dialog. mDialog always points to the
	 * newest dialog, and the handler dismisses it when a reply arrives.
	 */
	private void getMoreCircleList() {
		getMoreCircleList(mSearchtext.getText().toString());
		mDialog = new WaittingDialog(SearchCircleActivity.this,R.style.CustomDialogStyle, "圈子搜索中。。。");
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
	}
	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("搜索圈子");
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, getResources().getDimensionPixelSize(R.dimen.dimen50dp), getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}
	public void back(View view){
		finish();
	}
	@Override
	public void createHandler() {
		mHandler = new Handler() {

			public void handleMessage(Message msg) {
				// A reply that comes after ReleaseObjects (the screen was left) has nothing to show.
				if (mMoreCircleList == null) {
					return;
				}
				// Runs before the switch, so the pull indicator and the dialog end for every reply
				// type, timeouts included.
				mPullListView.onRefreshComplete();
				Log.i("mDialog", "mDialog == "+ mDialog);
				if(mDialog != null){
					mDialog.dismiss();
				}
				super.handleMessage(msg);
				switch (msg.what) {
				case Constant.HTTP_TIMEOUT:
					if(mDialog != null){
						mDialog.dismiss();
					}
					showConnectTimeOut();
					break;
				// Codes 1 and 2 are the request codes passed to commonInterface in
				// getMoreCircleList and attentionPost.
				case 1:
					getCircleListResult(msg.obj);
					break;
				case 2:
					attentionPostResult(msg.obj);
				default:
					break;
				}

			}

		};
	}
	private void setListViewAdapter() {

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchlayout:
			Intent intent = new Intent(SearchCircleActivity.this,SearchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	/**
	 * Builds one page query: mStartIdx is the offset, mPageNum the page size and keyword the
	 * search text. The last argument is a pipe-separated list of field names sent with the
	 * request.
	 */
	private void getMoreCircleList(String keyword) {
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getPostTypeMoreInterface");
		HttpConnectService conn = new HttpConnectService(mHandler,SearchCircleActivity.this);
		CommonJson commonjson = new CommonJson();
		commonjson.setStartIdx(mStartIdx);
		commonjson.setPageNum(mPageNum);
		commonjson.setKeyword(keyword);
		conn.commonInterface(
				baseInfo,
				commonjson,
				1,
				"/Circle/interface/post/getPostTypeMoreInterface.do",
				"|startIdx|pageNum|type|keyword|");
	}
	private void getCircleListResult(Object obj) {
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, FensaLorInfo> dataResult = jsonUtil
				.parserResut(type, result);
		// If the check fails, the rows stay as they were, although the handler has already ended
		// the refresh and dismissed the dialog.
		if (checkGetSuccess(dataResult)) {
			FensaLorInfo fensaLorInfo = dataResult.getBody();
			loadCircleListView(fensaLorInfo.getList());
		}
	}
	/**
	 * A refresh (a new search) replaces the rows, also with an empty result; a further page is
	 * appended.
	 */
	private void loadCircleListView(List<CircleInfo> list) {
		// For example, a loadmore reply with no rows changes nothing, while a refresh reply with
		// no rows still empties the list.
		if (list.size() != 0 || isRefresh) {
			if (isRefresh) {
				mMoreCircleList.clear();
			}
			mMoreCircleList.addAll(list);
		}
		mAdapter.notifyDataSetChanged();
	}
	private void attentionPost(String postTypeId) {
		mDialog = new WaittingDialog(SearchCircleActivity.this,R.style.CustomDialogStyle, "操作中。。。");
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("attentionPostTypeInterface");
		HttpConnectService conn = new HttpConnectService(mHandler,SearchCircleActivity.this);
		CommonJson commonjson = new CommonJson();
		commonjson.setPostTypeId(postTypeId);
		conn.commonInterface(
				baseInfo,
				commonjson,
				2,
				"/Circle/interface/post/attentionPostTypeInterface.do",
				"|postTypeId|");
		
	}
	private void attentionPostResult(Object obj) {
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonJson>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, CommonJson> dataResult = jsonUtil
				.parserResut(type, result);
		// The flag changes only when the reply reports success; a failed reply leaves the button
		// as it was.
		if (checkGetSuccess(dataResult)) {
			CommonJson commonjson = dataResult.getBody();
			showToast(commonjson.getMessage());
			// The favour flag is flipped locally rather than read from the reply, so it assumes
			// the server toggled the same state.
			mMoreCircleList.get(currentPosition).isFavor = !mMoreCircleList.get(currentPosition).isFavor;
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void refresh() {
		super.refresh();
		// With isRefresh set, the reply replaces the rows instead of adding to them.
		isRefresh = true;
		getMoreCircleList(mSearchtext.getText().toString());
	}

	@Override
	public void loadmore(int startIndext, int pagenum) {
		super.loadmore(startIndext, pagenum);
		isRefresh = false;
		// The next page starts after the rows already shown; with 20 rows listed, startIdx is 20.
		mStartIdx = mMoreCircleList.size();
		getMoreCircleList(mSearchtext.getText().toString());
	}
	@Override
	protected void onDestroy() {
		// Clears state before the base class tears down.
		ReleaseObjects();
		super.onDestroy();
	}
	@Override
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		mMoreCircleList.clear();
		// A null list is the signal handleMessage checks so that it drops replies that arrive
		// later.
		mMoreCircleList = null;
		mDialog = null;
		mCurrentCircleInfo = null;
		mAdapter = null;
		mSearchtext = null;
	}
}
