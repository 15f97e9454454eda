package com.fensalor.activitys.schoolactivity;

import android.app.Activity;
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
import com.fensalor.adapters.Adapter_PickedImage;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.ClassNoticeInfo;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.ImageInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.parserInfos.ClazzNotices;
import com.fensalor.utils.Bimp;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 发布班级通知/作业：文字加可选图片。图片经 TestPicActivity → ImageGridActivity 选取，选好后
 * ImageGridActivity 把路径放进 Bimp.drr 并重新启动本页（清单里本页为 singleTask，回到原实例走 onNewIntent）。
 * 发布时先逐张上传图片（what 21），再以逗号连接的路径创建通知（what 9），成功后带 newnotice=true 返回。
 */
public class EditNoticeActivity extends ActivitySupport {

	private EditText mContentEdit;
	private GridView mGridView;
	private Adapter_PickedImage<List<String>> mAdapter;
	private WaittingDialog mDialog;

	private String mType;//"1" 班级通知，"2" 作业通知
	private String mclassId;
	private String mMessage;
	private List<String> mUploaded = new ArrayList<String>();//已上传图片在服务器上的路径

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editnotice);
		initialize();
	}

	@Override
	public void initialize() {
		mType = getIntent().getStringExtra("type");
		if (mType == null) {
			mType = "1";
		}
		PreferenceUtils.init(this);
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "正在发布。。。");
		createHandler();
		findViewByids();
		setViewListener();
	}

	@Override
	public void findViewByids() {
		mContentEdit = (EditText) findViewById(R.id.noticecontent);
		mGridView = (GridView) findViewById(R.id.noticegridview);
		mAdapter = new Adapter_PickedImage<List<String>>(this, true, Bimp.loadmax);
		mAdapter.setData(Bimp.drr);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void setViewListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mAdapter.isAddItem(position)) {
					Intent intent = new Intent(EditNoticeActivity.this, TestPicActivity.class);
					intent.putExtra("userinfo", mUserInfo);
					intent.putExtra("isfromnotice", true);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("2".equals(getIntent().getStringExtra("type")) ? "发布作业" : "发布通知");
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, getResources()
				.getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
		mTitle.setRightButtonText("发布", ViewGroup.LayoutParams.WRAP_CONTENT);
		mTitle.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// ImageGridActivity 选图后回到这里；type 等仍取最初的 intent
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * 没有文字也没有图片的通知不发送
	 */
	private void publish() {
		mMessage = mContentEdit.getText().toString().trim();
		if (mMessage.equals("") && Bimp.drr.size() == 0) {
			showToast("请输入通知内容");
			return;
		}
		mDialog.show();
		mUploaded.clear();
		upLoadNext();
	}

	private void upLoadNext() {
		if (mUploaded.size() < Bimp.drr.size()) {
			HttpConnectService conn = new HttpConnectService(mHandler, this);
			conn.upLoadINoticeImage(new BasicNameValuePair("image", Bimp.drr.get(mUploaded.size())), Constant.UPLOADIMAGE_SUCCESS);
		} else {
			createClazzNotice();
		}
	}

	private void upLoadImageResult(Object obj) {
		JsonUtil jsonUtil = new JsonUtil();
		ImageInfo imageInfo = jsonUtil.parserListResut((String) obj);
		if (imageInfo == null || imageInfo.getFileList() == null || imageInfo.getFileList().size() == 0) {
			mDialog.dismiss();
			showToast("图片上传失败");
			return;
		}
		mUploaded.add(imageInfo.getFileList().get(0));
		upLoadNext();
	}

	private void createClazzNotice() {
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("createClazzNoticeInterface");
		ClassNoticeInfo notice = new ClassNoticeInfo();
		notice.setMessage(mMessage);
		notice.setType(mType);
		notice.setClazzId(mclassId);
		notice.setLinkUrl("");
		StringBuilder images = new StringBuilder();
		for (String image : mUploaded) {
			if (images.length() != 0) {
				images.append(",");
			}
			images.append(image);
		}
		notice.setImages(images.toString());
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.createClazzNotice(baseInfo, notice);
	}

	private void createClazzNoticeResult(Object obj) {
		mDialog.dismiss();
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, ClazzNotices>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, ClazzNotices> dataResult = jsonUtil.parserResut(type, (String) obj);
		if (checkGetSuccess(dataResult)) {
			ClazzNotices notices = dataResult.getBody();
			if (notices != null && notices.getMessage() != null) {
				showToast(notices.getMessage());
			}
			Intent intent = new Intent();
			intent.putExtra("newnotice", true);
			setResult(Activity.RESULT_OK, intent);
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
				case Constant.UPLOADIMAGE_SUCCESS:
					upLoadImageResult(msg.obj);
					break;
				case Constant.ADDCLASSNOTICES_SUCCESS:
					createClazzNoticeResult(msg.obj);
					break;
				case Constant.HTTP_TIMEOUT:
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
			Bimp.drr.clear();
		}
		super.onDestroy();
	}
}
