/*
 * Searches posts of one circle type, given by the postTypeId extra, by keyword. Pressing the
 * keyboard's search action hides the keyboard and sends the keyword with paging values to the
 * server. The reply reaches the handler with code 2 and is parsed into a CircleInfo whose posts
 * replace those shown in the pull-to-refresh list. Each search shows a fresh loading dialog, and
 * any reply dismisses it.
 */
package com.fensalor.activitys.studyactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_HotNote;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.circle.CircleInfo;
import com.fensalor.infos.circle.Post;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.JsonUtil;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子里搜索的界面
 */
public class SearchActivity extends ActivitySupport implements View.OnClickListener {

	private ExpandableListView mExpandableListView;
	private ArrayList<Post> mHotNoteList;
	private Adapter_HotNote<List<Post>> mHotNoteAdapter;
	private EditText mSearchtext; //搜索内容
	private WaittingDialog mDialog;
	private String postTypeId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initialize();
	}
	@Override
	public void initialize() {
		// Read first so every search uses the type this screen was opened for. It stays null if
		// the extra is absent.
		postTypeId = getIntent().getStringExtra("postTypeId");
		// The handler is created before the views, so it exists before any search can start.
		createHandler();
		findViewByids();
		setViewListener();

	}

	@Override
	public void findViewByids() {
		mPullListView = (PullToRefreshListView)findViewById(R.id.pulltorefrelistview);
		mSearchtext = (EditText)findViewById(R.id.searchtext);
		mSearchtext.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed. Other actions return false and keep their
				// default handling.
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					// peekDecorView may return null, so the keyboard is hidden only when a decor
					// view exists.
					View view = SearchActivity.this.getWindow().peekDecorView();
					if (view != null) {
						InputMethodManager inputmanger = (InputMethodManager) SearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
					} 
					getNoteofCircle();
					return true;
				}
				return false;
			}
		});
		// The adapter is given this one list. loadNoteOfCircle empties and refills the same object
		// and then notifies the adapter.
		mHotNoteList = new ArrayList<Post>();
		mHotNoteAdapter = new Adapter_HotNote<List<Post>>(this, null);
		mHotNoteAdapter.setData(mHotNoteList);
		mHotNoteAdapter.setMuserInfo(mUserInfo);
		mHotNoteAdapter.setImageloaderManager(mImageloaderManager);
		mPullListView.setAdapter(mHotNoteAdapter);

	}
	private void loadNoteOfCircle(CircleInfo info) {
		// Results are replaced, not appended: a second search with another keyword shows only its
		// own posts.
		mHotNoteList.clear();
		mHotNoteAdapter.setCircle(info);
		mHotNoteList.addAll(info.list);
		mHotNoteAdapter.notifyDataSetChanged();
	}
	@Override
	public void onInflateFinished(TitleView title) {

	}

	public void toClearEdit(View view) {
		mSearchtext.setText("");
	}

	public void back(View view) {
		finish();
	}

	@Override
	public void setViewListener() {
		super.setViewListener();

	}
	@Override
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is dismissed for every message before dispatch, so failed or unknown
				// replies still close it.
				String result = msg.obj.toString();
				if(mDialog != null) {
					mDialog.cancel();
					mDialog.dismiss();
				}
				super.handleMessage(msg);
				switch (msg.what) {
				case 2:
					getNoteOfCircleResult(result);
					break;
				default:
					break;
				}
			}
		}; 
	}

	private void getNoteofCircle() {
		// A new dialog is created on each search and shown at once.
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "加载中。。。"); 
		if(mDialog != null && !mDialog.isShowing()) mDialog.show();
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getposttypesinterface");
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		CommonJson commonjson = new CommonJson();
		commonjson.setPostTypeId(postTypeId);
		// mStartIdx and mPageNum are inherited paging values. This screen never changes them, so
		// every search asks for the same page.
		commonjson.setStartIdx(mStartIdx);
		commonjson.setPageNum(mPageNum);
		commonjson.setOrderBy("1");
		// An empty field sends an empty keyword.
		commonjson.setKeyword(mSearchtext.getText().toString());
		conn.commonInterface(baseInfo, commonjson, 2, "/Circle/interface/post/getPostListByTypeInterface.do", 
				"|postTypeId|startIdx|pageNum|orderBy|keyword|");  
	}

	private void getNoteOfCircleResult(String result) {
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo,CircleInfo>>(){}.getType();
		DataOfSend<ResponseBaseInfo, CircleInfo> dataResult = jsonUtil.parserResut(type, result);
		// A failed check leaves the previous results on screen.
		if(checkGetSuccess(dataResult)) {
			CircleInfo jsonInfo = dataResult.getBody();
			loadNoteOfCircle(jsonInfo);
		}
	}
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		}
	}

	@Override
	protected void onDestroy() {
		ReleaseObjects();
		super.onDestroy();
	}
	
	@Override
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		// Relies on findViewByids having run, since the list is created there.
		mHotNoteList.clear();
		mHotNoteList = null;
		mExpandableListView = null;
		mSearchtext = null;
		mDialog = null;
		postTypeId = null;
		mHotNoteAdapter = null;
	}

}
