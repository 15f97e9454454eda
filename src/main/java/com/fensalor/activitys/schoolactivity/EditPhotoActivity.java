/*
 * Lets the user create a class photo or edit an existing one, then saves it on the server. A
 * "photoinfo" extra means edit mode and its fields fill the form; without it a blank PhotoInfo is
 * made and the local "filepath" image is previewed. On submit, a new or replaced image is uploaded
 * first, and the first file entry in the reply becomes the photo's image before the create or edit
 * request is sent; an edit with no new image skips the upload. All replies arrive on one Handler,
 * and a successful save returns a change flag to the caller and finishes.
 */
package com.fensalor.activitys.schoolactivity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.ImageInfo;
import com.fensalor.infos.PhotoInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.ImageUtils;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EditPhotoActivity extends ActivitySupport implements View.OnClickListener {
	
	/**
	 * Holds the photo being saved; the form values are copied into it at submit, and it is sent as
	 * the request body.
	 */
	private PhotoInfo mPhoto;
	private ImageView mPhotoimage,mSelectimg;
	private EditText mPhotoname,mPhotoDescription;
	private Button mSubmitbtn;
	private boolean isConver;//是否设置为封面

	private WaittingDialog mDialog;
	
	private LinearLayout mTitlepageLayout;

	/**
	 * Local path that a submit uploads; each picked image replaces it.
	 */
	private String mfilepath = "";
	private String mclassId;
	
	private Bitmap mBbitmap;
	/**
	 * True selects the edit interface and its field list; false creates a photo in mAlbumId.
	 */
	private boolean isEdit = false;
	
	private boolean photoinfoIsChange;//相片名称或图片是否被改变，是，则返回时告诉前一个页面相册数据改变
	private boolean photoIsChange;//图片是否被改变，或已有图片的修改或选取了新图片则为true，若仅修改图片题目，则不是
	
	/**
	 * Album that a new photo is created in; it is 0 when the extra is absent.
	 */
	private int mAlbumId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_editphoto);
		initialize();
		// The class id is read after initialize, but it is used only when a request is built at
		// submit time.
		getPreferenceInfo();
	}

	public void getPreferenceInfo(){
		PreferenceUtils.init(getApplicationContext());
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
	}
	
	@Override
	public void initialize() {
		
		mPhoto = (PhotoInfo) getIntent().getSerializableExtra("photoinfo");
		mfilepath = getIntent().getStringExtra("filepath");
		isEdit = getIntent().getBooleanExtra("isedit", false);
		mAlbumId = getIntent().getIntExtra("albumid", 0);
		
		mDialog = new WaittingDialog(this,R.style.CustomDialogStyle, "操作中。。。");
		
		createHandler();
		findViewByids();
		setViewListener();
		
		setPhotoInfoToView();
	}
	
	/**
	 * In create mode the form starts from an empty PhotoInfo and previews the local file. In edit
	 * mode the stored image, name, description and cover flag are shown, and the check mark is
	 * drawn only when the photo is already a cover.
	 */
	private void setPhotoInfoToView(){
		if(null == mPhoto){
			mPhoto = new PhotoInfo();
			setPhotoToView(mfilepath);
		}else{
			mImageloaderManager.displayImage(mPhoto.getImage(), mPhotoimage);
			mPhotoname.setText(mPhoto.getName());
			mPhotoDescription.setText(mPhoto.getDescription());
			isConver = mPhoto.isCover();
			if(isConver){
				mSelectimg.setImageResource(R.drawable.check);
			}
		}
		
	}
	
	
	/**
	 * Decodes the file twice. The first full decode gives ImageUtils.adjustImage a bitmap to
	 * measure against a square target of the 200dp dimension. The second decode applies the
	 * options it returns, and that result is the preview shown.
	 */
	private void setPhotoToView(String filepath){
		
		int width = getResources().getDimensionPixelSize(R.dimen.dimen200dp);
		
		mBbitmap = BitmapFactory.decodeFile(filepath);
		BitmapFactory.Options bmpFactoryOptions = ImageUtils.adjustImage(mBbitmap, width, width);
		mBbitmap = BitmapFactory.decodeFile(filepath, bmpFactoryOptions);
	    mPhotoimage.setImageBitmap(mBbitmap);
	}

	@Override
	public void findViewByids() {
		mPhotoimage = (ImageView) findViewById(R.id.photoimage);
		mSelectimg = (ImageView) findViewById(R.id.selectimg);
		mPhotoname = (EditText) findViewById(R.id.photoname);
		mPhotoDescription = (EditText) findViewById(R.id.photodis);
		mSubmitbtn = (Button) findViewById(R.id.submitbtn);
		
		mTitlepageLayout = (LinearLayout) findViewById(R.id.titlepage);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(mResource.getString(R.string.editphoto));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,getResources().getDimensionPixelSize(R.dimen.dimen50dp),getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		mTitle.setRightButtonText(getResourcesString(R.string.photo), -2);
		setLeftButtonOclickListener();
		mTitle.setOnClickListener(this);
		// The right title button opens the system image picker, and its result comes back in
		// onActivityResult.
		mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//获取文件，从相册获取图片
				getPhotoFromFile();
			}
		});
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Edit mode passes a field list that starts with photoId and keeps the photo's album. Create
	 * mode sets mAlbumId and passes albumId instead. Both modes set the class id. The waiting
	 * dialog stays up until the Handler dismisses it after the reply.
	 */
	private void editPhoto(){
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		if(isEdit){
			baseInfo.setId("editPhotoInterface");
			mPhoto.setClassId(mclassId);
		}else{
			baseInfo.setId("createPhotoInterface");
			mPhoto.setAlbumId(mAlbumId);
			mPhoto.setClassId(mclassId);
		}
		
		Type type = new TypeToken<DataOfSend<RequestBaseInfo, PhotoInfo>>() {
		}.getType();
		HttpConnectService conn = new HttpConnectService(mHandler,this);
		if(null == mDialog){
			mDialog = new WaittingDialog(this,R.style.CustomDialogStyle, "操作中。。。");
		}
		mDialog.show();
		if(isEdit){
			conn.editPhoto(baseInfo, mPhoto, "|photoId|name|description|image|cover|classId|");
		}else{
			conn.createPhoto(baseInfo, mPhoto, "|albumId|name|description|image|cover|classId|");
		}
	}

	/**
	 * 上传图片；编辑且图片未改变时直接提交相片信息
	 */
	private void upLoadImage(String filepath){
		
		// An empty name stops the submit with a toast and nothing is sent. An empty description is
		// allowed. The name, description and cover flag are copied into mPhoto before either path,
		// so both the direct edit and the request sent after an upload carry them.
		String photoname = mPhotoname.getText().toString();
		String photoDescription = mPhotoDescription.getText().toString();
		if(photoname.equals("")){
			showToast("请输入相片名称");
		}else{
			mPhoto.setName(photoname);
			mPhoto.setDescription(photoDescription);
			mPhoto.setCover(isConver);
			// Only an edit whose image was never replaced skips the upload; create always uploads
			// filepath.
			if ((isEdit&&!photoIsChange)) {
				editPhoto();
			} else {
				if(null == mDialog){
					mDialog = new WaittingDialog(this,R.style.CustomDialogStyle, "操作中。。。");
				}
				mDialog.show();
				NameValuePair pair = new BasicNameValuePair("image", filepath);
				HttpConnectService conn = new HttpConnectService(mHandler, this);
				// The reply is tagged UPLOADIMAGE_SUCCESS, so the Handler routes it to
				// upLoadImageResult, which sends the save request.
				conn.upLoadfile(pair, Constant.UPLOADIMAGE_SUCCESS, "/Circle/upload/upload.do");
			}
		}
	}
	
	/**
	 * A null reply means the upload failed: the user is told, the dialog closes and no save is
	 * sent. Otherwise the first entry of the parsed file list becomes the photo's image. When the
	 * list has no entry, the image keeps its old value, and the save is sent either way.
	 */
	private void upLoadImageResult(Object obj){
		
		if(null == obj){
			showToast(mResource.getString(R.string.imageuploadfail));
			mDialog.dismiss();
		}else{
			String result = (String)obj;
			JsonUtil jsonUtil = new JsonUtil();
			ImageInfo imageInfo = jsonUtil.parserListResut(result);
			if(null !=imageInfo && imageInfo.getFileList().size()!=0){
				mPhoto.setImage(imageInfo.getFileList().get(0));
			}
			
			editPhoto();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submitbtn:
			upLoadImage(mfilepath);
			// This is set on each submit press, including one stopped by an empty name. It is read
			// only when a save succeeds.
			photoinfoIsChange = true;
			break;
		
		case R.id.titlepage:
			// The check drawable marks the cover-selected state, as in setPhotoInfoToView. The
			// image for the new state is set before the flag flips: with isConver false, check is
			// shown and the flag becomes true.
			if(!isConver){
				mSelectimg.setImageResource(R.drawable.check);
			}else{
				mSelectimg.setImageResource(R.drawable.checked);
			}
			isConver = isConver==false?true:false;
		}
	}
	
	@Override
	public void setViewListener() {
		mSubmitbtn.setOnClickListener(this);
		mTitlepageLayout.setOnClickListener(this);
	}

	@Override
	public void createHandler() {
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 21 = upload reply, 2 = create/edit reply, 65537 = connection timeout. The dialog
				// is dismissed after any other message, including unknown ones. After the upload
				// reply it stays up for the create or edit request that editPhoto sends.
				switch(msg.what){
				case Constant.UPLOADIMAGE_SUCCESS:
					upLoadImageResult(msg.obj);
					return;
				case Constant.OPERATE_SUCCESS:
					operatePhotoResult(msg.obj);
					break;
				case Constant.HTTP_TIMEOUT:
					showConnectTimeOut();
					break;
				default:
					break;
				}
				if(null != mDialog){
					mDialog.dismiss();
				}
			}
			
		};
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks leave the current file and preview untouched.
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case Constant.GETPHOTOFROMFILE_REQUESTCODE:
				// Marks the image as replaced, so a later edit submit uploads the picked file
				// instead of going straight to editPhoto.
				photoIsChange = true;
				Uri mImageCaptureUri = data.getData();
				 // Resolves the picked content Uri to a filesystem path through the MediaStore
				 // DATA column, because the upload and the decoder both take a path. Without a
				 // cursor the Uri's own path is taken; without a row or the column it is null.
				 String[] filePathColumns = {MediaStore.Images.Media.DATA};
		         Cursor c = getContentResolver().query(mImageCaptureUri, filePathColumns, null, null, null);
		         if(null == c){
		        	 mfilepath = mImageCaptureUri.getPath();
		         }else{
			         c.moveToFirst();
			         int columnIndex = c.getColumnIndex(filePathColumns[0]);
			         mfilepath = columnIndex != -1 && c.getCount() > 0 ? c.getString(columnIndex) : null;
			         c.close();
		         }
				setPhotoToView(mfilepath);
				break;
			}
		}
	}
	
	/**
	 * Opens a chooser for any image content; the pick returns to onActivityResult with
	 * GETPHOTOFROMFILE_REQUESTCODE.
	 */
	private void getPhotoFromFile() {
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(Intent.createChooser(intent, "请选择程序"),
				Constant.GETPHOTOFROMFILE_REQUESTCODE);
	}
	
	@Override
	public void readCache() {
		
	}
	
	@Override
	protected void onDestroy() {
		if(null != mBbitmap){
			mBbitmap.recycle();
		}
		super.onDestroy();
	}
	
	/**
	 * On success this shows the server message, returns RESULT_OK with "photoischange" and
	 * finishes. Otherwise the page stays open with the form as entered, and the Handler still
	 * closes the dialog.
	 */
	private void operatePhotoResult(Object obj){
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, CommonJson>>() {
		}.getType();
		DataOfSend<ResponseBaseInfo, CommonJson> dataResult = jsonUtil.parserResut(type, result);
		if(checkGetSuccess(dataResult)){
			CommonJson json = dataResult.getBody();
			showToast(json.getMessage());
			
			Intent intent = new Intent();
			intent.putExtra("photoischange", photoinfoIsChange);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
