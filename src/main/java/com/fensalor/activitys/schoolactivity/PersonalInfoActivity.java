/*
 * Profile screen that shows the user's avatar, display name and account number, and lets them
 * change the avatar, the nickname and a chat-notification switch. An avatar change runs as a
 * chain: popup, then camera or gallery, then ClipPictureActivity, then a file upload, then an
 * edit-head-icon request. The two server replies arrive on mHandler and move the chain forward.
 * The nickname comes back from EditNameActivity under request code 10000. The notification switch
 * keeps allowFlag in PreferenceUtils and applies matching options to EMChatManager. A full-screen
 * preview ImageView is added to the layout on first use and hidden again by the back key.
 */
package com.fensalor.activitys.schoolactivity;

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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.google.gson.reflect.TypeToken;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.ClassInfo;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.ImageInfo;
import com.fensalor.infos.Modify;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.ImageUtils;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.PreferenceUtils;
import com.fensalor.utils.ScreenInformationUtil;
import com.fensalor.views.schoolview.RoundAngleImageView;
import com.fensalor.views.schoolview.TitleView;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonalInfoActivity extends ActivitySupport implements
		View.OnClickListener {

	private RelativeLayout mHeadlayout;
	private RelativeLayout mNamelayout;
	private RelativeLayout mDeclarationlayout;
	private RelativeLayout mDengjiLayout;
	private RoundAngleImageView mHeadimg;
	private TextView mHeadtext;
	private TextView mPersonalnametext;
	private TextView mSexText;
	private TextView mCirclenumbertext;
	private ImageView allownotice;
	/**
	 * Mirrors the stored preference. -1 shows the "colose" drawable, and any other value shows
	 * "openbtn".
	 */
	private int allowFlag;
	private View mMarkView;
	private LinearLayout mLoading_layout;

	private PopupWindow mPopupWindow;
	/**
	 * Request codes for startActivityForResult. CROP_FROM_CAMERA is also the code for
	 * ClipPictureActivity, whether the picture came from the camera or from a file.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;

	private String mPersonalImage;
	private String mPersonalNickName;
	private String mPersonalCircleNumber;

	private LinearLayout mPersonallayout;

	/**
	 * Cropped avatar shown in mHeadimg. It is recycled in onDestroy.
	 */
	private Bitmap mBitmap;
	/**
	 * Bitmap shown in the full-screen preview. It is recycled before it is replaced and again in
	 * onDestroy.
	 */
	private Bitmap mHeadShowBitmap;

	private Animation mShowAction;
	private TranslateAnimation mHiddenAction;

	/**
	 * Created on the first showHeadImg call and reused after that. onKeyDown reads its visibility.
	 */
	private ImageView mImageshowview;

	private Uri mImageCaptureUri;
	private BitmapFactory.Options options;
	public ClassInfo mClassInfo;
	/**
	 * Path of the camera output file. getOutputMediaFileUri sets it, and the PICK_FROM_CAMERA
	 * result sets the same path again.
	 */
	private String mImageFilePath;
	private WaittingDialog mDialog;
	/**
	 * Holds the uploaded file URL between the upload reply and the head-icon reply. Only a
	 * successful head-icon reply copies it into mUserInfo.
	 */
	private String modifyImage = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinfo);
		initialize();
	}

	@Override
	public void initialize() {
		// PreferenceUtils must be initialised before any getInstance call. The views must be found
		// before setInfoToView and setViewListener use them.
		PreferenceUtils.init(PersonalInfoActivity.this);
		initAnimation();
		findViewByids();
		setInfoToView();
		setViewListener();
		createHandler();
		loadMessageListView();
		mDialog = new WaittingDialog(PersonalInfoActivity.this, R.style.CustomDialogStyle, "处理中请稍后。。。");
		allowFlag = PreferenceUtils.getInstance().getAllowFlag();
		Log.i("PersonalInfoActivity", "initialize_allowFlag == "+allowFlag);
		// Only -1 counts as off; 0, 1 or any other stored value shows the open image.
		if (allowFlag == -1) {
			allownotice.setImageResource(R.drawable.colose);
		}else{
			allownotice.setImageResource(R.drawable.openbtn);
		}
	}

	public void initAnimation() {
		// Slides in from one own-width to the right and one own-height above, ending at its place
		// in 100 ms. mHiddenAction runs the same path in reverse.
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(100);

		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		mHiddenAction.setDuration(100);
	}

	public void setInfoToView() {
		mPersonalNickName = mUserInfo.getNickName();
		String mPersonalFullName = mUserInfo.getFullName();
		mPersonalImage = mUserInfo.getHeadPhotoUrl();
		mPersonalCircleNumber = mUserInfo.getUserName();
		// "".equals is false for null, so a null URL goes to the image loader rather than the
		// default face.
		if ("".equals(mPersonalImage)) {
			mHeadimg.setImageResource(R.drawable.default_face);
		} else {
			mImageloaderManager.displayImage(mPersonalImage, mHeadimg);
		}
		// With an empty nickname the full name is shown in its place. For example, nickname "" and
		// full name "Li" shows "Li".
		if ("".equals(mPersonalNickName)) {
			mPersonalnametext.setText(mPersonalFullName);
		} else {
			mPersonalnametext.setText(mPersonalNickName);
		}
		mSexText.setText("男");
		mCirclenumbertext.setText(mPersonalCircleNumber);
	}

	private void loadMessageListView() {

	}

	@Override
	public void findViewByids() {
		mHeadlayout = (RelativeLayout) findViewById(R.id.headlayout);
		mNamelayout = (RelativeLayout) findViewById(R.id.namelayout);
		mDeclarationlayout = (RelativeLayout) findViewById(R.id.declarationlayout);
		mHeadimg = (RoundAngleImageView) findViewById(R.id.headimg);
		mMarkView = findViewById(R.id.mark);
		mHeadtext = (TextView) findViewById(R.id.headtext);
		mPersonalnametext = (TextView) findViewById(R.id.personalname);
		mCirclenumbertext = (TextView) findViewById(R.id.circlenumber);
		allownotice = (ImageView) findViewById(R.id.allownotice);
		mSexText = (TextView) findViewById(R.id.sex);
		mPersonallayout = (LinearLayout) findViewById(R.id.personallayout);
		mLoading_layout = (LinearLayout)findViewById(R.id.loading_layout);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.personalinfo_title));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		mTitle.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

	}

	@Override
	public void setViewListener() {
		// The popup buttons created in showPopUp send their clicks to this same onClick.
		mNamelayout.setOnClickListener(this);
		mHeadtext.setOnClickListener(this);
		mDeclarationlayout.setOnClickListener(this);
		allownotice.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.headimg:
			showHeadImg();
			break;

		case R.id.headtext:
			showPopUp(mMarkView);
			break;

		case R.id.namelayout:
			// Users with neither flag set get no reaction. Request code 10000 is matched in
			// onActivityResult to store the returned nickname.
			if (isCommonUser || isparent) {
				// 跳转编辑页面
				Intent intent = new Intent(PersonalInfoActivity.this,
						EditNameActivity.class);
				intent.putExtra("title", "名称修改");
				intent.putExtra("nickname", mUserInfo.getNickName());
				startActivityForResult(intent, 10000);
			}
			break;
		case R.id.allownotice:
			PreferenceUtils.init(PersonalInfoActivity.this);
			EMChatOptions mChatOptions;
			// Switches between 1 and -1. Any stored value other than 1 goes to 1 on the first tap.
			// Each branch writes the new value to preferences and sets all three EMChatManager
			// sound and vibrate options to one boolean.
			if (allowFlag == 1){
				allowFlag = -1;
				allownotice.setImageResource(R.drawable.colose);
				PreferenceUtils.getInstance().saveAllowFlag(-1);
				
				mChatOptions = EMChatManager.getInstance().getChatOptions();
				mChatOptions.setNotifyBySoundAndVibrate(true);
				mChatOptions.setNoticeBySound(true);
				mChatOptions.setNoticedByVibrate(true);
			}else{
				allowFlag = 1;
				allownotice.setImageResource(R.drawable.openbtn);
				PreferenceUtils.getInstance().saveAllowFlag(1);
				mChatOptions = EMChatManager.getInstance().getChatOptions();
				mChatOptions.setNotifyBySoundAndVibrate(false);
				mChatOptions.setNoticeBySound(false);
				mChatOptions.setNoticedByVibrate(false);
			}
			// Re-reads the saved value so the field matches what was actually stored.
			allowFlag = PreferenceUtils.getInstance().getAllowFlag();
			Log.i("PersonalInfoActivity", "allowFlag == "+allowFlag);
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
		}
	}

	/**
	 * Always previews the file myself.jpg under /fensalor/pic on external storage. The first call
	 * builds the ImageView and adds it to mPersonallayout at full size. Later calls recycle the
	 * previous bitmap and reuse the view.
	 */
	private void showHeadImg() {
		if (mImageshowview != null) {
			if (mHeadShowBitmap != null) {
				mHeadShowBitmap.recycle();
			}
			String filepath = Environment.getExternalStorageDirectory()
					.toString()
					+ "/fensalor/pic"
					+ File.separator
					+ "myself"
					+ ".jpg";
			mHeadShowBitmap = getImageBitmap(filepath);
			mImageshowview.setImageBitmap(mHeadShowBitmap);
			mImageshowview.startAnimation(mShowAction);
			mImageshowview.setVisibility(View.VISIBLE);

		} else {
			mImageshowview = new ImageView(PersonalInfoActivity.this);
			ScreenInformationUtil
					.getScreenWidth(PersonalInfoActivity.this);
			mImageshowview.setBackgroundResource(R.color.black);
			mImageshowview.setVisibility(View.GONE);
			mImageshowview.startAnimation(mShowAction);
			mPersonallayout.addView(mImageshowview, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			mImageshowview.setVisibility(View.VISIBLE);
			String filepath = Environment.getExternalStorageDirectory()
					.toString()
					+ "/fensalor/pic"
					+ File.separator
					+ "myself"
					+ ".jpg";
			mHeadShowBitmap = getImageBitmap(filepath);
			mImageshowview.setImageBitmap(mHeadShowBitmap);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The crop intent is built up front and used by both the camera and the file branch.
		// Results that are not RESULT_OK are ignored.
		Intent intent = new Intent(PersonalInfoActivity.this,
				ClipPictureActivity.class);
		String imagePath = "";
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_FROM_CAMERA:

				// Same path that getOutputMediaFileUri handed to the camera, so the crop screen
				// opens the file just captured.
				mImageFilePath = Environment.getExternalStorageDirectory()
						.toString()
						+ "/fensalor/pic/"
						+ "headphoto" + ".jpg";
				intent.putExtra("picturePath",
						mImageFilePath);
				startActivityForResult(intent, CROP_FROM_CAMERA);
				break;
			case CROP_FROM_CAMERA:
				// ClipPictureActivity returns the path of the cropped file as "bitmappath". That
				// file is both shown and uploaded.
				mBitmap = getImageBitmap(data
						.getStringExtra("bitmappath"));
				mHeadimg.setImageBitmap(mBitmap);
				upLoadImage(data.getStringExtra("bitmappath"));

				break;
			case PICK_FROM_FILE:

				mImageCaptureUri = data.getData();
				// Asks the media provider for the file path and the orientation of the chosen
				// image.
				String[] filePathColumns = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };
				Cursor cursor = getContentResolver().query(mImageCaptureUri,
						filePathColumns, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					int columnIndex = cursor
							.getColumnIndex(filePathColumns[0]);
					// Yields null when the DATA column is missing or the cursor has no rows.
					String picturePath = columnIndex != -1 && cursor.getCount() > 0 ? cursor.getString(columnIndex) : null;
					String orientation = "";
					// Reading orientation is wrapped so a missing column leaves it as "".
					try {
						orientation = cursor.getString(cursor
								.getColumnIndex("orientation"));
					} catch (Exception e) {
					}

					cursor.close();
					// A path stored as the text "null" is treated the same as a missing one.
					if (picturePath == null || picturePath.equals("null")) {
						Toast toast = Toast.makeText( PersonalInfoActivity.this, "找不到图片", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						break;
					} else {
						int angle = 0;
						if (orientation != null && !"".equals(orientation)) {
							// A stored value such as "90" becomes angle 90, which is passed to the
							// crop screen as "angle". An empty value stays 0.
							angle = Integer.parseInt(orientation);
						}
						intent.putExtra("picturePath",
								picturePath);
						intent.putExtra("angle", angle);
					}

				} else {
					// With no cursor, the URI's path is used directly as a file path.
					File file = new File(mImageCaptureUri.getPath());
					if (!file.exists()) {
						Toast toast = Toast.makeText( PersonalInfoActivity.this, "找不到图片", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						break;
					} else {
						imagePath = file.getAbsolutePath();
					}
					intent.putExtra("picturePath", imagePath);
				}
				Log.i("picturePath", intent
						.getStringExtra("picturePath"));
				startActivityForResult(intent, CROP_FROM_CAMERA);

				break;
			case 10000:
				// EditNameActivity returns the new nickname, and the view is refilled from
				// mUserInfo.
				mUserInfo.setNickName(data.getStringExtra("nickname"));
				setInfoToView();
				break;
			}
		}
	}

	/**
	 * Decodes the file once at full size so ImageUtils.adjustImage can work out options from it
	 * and mHeadimg's height and width. It then recycles that copy and decodes again with those
	 * options.
	 */
	private Bitmap getImageBitmap(String filePath) {
		
		Bitmap bitmap=BitmapFactory.decodeFile(filePath);
		BitmapFactory.Options bmpFactoryOptions = ImageUtils.adjustImage(bitmap, mHeadimg.getHeight(),
				mHeadimg.getWidth());
		bitmap.recycle();

		return BitmapFactory.decodeFile(filePath, bmpFactoryOptions);

	}

	private void checkPicture(boolean isTakePic) {
		// The popup is closed before either picker opens.
		mPopupWindow.dismiss();
		if (isTakePic) {
			mImageCaptureUri = getOutputMediaFileUri();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PICK_FROM_CAMERA);
		} else {
			Intent intent = null;
			if (Build.VERSION.SDK_INT < 19) {
				intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
			} else {
				intent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(intent, PICK_FROM_FILE);
		}
	}

	/**
	 * Creates the /fensalor/pic directory if needed. It returns the fixed headphoto.jpg path, so
	 * each capture overwrites the previous one.
	 */
	private Uri getOutputMediaFileUri() {
		File mediafile = new File(Environment.getExternalStorageDirectory()
				+ "/fensalor/pic");
		if (!mediafile.exists()) {
			mediafile.mkdirs();
		}
		mediafile.mkdirs();
		SimpleDateFormat timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
		timestamp.format(new Date());
		mImageFilePath = Environment.getExternalStorageDirectory().toString()
				+ "/fensalor/pic/" + "headphoto" + ".jpg";
		File file = new File(mImageFilePath);
		return Uri.fromFile(file);
	}

	private void showPopUp(View v) {
		// A new popup is inflated on every call. Setting a background drawable is what lets focus
		// and outside touches dismiss it.
		View popview = LayoutInflater.from(this).inflate(
				R.layout.albumselect, null);
		mPopupWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		Button takepicbtn = (Button) popview.findViewById(R.id.takepicbtn);
		Button takefromfile = (Button)popview.findViewById(R.id.takefromfile);
		Button cancelbtn = (Button)popview.findViewById(R.id.canclebtn);
		takepicbtn.setOnClickListener(this);
		takefromfile.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// getHeight returns the WRAP_CONTENT value (-2) passed to the constructor, so y works out
		// to location[1] + 2.
		mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
				location[1] - mPopupWindow.getHeight());
	}

	@Override
	protected void onDestroy() {
		if (null != mBitmap) {
			mBitmap.recycle();
		}
		if (mHeadShowBitmap != null) {
			mHeadShowBitmap.recycle();
		}
		mBitmap = null;

		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnkey = true;
		// Back while the preview is visible slides it out, hides it and consumes the key.
		// Otherwise the key goes to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mHeadShowBitmap != null
					&& mImageshowview.getVisibility() == View.VISIBLE) {
				mImageshowview.clearAnimation();
				mImageshowview.startAnimation(mHiddenAction);
				mImageshowview.setVisibility(View.INVISIBLE);
				returnkey = true;
			} else {
				returnkey = super.onKeyDown(keyCode, event);
			}

		} else {
			returnkey = super.onKeyDown(keyCode, event);
		}
		return returnkey;
	}
	private void upLoadImage(String filepath){
		// Reuses the dialog if it exists and is hidden. If the field is null or its dialog is
		// already showing, a new dialog is assigned and shown.
		if (mDialog != null && !mDialog.isShowing()) {
			mDialog.show();
		} else {
			mDialog = new WaittingDialog(PersonalInfoActivity.this,
					R.style.CustomDialogStyle, "处理中请稍后。。。");
			mDialog.show();
		}
		NameValuePair imagePair = new BasicNameValuePair("image",
				filepath);

		HttpConnectService conn = new HttpConnectService(mHandler,
				PersonalInfoActivity.this);
		// The reply is posted to mHandler as UPLOADIMAGE_SUCCESS.
		conn.upLoadfile(imagePair, Constant.UPLOADIMAGE_SUCCESS, "/Circle/upload/upload.do");
	}
	
	@Override
	public void createHandler() {
		// Handles the upload reply, the head-icon reply (code 6) and timeouts. Other codes are
		// ignored.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constant.UPLOADIMAGE_SUCCESS:
					upLoadImageResult(msg.obj);
					break;
				case 6:
					modifyHeadIconResult(msg.obj);
					break;

				case Constant.HTTP_TIMEOUT:
					if (mDialog != null) {
						mDialog.dismiss();
					}
					showConnectTimeOut();
					break;
				}
			}
		};
	}

	private void upLoadImageResult(Object obj) {
		// A null reply, an unparsable reply and an empty file list each end the chain with a toast
		// and a dismissed dialog. On success the dialog stays open until modifyHeadIconResult.
		if (obj == null) {
			showToast(mResource.getString(R.string.imageuploadfail));
			mDialog.dismiss();
		} else {
			String result = (String) obj;
			JsonUtil jsonUtil = new JsonUtil();
			ImageInfo imageInfo = jsonUtil.parserListResut(result);
			if (imageInfo == null) {
				showToast(mResource.getString(R.string.imageuploadfail));
				mDialog.dismiss();
				return;
			}
			if (imageInfo.getFileList().size() == 0) {
				showToast(mResource.getString(R.string.imageuploadfail));
				mDialog.dismiss();
				return;
			}
			
			// Only the first returned file URL is used, and it is remembered in modifyImage.
			modifyHeadIcon(imageInfo.getFileList().get(0));
			modifyImage = imageInfo.getFileList().get(0);

		}
	}
	public void modifyHeadIcon(String headImage) {
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		CommonJson commonJson = new CommonJson();
		HttpConnectService conn = new HttpConnectService(mHandler,
				PersonalInfoActivity.this);
		baseInfo.setId("editUserHeadIconInterface");
		commonJson.setHaedPhotoUrl(headImage);
		// Code 6 routes the reply to modifyHeadIconResult.
		conn.commonInterface(baseInfo, commonJson,
				6,
				"/Circle/interface/user/editUserHeadIconInterface.do", "|haedPhotoUrl|");

	}

	public void modifyHeadIconResult(Object obj) {
		// The dialog is closed whatever the result. On success the server's message is shown and
		// the new URL is stored in mUserInfo, while mHeadimg already shows the cropped bitmap.
		mDialog.dismiss();
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, Modify>>() {
		}.getType();
		DataOfSend dataResult = jsonUtil.parserResut(type, result);
		if (checkGetSuccess(dataResult)) {
			Modify mModify = (Modify) dataResult.getBody();
			showToast(mModify.getMessage());
			mUserInfo.setHeadPhotoUrl(modifyImage);
		}
	}

	@Override
	public void readCache() {

	}

}
