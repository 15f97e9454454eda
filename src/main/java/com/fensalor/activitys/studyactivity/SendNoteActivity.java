/*
 * Posts a new note with optional pictures to the circle. Picked local paths live in the shared
 * static list Bimp.drr, and the grid adapter holds that list by reference, so onResume and
 * onNewIntent only refresh the grid after the picker returns. Publishing runs as a chain on
 * mHandler. send validates the input and clears mUploaded. upLoadNext uploads one picture per
 * round trip (request code 21). Once every path has a server path, createPost sends the note
 * (request code 2). A successful post finishes the activity, and onDestroy then empties Bimp.drr.
 */
package com.fensalor.activitys.studyactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.activitys.schoolactivity.TestPicActivity;
import com.fensalor.adapters.Adapter_PickedImage;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.ImageInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.circle.NoteInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Bimp;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 在圈子 postTypeId 里发帖：标题、内容和可选图片。图片经 TestPicActivity → ImageGridActivity 选取，
 * 路径放在 Bimp.drr，ImageGridActivity 再启动本页（清单里本页为 singleTask，回到原实例走 onNewIntent）。
 * 发帖时先逐张上传图片（what 21），再创建帖子（what 2）。
 */
public class SendNoteActivity extends ActivitySupport {

	private EditText mTitleEdit, mContentEdit;
	private GridView mGridView;
	/**
	 * Shows Bimp.drr plus a trailing add cell until Bimp.loadmax pictures are picked.
	 */
	private Adapter_PickedImage<List<String>> mAdapter;
	private WaittingDialog mDialog;

	private String postTypeId;
	private ArrayList<String> mUploaded = new ArrayList<String>();//已上传图片在服务器上的路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendnote);
		initialize();
	}

	@Override
	public void initialize() {
		postTypeId = getIntent().getStringExtra("postTypeId");
		// Created once and reused for every attempt; each failure path and createPostResult
		// dismiss it.
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "正在发帖。。。");
		createHandler();
		findViewByids();
		setViewListener();
	}

	@Override
	public void findViewByids() {
		mTitleEdit = (EditText) findViewById(R.id.notetitleedit);
		mContentEdit = (EditText) findViewById(R.id.notecontentedit);
		mGridView = (GridView) findViewById(R.id.noticegridview);
		mAdapter = new Adapter_PickedImage<List<String>>(this, true, Bimp.loadmax);
		// Passes the same list object, so later changes to Bimp.drr appear after
		// notifyDataSetChanged without calling setData again.
		mAdapter.setData(Bimp.drr);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void setViewListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the trailing add cell reacts; tapping a picture that is already picked does
				// nothing.
				if (mAdapter.isAddItem(position)) {
					Intent intent = new Intent(SendNoteActivity.this, TestPicActivity.class);
					intent.putExtra("userinfo", mUserInfo);
					intent.putExtra("isfromnote", true);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("发帖");
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
		mTitle.setRightButtonText("发布", ViewGroup.LayoutParams.WRAP_CONTENT);
		mTitle.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// ImageGridActivity 选图后回到这里；postTypeId 仍取最初的 intent
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the grid after returning from any other page, since it reads Bimp.drr
		// directly.
		mAdapter.notifyDataSetChanged();
	}

	private void send() {
		if (mTitleEdit.getText().toString().trim().equals("")) {
			showToast("请输入标题");
			return;
		}
		if (mContentEdit.getText().toString().trim().equals("")) {
			showToast("请输入内容");
			return;
		}
		mDialog.show();
		// Clearing here restarts the uploads from the first picture on every press, so a chain
		// that stopped after a failure leaves no stale server paths behind.
		mUploaded.clear();
		upLoadNext();
	}

	private void upLoadNext() {
		// mUploaded.size() is both the count of finished uploads and the index of the next local
		// path. With three pictures the chain uploads indexes 0, 1 and 2, and the fourth call
		// falls through to createPost. With no pictures, createPost runs at once.
		if (mUploaded.size() < Bimp.drr.size()) {
			HttpConnectService conn = new HttpConnectService(mHandler, this);
			conn.upLoadfile(new BasicNameValuePair("image", Bimp.drr.get(mUploaded.size())), 21, "/Circle/upload/upload.do");
		} else {
			createPost();
		}
	}

	private void upLoadImageResult(Object obj) {
		JsonUtil jsonUtil = new JsonUtil();
		ImageInfo imageInfo = jsonUtil.parserListResut((String) obj);
		// A null parse or an empty file list stops the chain; the dialog is dismissed so the user
		// can press publish again.
		if (imageInfo == null || imageInfo.getFileList() == null || imageInfo.getFileList().size() == 0) {
			mDialog.dismiss();
			showToast("图片上传失败");
			return;
		}
		// Only the first returned path is kept, since each request carries one picture.
		mUploaded.add(imageInfo.getFileList().get(0));
		upLoadNext();
	}

	private void createPost() {
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("createPostContentInterface");
		NoteInfo note = new NoteInfo();
		note.setPostTypeId(postTypeId);
		note.setTitle(mTitleEdit.getText().toString().trim());
		note.setContent(mContentEdit.getText().toString().trim());
		// By now mUploaded holds one server path per entry of Bimp.drr, in the same order.
		note.setImageList(mUploaded);
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		// The pipe-delimited string names the four fields set on note above.
		conn.commonInterface(baseInfo, note, 2, "/Circle/interface/post/createPostContentInterface.do",
				"|postTypeId|title|content|imageList|");
	}

	private void createPostResult(Object obj) {
		// Dismissed before parsing so the dialog closes whatever the outcome.
		mDialog.dismiss();
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonJson>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, CommonJson> dataResult = jsonUtil.parserResut(type, (String) obj);
		if (checkGetSuccess(dataResult)) {
			CommonJson json = dataResult.getBody();
			if (json != null && json.getMessage() != null) {
				showToast(json.getMessage());
			}
			// Finishing makes isFinishing true in onDestroy, which then clears the picked
			// pictures; if checkGetSuccess returns false, the page stays open with its text and
			// pictures.
			finish();
		}
	}

	@Override
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 21 and 2 match the request codes passed in upLoadNext and createPost.
				case 21:
					upLoadImageResult(msg.obj);
					break;
				case 2:
					createPostResult(msg.obj);
					break;
				case Constant.HTTP_TIMEOUT:
					// A timeout or lost connection ends the chain; dismissing the dialog lets the
					// user retry with publish.
					mDialog.dismiss();
					showConnectTimeOut();
					break;
				case Constant.HTTP_DISCONNECT:
					mDialog.dismiss();
					showToast("网络不可用，请检查网络连接");
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		// 只有真正离开本页才丢弃所选图片
		if (isFinishing()) {
			// Bimp.drr is static, so without this the next note page would open showing these
			// pictures.
			Bimp.drr.clear();
		}
		super.onDestroy();
	}
}
