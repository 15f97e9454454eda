package com.fensalor.activitys.studyactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_PostDetail;
import com.fensalor.db.DBManager;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.circle.NoteInfo;
import com.fensalor.infos.circle.Post;
import com.fensalor.infos.circle.ReplyUserInfo;
import com.fensalor.infos.parserInfos.CommonForJson;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.FilterConstant;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 帖子详情：头部是标题、圈子名和回复数，列表是帖子的各楼（1楼是楼主的正文），每页 6 楼（what 1）。
 * 底部可回帖，点某楼的“回复”则回复那一楼（what 2）。打开时记进“最近浏览”（DBManager.addNearUsed）。
 */
public class NoteDetailActivity extends ActivitySupport implements Adapter_PostDetail.callBackInterFace {

	private String mPostId;
	private Post mPost;
	private String mCircleName;

	private TextView mPostTitle, mPostCircleName, mPostReplyCount;
	private EditText mReplyEdit;
	private Button mSendReplyBtn;
	private Adapter_PostDetail<ArrayList<ReplyUserInfo>> mAdapter;
	private ArrayList<ReplyUserInfo> mReplyList = new ArrayList<ReplyUserInfo>();
	private String mReContentId;//被回复那一楼的 id，null 表示回复帖子本身

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notedetail);
		initialize();
	}

	@Override
	public void initialize() {
		mPostId = getIntent().getStringExtra("postId");
		mPost = (Post) getIntent().getSerializableExtra("post");
		mCircleName = getIntent().getStringExtra("cirlcename");
		createHandler();
		findViewByids();
		setViewListener();
		setPostToView();
		addNearUsed();
		getPostContent();
	}

	@Override
	public void findViewByids() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.notedetaillistview);
		mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
		LinearLayout head = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.notedetail_head, null);
		mPullListView.getRefreshableView().addHeaderView(head);
		mPostTitle = (TextView) head.findViewById(R.id.posttitle);
		mPostCircleName = (TextView) head.findViewById(R.id.postcirclename);
		mPostReplyCount = (TextView) head.findViewById(R.id.postreplycount);
		mReplyEdit = (EditText) findViewById(R.id.replyedit);
		mSendReplyBtn = (Button) findViewById(R.id.sendreplybtn);

		mAdapter = new Adapter_PostDetail<ArrayList<ReplyUserInfo>>(this, mUserInfo, this);
		mAdapter.setUserId(mPost.userId == null ? "" : mPost.userId);
		mAdapter.setImageloaderManager(mImageloaderManager);
		mAdapter.setData(mReplyList);
		mPullListView.setAdapter(mAdapter);
	}

	@Override
	public void setViewListener() {
		super.setViewListener();
		mSendReplyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendReply();
			}
		});
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("帖子详情");
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}

	private void setPostToView() {
		mPostTitle.setText(mPost.title);
		mPostCircleName.setText(mCircleName == null ? mPost.postTypeName : mCircleName);
		mPostReplyCount.setText("回复 " + (mPost.replyCount == null ? "0" : mPost.replyCount));
	}

	/**
	 * 记进“最近浏览”；未登录时用空 userId，与 DBManager.queryNearLook 对 null 用户的查法一致
	 */
	private void addNearUsed() {
		if (mCircleName != null) {
			mPost.cirlcename = mCircleName;
		}
		DBManager dbManager = new DBManager(this);
		dbManager.addNearUsed(mPost, mUserInfo == null ? "" : mUserInfo.getUserId());
		dbManager.closeDB();
	}

	/**
	 * 从 mStartIdx 取一页楼层
	 */
	private void getPostContent() {
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("viewPostContentInterface");
		NoteInfo note = new NoteInfo();
		note.setId(mPostId);
		note.setStartIdx(mStartIdx);
		note.setPageNum(mPageNum);
		note.setViewType("1");
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.commonInterface(baseInfo, note, 1, "/Circle/interface/post/viewPostContentInterface.do",
				FilterConstant.VIEWPOSTCONTENTINTERFACE);
	}

	private void getPostContentResult(Object obj) {
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonForJson<ReplyUserInfo>>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, CommonForJson<ReplyUserInfo>> dataResult = jsonUtil.parserResut(type, (String) obj);
		if (checkGetSuccess(dataResult)) {
			ArrayList<ReplyUserInfo> list = dataResult.getBody().getList();
			if (list == null) {
				list = new ArrayList<ReplyUserInfo>();
			}
			if (isRefresh) {
				mReplyList.clear();
				// 入口没带楼主 id 时（如圈子概览里的帖子），以 1 楼的作者为楼主
				if (mPost.userId == null && list.size() != 0) {
					mAdapter.setUserId(list.get(0).getUserId());
				}
			}
			mReplyList.addAll(list);
			mStartIdx = mReplyList.size();
			mAdapter.updata(mReplyList);
		}
	}

	@Override
	public void refresh() {
		isRefresh = true;
		mStartIdx = 0;
		getPostContent();
	}

	@Override
	public void loadmore(int offset, int limit) {
		isRefresh = false;
		getPostContent();
	}

	/**
	 * 某楼的“回复”：replyId 是那一楼的 id，indexNum 是楼号
	 */
	@Override
	public void callBack(String replyId, String indexNum) {
		mReContentId = replyId;
		mReplyEdit.setHint("回复" + indexNum + "楼");
		mReplyEdit.requestFocus();
	}

	private void sendReply() {
		if (mUserInfo == null) {
			gotoLogin(1);
			return;
		}
		String content = mReplyEdit.getText().toString().trim();
		if (content.equals("")) {
			showToast("请输入回复内容");
			return;
		}
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("createPostContentInterface");
		NoteInfo note = new NoteInfo();
		note.setId(mPostId);
		note.setContent(content);
		note.setReContentId(mReContentId);
		mSendReplyBtn.setEnabled(false);
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.commonInterface(baseInfo, note, 2, "/Circle/interface/post/createPostContentInterface.do",
				FilterConstant.CREATEPOSTFILTERFILED);
	}

	private void sendReplyResult(Object obj) {
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonJson>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, CommonJson> dataResult = jsonUtil.parserResut(type, (String) obj);
		if (checkGetSuccess(dataResult)) {
			CommonJson json = dataResult.getBody();
			if (json != null && json.getMessage() != null) {
				showToast(json.getMessage());
			}
			mReplyEdit.setText("");
			mReplyEdit.setHint("");
			mReContentId = null;
			// 新楼在最后：接着已显示的楼层往后取
			loadmore(mStartIdx, mPageNum);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1) {
			init();
		}
	}

	@Override
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					mPullListView.onRefreshComplete();
					getPostContentResult(msg.obj);
					break;
				case 2:
					mSendReplyBtn.setEnabled(true);
					sendReplyResult(msg.obj);
					break;
				case Constant.HTTP_TIMEOUT:
					mPullListView.onRefreshComplete();
					mSendReplyBtn.setEnabled(true);
					showConnectTimeOut();
					break;
				case Constant.HTTP_DISCONNECT:
					mPullListView.onRefreshComplete();
					mSendReplyBtn.setEnabled(true);
					showToast("网络不可用，请检查网络连接");
					break;
				default:
					break;
				}
			}
		};
	}
}
