package com.fensalor.activitys.schoolactivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_PickedImage;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.ImageInfo;
import com.fensalor.infos.PhotoInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Bimp;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.TitleView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 把 ImageGridActivity 选进 Bimp.drr 的照片传进相册 albumid：每张先上传（what 21），再创建相片（what 2），
 * 全部完成后发出 com.stuidycircel.uploadimage.success，AlbumActivity 收到后刷新。
 */
public class PublishedActivity extends ActivitySupport {

	private GridView mGridView;
	private Adapter_PickedImage<List<String>> mAdapter;
	private WaittingDialog mDialog;

	private int mAlbumId;
	private String mclassId;
	private int mCreated = 0;//已创建的相片数，也是下一张要上传的下标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_published);
		initialize();
	}

	@Override
	public void initialize() {
		mAlbumId = getIntent().getIntExtra("albumid", -1);
		PreferenceUtils.init(this);
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
		mDialog = new WaittingDialog(this, R.style.CustomDialogStyle, "正在上传。。。");
		createHandler();
		findViewByids();
	}

	@Override
	public void findViewByids() {
		mGridView = (GridView) findViewById(R.id.noticegridview);
		mAdapter = new Adapter_PickedImage<List<String>>(this, false, Bimp.loadmax);
		mAdapter.setData(Bimp.drr);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("上传照片");
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, getResources()
				.getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
		mTitle.setRightButtonText("上传", ViewGroup.LayoutParams.WRAP_CONTENT);
		mTitle.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Bimp.drr.size() == 0) {
					showToast("请选择照片");
					return;
				}
				mDialog.show();
				upLoadNext();
			}
		});
	}

	private void upLoadNext() {
		if (mCreated < Bimp.drr.size()) {
			HttpConnectService conn = new HttpConnectService(mHandler, this);
			conn.upLoadfile(new BasicNameValuePair("image", Bimp.drr.get(mCreated)), Constant.UPLOADIMAGE_SUCCESS, "/Circle/upload/upload.do");
		} else {
			mDialog.dismiss();
			sendBroadcast(new Intent("com.stuidycircel.uploadimage.success"));
			showToast("上传成功");
			finish();
		}
	}

	private void upLoadImageResult(Object obj) {
		JsonUtil jsonUtil = new JsonUtil();
		ImageInfo imageInfo = jsonUtil.parserListResut((String) obj);
		if (imageInfo == null || imageInfo.getFileList() == null || imageInfo.getFileList().size() == 0) {
			stop("图片上传失败");
			return;
		}
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("createPhotoInterface");
		PhotoInfo photo = new PhotoInfo();
		photo.setAlbumId(mAlbumId);
		photo.setClassId(mclassId);
		photo.setName(new File(Bimp.drr.get(mCreated)).getName());
		photo.setImage(imageInfo.getFileList().get(0));
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		conn.createPhoto(baseInfo, photo, "|albumId|name|description|image|cover|classId|");
	}

	private void createPhotoResult(Object obj) {
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonJson>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, CommonJson> dataResult = jsonUtil.parserResut(type, (String) obj);
		if (checkGetSuccess(dataResult)) {
			mCreated++;
			upLoadNext();
		} else {
			stop(null);
		}
	}

	/**
	 * 中途失败：停下，已传好的照片也让相册刷新出来
	 */
	private void stop(String text) {
		mDialog.dismiss();
		if (text != null) {
			showToast(text);
		}
		if (mCreated > 0) {
			sendBroadcast(new Intent("com.stuidycircel.uploadimage.success"));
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
				case Constant.OPERATE_SUCCESS:
					createPhotoResult(msg.obj);
					break;
				case Constant.HTTP_TIMEOUT:
					stop(null);
					showConnectTimeOut();
					break;
				case Constant.HTTP_DISCONNECT:
					stop("网络不可用，请检查网络连接");
					break;
				default:
					break;
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		if (isFinishing()) {
			Bimp.drr.clear();
		}
		super.onDestroy();
	}
}
