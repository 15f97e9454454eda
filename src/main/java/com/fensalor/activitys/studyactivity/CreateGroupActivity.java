/*
 * Builds a screen that creates a new group or, when started with the "ismodifygroup" extra, edits
 * the group passed as a parcelable inside a "bundle" extra. A head image is picked from the camera
 * or gallery through a popup and cropped in ClipPictureActivity. The cropped file becomes the
 * preview, and its path is kept in mUploadImagePath. Submitting checks the three text fields and
 * shows a wait dialog. If an image was picked it is uploaded first (handler message 21), and the
 * returned file name is then sent as the icon in the create or update request (message 3). Both
 * responses come back through mHandler, which initialize creates, and a success is announced to
 * other screens by broadcast.
 */
package com.fensalor.activitys.studyactivity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.activitys.schoolactivity.ClipPictureActivity;
import com.fensalor.dialogs.CommonDialog;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.GroupInfo;
import com.fensalor.infos.ImageInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.circle.FensaLorInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.ImageUtils;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.views.schoolview.RoundAngleImageView;
import com.fensalor.views.schoolview.TitleView;

import java.io.File;
import java.lang.reflect.Type;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CreateGroupActivity extends ActivitySupport implements
		View.OnClickListener {
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. CROP_FROM_CAMERA
	 * labels the crop step that follows both the camera and the gallery paths, not only the
	 * camera.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;
	private RoundAngleImageView mHeadimg;// 头像
	private EditText mGroupName;// 群组名称
	private EditText mGroupProfile;// 群组简介
	private EditText mGroupLoc;// 群组位置
	private ImageView mGroupHead;// 头像
	private TextView mSubmit;// 提交按钮
	private PopupWindow mPopupWindow;
	private EditText groupNameEdt;
	private EditText groupProfileEdt;
	private EditText groupLocEdt;
	private TextView createGroupBtn;
	private RelativeLayout headimagelayout;
	/**
	 * Path of the cropped image returned by ClipPictureActivity. It stays null until a crop comes
	 * back, and upLoadImage reads null as "no new image, skip the upload".
	 */
	private String mUploadImagePath;
	/**
	 * Icon name sent in the request: the first file name from the upload response, or, when
	 * editing without a new image, the existing group's icon.
	 */
	private String mIcon;
	private WaittingDialog mDialog;
	private GroupInfo mGroupInfo;
	/**
	 * Read once in initialize. It picks the title, button text, request id and URL, and whether
	 * the one-group warning dialog appears before submitting.
	 */
	private boolean isModifyGroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creategroup2);
		initialize();
	}
	private View mMarkView;
	@Override
	public void initialize() {
		findViewByids();
		// This runs after findViewByids because the modify branch writes into the text fields that
		// method looks up.
		isModifyGroup=getIntent().getBooleanExtra("ismodifygroup", false);
		if(isModifyGroup){
			mTitle.setTitleName("修改群资料");
			createGroupBtn.setText("修改");
			Bundle bundle=getIntent().getBundleExtra("bundle");
			// mGroupInfo is set only in modify mode. createGroup reads it only when isModifyGroup
			// is true, and upLoadImage checks it for null.
			mGroupInfo=bundle.getParcelable("groupinfo");
			mImageloaderManager.displayImage(mGroupInfo.getIcon(), mHeadimg);
			groupNameEdt.setText(mGroupInfo.getName());
			groupLocEdt.setText(mGroupInfo.getAddress());
			groupProfileEdt.setText(mGroupInfo.getGroupDesc());
		}
		setViewListener();
		// The handler must exist before any request, since every HttpConnectService here is given
		// mHandler to post its result to.
		createHandler();
	}

	@Override
	public void findViewByids() {
		mHeadimg = (RoundAngleImageView) findViewById(R.id.headimg);
		mMarkView = findViewById(R.id.mark);
		groupNameEdt = (EditText) findViewById(R.id.groupNameEdt);
		// 群组位置
		groupLocEdt = (EditText) findViewById(R.id.groupLocEdt);
		// 群组简介
		groupProfileEdt = (EditText) findViewById(R.id.groupProfileEdt);
		createGroupBtn=(TextView)findViewById(R.id.createGroupBtn);
		headimagelayout=(RelativeLayout)findViewById(R.id.headimagelayout);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("创建群组");
		setLeftButtonOclickListener();
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon, getResources()
				.getDimensionPixelSize(R.dimen.dimen50dp), getResources()
				.getDimensionPixelSize(R.dimen.dimen49dp));
	}

	@Override
	public void setViewListener() {
		mHeadimg.setOnClickListener(this);
		headimagelayout.setOnClickListener(this);
		createGroupBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// headimagelayout and headimg both open the same picker popup. The three popup buttons
		// reach this method because showPopUp registers this activity as their listener.
		switch (view.getId()) {
		case R.id.headimagelayout:
			showPopUp(mMarkView);
			break;
		case R.id.headimg:
			showPopUp(mMarkView);
			break;
		case R.id.createGroupBtn:
			showCreateDialog();
			break;
		case R.id.headtext:
			showPopUp(mMarkView);
			break;
		case R.id.takepicbtn:
			checkPicture(true);
			break;
		case R.id.takefromfile:
			checkPicture(false);
			break;
		case R.id.canclebtn:
			mPopupWindow.dismiss();
			break;
		default:
			break;
		}
	}
	private void createGroup(){
		RequestBaseInfo baseinfo=getRequestBaseInfo();
		// The third argument of commonInterface (3 here) is the message code that the handler
		// routes to createGroupResult.
		HttpConnectService conn=new HttpConnectService(mHandler, this);
		CommonJson commonjson=new CommonJson();
		commonjson.setAddress(groupLocEdt.getText().toString());
		commonjson.setName(groupNameEdt.getText().toString());
		commonjson.setIcon(mIcon);
		commonjson.setGroupDesc(groupProfileEdt.getText().toString());
		if(isModifyGroup){
			commonjson.setId(mGroupInfo.getId());
			baseinfo.setId("updateGroupInterface");
			// The last argument lists the names of the fields sent, separated by bars. The update
			// list adds id to the four create fields.
			conn.commonInterface(baseinfo, commonjson,3, "/Circle/interface/group/updateGroupInterface.do", "|groupDesc|name|icon|address|id|");
		}else{
			baseinfo.setId("createGroupInterface");
			conn.commonInterface(baseinfo, commonjson, 3, "/Circle/interface/group/createGroupInterface.do", "|groupDesc|name|icon|address|");
		}
	}
	/**
	 * Runs on message 3. It closes the wait dialog and parses the reply as DataOfSend with a
	 * FensaLorInfo body. On success it sends two broadcasts: a bare group-change one, and a modify
	 * one carrying the returned group under "groupinfo", the same key initialize reads. The screen
	 * stays open and only shows the server's message.
	 */
	private void createGroupResult(Object obj) {
		if (obj == null) {
			showToast("群组创建失败");
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		// The anonymous TypeToken subclass keeps the generic arguments, so Gson can type the body
		// as FensaLorInfo.
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>() {
		}.getType();
		DataOfSend dataResult = jsonUtil.parserResut(type, result);
		if (checkGetSuccess(dataResult)) {
			FensaLorInfo fensaLorInfo = (FensaLorInfo) dataResult.getBody();
			Bundle bundle = new Bundle();
			bundle.putParcelable("groupinfo", fensaLorInfo.getGroup());
			sendBroadcast(new Intent("com.stuidycircel.groupchange"));
			sendBroadcast(new Intent("com.stuidycircel.modifygroup").putExtra("bundle", bundle));
			showToast(fensaLorInfo.getMessage());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The crop intent is built up front for the two pick cases. The crop result case does not
		// use it. A result other than RESULT_OK, such as a cancelled picker, does nothing.
		Intent intent = new Intent(this, ClipPictureActivity.class);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_CAMERA:
				// This must build the same path as getOutputMediaFileUri, because the camera wrote
				// its image there. The camera may return no data, so the fixed path is read rather
				// than the result intent. The path concatenates to
				// ".../fensalor/picheadgroup.jpg", so every capture overwrites one file.
				mImageFilePath = Environment.getExternalStorageDirectory().toString() + "/fensalor/pic" + "headgroup" + ".jpg";
				intent.putExtra("picturePath", mImageFilePath);
				// Both pick paths end in ClipPictureActivity, whose
				// "bitmappath" result becomes the preview and the upload path.
				startActivityForResult(intent, CROP_FROM_CAMERA);
				break;
			case CROP_FROM_CAMERA:
				// The cropped file is decoded scaled to the head view's current size, shown at
				// once, and its path is kept for the later upload.
				mBitmap = getImageBitmap(data.getStringExtra("bitmappath"));
				mHeadimg.setImageBitmap(mBitmap);
				mUploadImagePath = data.getStringExtra("bitmappath");
				break;
			case PICK_FROM_FILE:
				mImageCaptureUri = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				// The gallery URI is resolved to a file path through the MediaStore DATA column.
				// When the resolver returns no cursor, the URI's own path is tried as a plain file
				// instead.
				Cursor cursor = getContentResolver().query(mImageCaptureUri, filePathColumns, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					String picturePath = columnIndex != -1 && cursor.getCount() > 0 ? cursor.getString(columnIndex) : null;
					cursor.close();
					// A literal "null" string, an empty cursor or a missing column is treated the same
					// as a missing path.
					if (picturePath != null && !picturePath.equals("null")) {
						intent.putExtra("picturePath", picturePath);
					} else {
						Toast toast = Toast.makeText(this, "找不到图片",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					}
				} else {
					File file = new File(mImageCaptureUri.getPath());
					if (!file.exists()) {
						Toast toast = Toast.makeText(this, "找不到图片",Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						return;
					} else {
						intent.putExtra("picturePath", file.getAbsolutePath());
					}
				}
				startActivityForResult(intent, CROP_FROM_CAMERA);
				break;
			default:
				break;
			}
		}
	}
	private Uri mImageCaptureUri;
	private Bitmap mBitmap;
	private String mImageFilePath;
	/**
	 * Decodes the file once at full size so ImageUtils.adjustImage can derive decode options from
	 * the head view's height and width. It recycles that first bitmap and decodes again with those
	 * options, so the kept bitmap matches the view rather than the original image.
	 */
	private Bitmap getImageBitmap(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		BitmapFactory.Options bmpFactoryOptions = ImageUtils.adjustImage(
				bitmap, mHeadimg.getHeight(), mHeadimg.getWidth());
		bitmap.recycle();
		return BitmapFactory.decodeFile(path, bmpFactoryOptions);
	}
	private void checkPicture(boolean iscamera) {
		// The popup is closed first, because both choices leave this screen for another app.
		mPopupWindow.dismiss();
		if (iscamera) {
			mImageCaptureUri = getOutputMediaFileUri();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// EXTRA_OUTPUT makes the camera write to the fixed file from getOutputMediaFileUri,
			// and the PICK_FROM_CAMERA case reads that file back.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PICK_FROM_CAMERA);
		} else {
			Intent intent;
			if (Build.VERSION.SDK_INT < 19) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			} else {
				intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(intent, PICK_FROM_FILE);
		}
	}
	/** Create a file Uri for saving an image */
	private Uri getOutputMediaFileUri() {
		// mkdirs on ".../pic" also creates the parent "fensalor" directory, which is where the
		// captured file actually lands.
		File file = new File("/sdcard/fensalor/pic");
		file.mkdirs();
		mImageFilePath = Environment.getExternalStorageDirectory().toString()	+ "/fensalor/pic" + "headgroup" + ".jpg";
		File mediaFile = new File(mImageFilePath);
		return Uri.fromFile(mediaFile);
	}
	private void showPopUp(View anchor) {
		// The soft keyboard is hidden first so it does not cover the popup. It may still be open
		// from one of the text fields.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		View popview = LayoutInflater.from(this).inflate(R.layout.albumselect,
				null);
		// A new PopupWindow is inflated on each call and replaces mPopupWindow, which the cancel
		// button and checkPicture dismiss.
		mPopupWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		mPopupWindow.setFocusable(true);
		// Focusable and outside-touchable with a background drawable let a tap outside the popup,
		// or the back key, close it.
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		Button takepicbtn = (Button) popview.findViewById(R.id.takepicbtn);
		Button takefromfile = (Button) popview.findViewById(R.id.takefromfile);
		Button cancelbtn = (Button) popview.findViewById(R.id.canclebtn);
		takepicbtn.setOnClickListener(this);
		takefromfile.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);

		int[] location = new int[2];
		// The popup is placed at mMarkView's position on screen, shifted by the popup's height.
		anchor.getLocationOnScreen(location);
		mPopupWindow.showAtLocation(anchor, 0, location[0],
				location[1] - mPopupWindow.getHeight());
	}
	@Override
	protected void onDestroy() {
		// The preview bitmap is recycled here, before ReleaseObjects drops the reference.
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		mBitmap = null;
		ReleaseObjects();
		super.onDestroy();
	}

	@Override
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		mGroupHead = null;
		mGroupName = null;
		mGroupProfile = null;
		mGroupLoc = null;
		mSubmit = null;
		mPopupWindow = null;
		mHeadimg = null;
		mMarkView = null;
		mImageFilePath = null;
		mBitmap = null;
		mImageCaptureUri = null;
		groupNameEdt = null;
		groupLocEdt = null;
		groupProfileEdt = null;
		createGroupBtn=null;
		mUploadImagePath=null;
		mIcon=null;
		mDialog=null;
		mGroupInfo=null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	private void back(View view) {
		finish();
	}
	/**
	 * The checks run in order and the first failure shows a toast and stops. An empty-string path
	 * stops with the head-image prompt. Then the name, profile and location fields must each be
	 * non-empty.
	 */
	private void upLoadImage(String filepath){
		if (filepath!=null&&filepath.equals("")) {
			showToast("请选择群组头像");
			return;
		} else if (groupNameEdt.getText().toString().equals("")) {
			showToast("请填写群组名称");
			return;
		} else if (groupProfileEdt.getText().toString().equals("")) {
			showToast("请填写群组简介");
			return;
		} else if (groupLocEdt.getText().toString().equals("")) {
			showToast("请填写群组位置");
			return;
		}
		// This dialog is dismissed in createGroupResult, in upLoadImageResult when no file name
		// comes back, or on the timeout message.
		mDialog = new WaittingDialog(this,
				R.style.CustomDialogStyle, "操作中。。。");
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		}
		// no new image picked: keep the current icon
		if(filepath==null){
			if(mGroupInfo!=null){
				mIcon=mGroupInfo.getIcon();
			}
			createGroup();
			return;
		}
		// The local file path is sent under the form name "image". Code 21 routes the reply to
		// upLoadImageResult.
		NameValuePair bnvp=new BasicNameValuePair("image", filepath);
		HttpConnectService conn=new HttpConnectService(mHandler, this);
		conn.upLoadfile(bnvp, 21, "/Circle/upload/upload.do");
	}
	@Override
	public void createHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Code 21 is the upload code passed in upLoadImage, and 3 is the request code
				// passed in createGroup.
				case 21:
					// after ReleaseObjects (the screen was left) there is no group left to send
					if (groupNameEdt != null) {
						upLoadImageResult(msg.obj);
					}
					break;
				case 3:
					createGroupResult(msg.obj);
					break;
				case Constant.HTTP_TIMEOUT:
					if (mDialog!=null) {
						mDialog.dismiss();
					}
					showConnectTimeOut();
					break;
				default:
					break;
				}
			}
			
		};
		
	}
	/**
	 * Chains the upload into the group request: the first returned file name becomes mIcon, then
	 * createGroup sends it. The wait dialog stays up until createGroupResult closes it.
	 */
	private void upLoadImageResult(Object obj){
		String result = (String) obj;
		JsonUtil json = new JsonUtil();
		ImageInfo imageInfo = json.parserListResut(result);
		// If no file name comes back, no create or update request is sent: the wait ends and the
		// user is told.
		if (imageInfo != null&&imageInfo.getFileList().size()!=0) {
			mIcon=imageInfo.getFileList().get(0);
			createGroup();
		} else {
			mDialog.dismiss();
			showToast(mResource.getString(R.string.imageuploadfail));
		}
	}
	@Override
	public void readCache() {
		
	}
	/**
	 * Modify mode goes straight to the upload. Create mode first shows a confirmation warning that
	 * each user may own only one group, and only its right button goes on to upLoadImage.
	 */
	private void showCreateDialog() {
		if(isModifyGroup){
			upLoadImage(mUploadImagePath);
		}else{
			final CommonDialog dialog = new CommonDialog(this, R.style.MyDialog);
			dialog.show();
			dialog.setText("一个用户只能创建一个群组，如果您已经拥有属于自己的群组，将不能创建");
			dialog.setRightBtnText("创建");
			dialog.setRightBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					upLoadImage(mUploadImagePath);
				}
			});
			dialog.setLeftBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}
}
