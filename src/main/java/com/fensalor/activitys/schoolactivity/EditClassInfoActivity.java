/*
 * Lets the user edit a class shown from the ClassInfo passed in the "clazzinfo" extra: its head
 * image, name and declaration. Name and declaration edits go to EditNameActivity and come back
 * through onActivityResult. A new image is taken by camera or picked from the gallery, cropped in
 * ClipPictureActivity, uploaded, and then registered through a second request. Both network
 * results reach mHandler, which must exist before any upload starts. mClazzUserInfo collects every
 * accepted change and is handed back to the caller under "classinfo" whenever the activity
 * finishes.
 */
package com.fensalor.activitys.schoolactivity;

import android.content.Intent;
import android.content.SharedPreferences;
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

public class EditClassInfoActivity extends ActivitySupport implements View.OnClickListener{

	private LinearLayout mPersonallayout;
	private RelativeLayout mHeadlayout;
	private RoundAngleImageView mHeadimg;
	private TextView mHeadtext;
	private ImageView mImageshowview;
	/**
	 * Slides the full-screen preview out toward the upper right: from its own position to one
	 * width right and one height up, in 100 ms.
	 */
	private TranslateAnimation mHiddenAction;
	/**
	 * Slides the preview in from one width right and one height up to its place; the mirror of
	 * mHiddenAction.
	 */
	private Animation mShowAction;
	/**
	 * Full-screen preview bitmap; recycled before it is replaced and again in onDestroy.
	 */
	private Bitmap mHeadShowBitmap;
	private SharedPreferences mySharedPreferences;

	private RelativeLayout mNamelayout;
	private TextView mClasstext;
	/**
	 * Always set to the fixed headclass.jpg path, so every camera capture overwrites the previous
	 * one.
	 */
	private String mImageFilePath;
	/**
	 * Request codes for startActivityForResult; CROP_FROM_CAMERA also receives the crop result
	 * when the picture came from the gallery.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	private static final int PICK_FROM_FILE = 3;
	private PopupWindow mPopupWindow;
	private Uri mImageCaptureUri;
	/**
	 * Cropped bitmap shown in mHeadimg; recycled in onDestroy.
	 */
	private Bitmap mBitmap;
	private BitmapFactory.Options options;

	private String mClassName;
	private String mDeclaration;
	private String mClassImage;
	private TextView mDeclarationtext;
	private RelativeLayout mDeclarationlayout;
	private WaittingDialog mDialog;
	public ClassInfo mClassInfo;
	private TextView mdengji;
	/**
	 * First file name returned by the upload, kept until the icon-change request succeeds and only
	 * then copied into mClassImage and mClazzUserInfo.
	 */
	private String modifyImage="";
	private RelativeLayout mDengjiLayout;
	private LinearLayout mLoading_layout;
	private View mMarkView;
	/**
	 * Login class id from preferences; parsed as an int when the class icon is changed.
	 */
	private String mclassId;
	/**
	 * The ClassInfo being edited; every accepted change is written here and returned to the
	 * caller.
	 */
	private ClassInfo mClazzUserInfo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editclassinfo);
		initialize();
	}

	@Override
	public void initialize() {
		initAnimation();
		findViewByids();
		getPreferenceInfo();
		setInfoToView();
		setViewListener();
		createHandler();
		loadMessageListView();
	}

	/**
	 * 初始化动画
	 */
	public void initAnimation(){
		mShowAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, 
				Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(100);
		
		mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f);
		mHiddenAction.setDuration(100);
	}
	
	public void setInfoToView(){
		// With no extra, an empty ClassInfo is used so the edit branches always have an object to
		// update.
		mClazzUserInfo = (ClassInfo) this.getIntent().getSerializableExtra("clazzinfo");
		if(null==mClazzUserInfo){
			mClazzUserInfo = new ClassInfo();
		}
		mClassName = mClazzUserInfo.getName();
		mClassImage = mClazzUserInfo.getHeadImage();
		mDeclaration = mClazzUserInfo.getDeclaration();
		
		mImageloaderManager.displayImage(mClassImage, mHeadimg);
		mClasstext.setText(mClassName);
		// The point value is shown as the level, followed by the 级 suffix.
		mdengji.setText(mClazzUserInfo.getPoint()+" 级");
		
		mDeclarationtext.setText(mDeclaration);
	}
	
	public void getPreferenceInfo(){
		// init must run before getInstance can return the stored login class id.
		PreferenceUtils.init(this);
		mclassId = PreferenceUtils.getInstance().getLoginClassId();
	}

	private void loadMessageListView() {
		
	}

	@Override
	public void findViewByids() {
		mHeadlayout = (RelativeLayout) findViewById(R.id.headlayout);
		mNamelayout = (RelativeLayout) findViewById(R.id.namelayout);
		mDengjiLayout = (RelativeLayout) findViewById(R.id.dengjilayout);
		mDeclarationlayout = (RelativeLayout) findViewById(R.id.declarationlayout);
		mHeadimg  = (RoundAngleImageView) findViewById(R.id.headimg);
		mMarkView = findViewById(R.id.mark);
		mHeadtext = (TextView) findViewById(R.id.headtext);
		mClasstext = (TextView) findViewById(R.id.classname);
		mDeclarationtext = (TextView) findViewById(R.id.declaration);
		mdengji = (TextView) findViewById(R.id.dengji);
		mPersonallayout = (LinearLayout) findViewById(R.id.personallayout);
		mLoading_layout = (LinearLayout) findViewById(R.id.loading_layout);
		// Parents see only the head image row; the name, declaration and level rows are removed
		// from the layout.
		if(isparent){
			mNamelayout.setVisibility(View.GONE);
			mDeclarationlayout.setVisibility(View.GONE);
			mDengjiLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.classinfo_title));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		mTitle.setLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns the possibly edited class info to the caller under the "classinfo" key,
				// the same as finish does.
				Intent intent = new Intent();
				intent.putExtra("classinfo", mClazzUserInfo);
				EditClassInfoActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});

	}

	@Override
	public void setViewListener() {
		mNamelayout.setOnClickListener(this);
		mHeadtext.setOnClickListener(this);
		mHeadimg.setOnClickListener(this);
		mDeclarationlayout.setOnClickListener(this);
	}

	/**
	 * Handles both this screen's rows and the three popup buttons that showPopUp wires to this
	 * same listener.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.headimg:
			showHeadImg();
			break;
		case R.id.headtext:
			showPopUp(mMarkView);
			break;
		case R.id.namelayout:
			// Name and declaration share EditNameActivity and one request code; "isname" tells the
			// editor which field to change, and both current values are sent in either case.
			Intent nameIntent = new Intent(this,EditNameActivity.class);
			nameIntent.putExtra("isname", true);
			nameIntent.putExtra("isclassedit", true);
			nameIntent.putExtra("classname", mClazzUserInfo.getName());
			nameIntent.putExtra("userinfo", mUserInfo);
			nameIntent.putExtra("declaration", mClazzUserInfo.getDeclaration());
			nameIntent.putExtra("title", "名称修改");
			startActivityForResult(nameIntent, Constant.MODIFY_CLASS_REQUESTCODE);
			break;
		case R.id.declarationlayout:
			Intent declarationIntent = new Intent(this,EditNameActivity.class);
			declarationIntent.putExtra("isname", false);
			declarationIntent.putExtra("isclassedit", true);
			declarationIntent.putExtra("classname", mClazzUserInfo.getName());
			declarationIntent.putExtra("userinfo", mUserInfo);
			declarationIntent.putExtra("declaration", mClazzUserInfo.getDeclaration());
			declarationIntent.putExtra("title", "宣言修改");
			startActivityForResult(declarationIntent, Constant.MODIFY_CLASS_REQUESTCODE);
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
	
	/**
	 * Creates the full-screen preview ImageView on the first call and reuses it later, always
	 * loading the fixed myself.jpg file rather than the class image.
	 */
	private void showHeadImg(){
		if(mImageshowview != null){
			if(mHeadShowBitmap != null){
				mHeadShowBitmap.recycle();
			}
			String filepath = Environment.getExternalStorageDirectory().toString()
					+ "/fensalor/pic" + File.separator+"myself"+ ".jpg";
			mHeadShowBitmap = getImageBitmap(filepath);
			mImageshowview.setImageBitmap(mHeadShowBitmap);
			mImageshowview.startAnimation(mShowAction);
			mImageshowview.setVisibility(View.VISIBLE);
		}else{
			mImageshowview = new ImageView(this);
			
			/**
			 * 获取屏幕宽度
			 * */
			ScreenInformationUtil.getScreenWidth(this);
			 mImageshowview.setBackgroundResource(R.color.black);
			 mImageshowview.setVisibility(View.GONE);
			 mImageshowview.startAnimation(mShowAction);
			 // The preview is added over mPersonallayout at match-parent size and stays in the
			 // layout from then on; the back key only hides it.
			 mPersonallayout.addView(mImageshowview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			 mImageshowview.setVisibility(View.VISIBLE);
			 
			 String filepath = Environment.getExternalStorageDirectory().toString()
						+ "/fensalor/pic" + File.separator+"myself"+ ".jpg";
			 mHeadShowBitmap = getImageBitmap(filepath);
			 mImageshowview.setImageBitmap(mHeadShowBitmap);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Built before the result check because both the camera and gallery branches send it to
		// the crop screen.
		Intent intent = new Intent(this,ClipPictureActivity.class);
		// A cancelled camera, gallery, crop or edit screen returns here, so the shown image and
		// fields stay unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PICK_FROM_CAMERA:
			// Same file that getOutputMediaFileUri gave the camera as its output, so the crop
			// screen reads the photo just taken.
			mImageFilePath = Environment.getExternalStorageDirectory().toString()
				+ "/fensalor/pic/"+"headclass"+ ".jpg";
			intent.putExtra("picturePath", mImageFilePath);
			startActivityForResult(intent, CROP_FROM_CAMERA);
			break;
		case CROP_FROM_CAMERA:
			// The crop screen returns a file path, not a bitmap; it is decoded for display and
			// then uploaded.
			mBitmap = getImageBitmap(data.getStringExtra("bitmappath"));
			mHeadimg.setImageBitmap(mBitmap);
			upLoadImage(data.getStringExtra("bitmappath"));
			break;
		case PICK_FROM_FILE:
			// Resolves the gallery URI to a file path through the MediaStore DATA column.
			Cursor cursor = null;
			mImageCaptureUri = data.getData();
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			cursor = getContentResolver().query(mImageCaptureUri,
					filePathColumns, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
				String picturePath = columnIndex != -1 && cursor.getCount() > 0 ? cursor.getString(columnIndex) : null;
				cursor.close();
				// The string "null" is rejected as well as a real null (an empty cursor or one
				// without the column gives null); break here skips the crop
				// step entirely.
				if(picturePath==null||picturePath.equals("null")){
					Toast toast=Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				}
				intent.putExtra("picturePath", picturePath);
			} else {
				// With no cursor from the query, the URI's own path is taken as the file path.
				File file = new File(mImageCaptureUri.getPath());
				if (!file.exists()) {
					Toast toast=Toast.makeText(this, "找不到图片", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				}
				intent.putExtra("picturePath", file.getAbsolutePath());
			}
			startActivityForResult(intent, CROP_FROM_CAMERA);
			break;

		// EditNameActivity must return both extras; equals on a missing one would throw. Each
		// value is applied only when it differs, updating the local copy, the text view and the
		// ClassInfo together.
		case Constant.MODIFY_CLASS_REQUESTCODE:
			String name = data.getStringExtra("classname");
			String declaration = data.getStringExtra("declaration");
			if(!name.equals(mClassName)){
				mClassName  = name;
				mClasstext.setText(mClassName);
				mClazzUserInfo.setName(mClassName);
			}
			Log.i("mDeclaration", "mDeclaration == "+mDeclaration);
			if(!declaration.equals(mDeclaration)){
				Log.i("mDeclaration", "mDeclaration == "+mDeclaration);
				mDeclaration = declaration;
				mDeclarationtext.setText(mDeclaration);
				mClazzUserInfo.setDeclaration(mDeclaration);
			}
			break;
		}
	}

	/**
	 * bitmap转化
	 */
	private Bitmap getImageBitmap(String imagePath) {
		// Reads only the picture's bounds to derive sampling options against the head image view's
		// size, then decodes with those options for a smaller bitmap (null if the file is missing).
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, bounds);
		BitmapFactory.Options option = ImageUtils.adjustImage(bounds.outHeight, bounds.outWidth,
				mHeadimg.getHeight(), mHeadimg.getWidth());
		return BitmapFactory.decodeFile(imagePath, option);
	}
	
	/**
	 * 拍照或打开文件资源管理器
	 */
	private void checkPicture(boolean isTakePic) {
		// The popup is closed before either chooser opens; this assumes showPopUp created
		// mPopupWindow.
		mPopupWindow.dismiss();
		if (isTakePic) {
			mImageCaptureUri = getOutputMediaFileUri();
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes its photo straight to the fixed file; the PICK_FROM_CAMERA branch
			// rebuilds the same path rather than reading returned data.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			cameraIntent.putExtra("return-data", true);
			startActivityForResult(cameraIntent, PICK_FROM_CAMERA);
		} else {
			Intent intentFromCapture=null;
			// Below API 19 a generic image content chooser is used; from API 19 the picker lists
			// external images; both answer under PICK_FROM_FILE.
			if (Build.VERSION.SDK_INT < 19) {
				intentFromCapture = new Intent(Intent.ACTION_GET_CONTENT);
				intentFromCapture.setType("image/*");
			} else {
				// 4.4以上版本
				intentFromCapture = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			}
			startActivityForResult(intentFromCapture, PICK_FROM_FILE);
		}
	}

	private Uri getOutputMediaFileUri() {
		// Makes sure the picture directory exists before the camera is told to write into it.
		File outDir = new File("/sdcard/fensalor/pic");
		outDir.mkdirs();

		new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		mImageFilePath = Environment.getExternalStorageDirectory().toString()
				+ "/fensalor/pic/"+"headclass"+ ".jpg";
		File imageFile = new File(mImageFilePath);
		return Uri.fromFile(imageFile);
	}

	/**
	 * 点头像出现弹窗
	 * 
	 * */
	private void showPopUp(View v) {
		View popview = LayoutInflater.from(this).inflate(R.layout.albumselect,
				null);
		mPopupWindow = new PopupWindow(popview, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Being focusable, touchable outside and having a background drawable lets a touch outside
		// the popup dismiss it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		Button takepicbtn = (Button) popview.findViewById(R.id.takepicbtn);
		Button takefromfile = (Button) popview.findViewById(R.id.takefromfile);
		Button cancelbtn = (Button) popview.findViewById(R.id.canclebtn);
		takepicbtn.setOnClickListener(this);
		takefromfile.setOnClickListener(this);
		cancelbtn.setOnClickListener(this);

		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// getHeight returns the WRAP_CONTENT value (-2) given to the constructor, not a measured
		// height, so an anchor at screen y 300 places the popup at y 302.
		mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
				location[1] - mPopupWindow.getHeight());

	}
	
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("classinfo", mClazzUserInfo);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Bitmaps are recycled here because the views that show them go away with the activity.
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		
		if(mHeadShowBitmap!=null){
			mHeadShowBitmap.recycle();
		}
		mBitmap = null;
		super.onDestroy();
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The first back press only hides a visible preview and consumes the event; the next
			// one reaches the default handling, which finishes the activity.
			if(mHeadShowBitmap!=null&&mImageshowview.getVisibility()==View.VISIBLE){
				mImageshowview.clearAnimation();
				mImageshowview.startAnimation(mHiddenAction);
				mImageshowview.setVisibility(View.INVISIBLE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 上传图片
	 * */
	private void upLoadImage(String filepath){
		
		// An existing dialog that is not showing is shown again; otherwise, even when one is
		// already showing, a new dialog replaces the reference.
		if(mDialog!=null&&!mDialog.isShowing()){
			mDialog.show();
		}else{
			mDialog = new WaittingDialog(this,R.style.CustomDialogStyle,"处理中请稍后。。。");
			mDialog.show();
		}
		// The cropped file path is sent under the "image" name; the answer comes back through
		// mHandler as UPLOADIMAGE_SUCCESS.
		NameValuePair param = new BasicNameValuePair("image", filepath);
		HttpConnectService mHttpService = new HttpConnectService(mHandler, this);
		mHttpService.upLoadfile(param, Constant.UPLOADIMAGE_SUCCESS, "/Circle/upload/upload.do");
	}

	@Override
	public void createHandler() {
		// Receives the HttpConnectService results on the main thread and sends each message kind
		// to its result method.
		mHandler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case Constant.UPLOADIMAGE_SUCCESS:
					upLoadImageResult(msg.obj);
					break;
				case Constant.MODIFYCLAZZICON_SUCCESS:
					modifyClazzIconRusult(msg.obj);
					break;
				// On a timeout the waiting dialog is closed and the timeout notice shown; nothing
				// is retried.
				case Constant.HTTP_TIMEOUT:
					if(mDialog != null){
						mDialog.dismiss();
					}
					showConnectTimeOut();
				default:
					break;
				}
			}
		};
	}

	/**
	 * 上传图片结果
	 * */
	private void upLoadImageResult(Object obj) {
		// A null result means the upload failed; mDialog is always set by upLoadImage before an
		// upload, so dismissing it here is safe from null.
		mLoading_layout.setVisibility(View.GONE);
		if (obj == null) {
			mDialog.dismiss();
			showToast(mResource.getString(R.string.imageuploadfail));
		} else {// 上传成功
			String result = (String) obj;
			JsonUtil jsonUtil = new JsonUtil();
			ImageInfo imageInfo = jsonUtil.parserListResut(result);
			if (imageInfo == null || imageInfo.getFileList().size() == 0) {
				// No stored file ends the flow and closes the waiting dialog.
				mDialog.dismiss();
			} else {
				// On success the dialog stays open; modifyClazzIconRusult closes it after the
				// second request answers.
				modifyClazzIcon(imageInfo.getFileList().get(0));
				modifyImage = imageInfo.getFileList().get(0);
			}
		}
	}
	/**
	 * Registers an uploaded file name: parents change their own head photo, others change the
	 * class icon. The last argument lists, between pipes, the fields set on commonJson in that
	 * branch.
	 */
	public void modifyClazzIcon(String headImage){
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		CommonJson commonJson = new CommonJson() ;
		HttpConnectService conn = new HttpConnectService(mHandler, this);
		if(isparent){
			baseInfo.setId("editUserHeadIconInterface");
			commonJson.setHaedPhotoUrl(headImage);
			conn.commonInterface(baseInfo, commonJson, Constant.MODIFYCLAZZICON_SUCCESS, 
					"/Circle/interface/user/editUserHeadIconInterface.do","|haedPhotoUrl|");
		}else{
			baseInfo.setId("modifyClazzIconInterface");
			commonJson.setHeadImage(headImage);
			// mclassId must be numeric text; a null or non-numeric id makes Integer.valueOf throw
			// before any request is sent.
			commonJson.setClassId(Integer.valueOf(mclassId));
			conn.commonInterface(baseInfo, commonJson, Constant.MODIFYCLAZZICON_SUCCESS, 
					"/Circle/interface/clazz/modifyClazzIconInterface.do","|headImage|classId|");
		}
	}
	
	/**
	 * Closes the waiting dialog first, so it also closes when the answer reports failure.
	 */
	public void modifyClazzIconRusult(Object obj){
		if(mDialog != null){
			mDialog.dismiss();
		}
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, Modify>>(){}.getType();
		DataOfSend<ResponseBaseInfo, Modify> dataResult = jsonUtil.parserResut(type, result);
		// Only a successful answer commits modifyImage into the ClassInfo; on failure the returned
		// ClassInfo keeps its old image, even though mHeadimg already shows the cropped picture.
		if(checkGetSuccess(dataResult)){
			Modify mModify = dataResult.getBody();
			showToast(mModify.getMessage());
			mClassImage = modifyImage ;
			mClazzUserInfo.setHeadImage(mClassImage);
		}
	}

	@Override
	public void readCache() {
		
	}

}
