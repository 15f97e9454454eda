/*
 * Lets the user crop the picture whose path arrives in the "picturePath" extra, and returns the
 * path of the saved crop. initialize reads the EXIF rotation and checks that the file opens. It
 * then decodes a copy that is scaled down toward the screen size and rotated by that angle, and
 * gives the copy to the ClipImageLayout. When the title's right button is pressed, the clipped
 * bitmap is written to external storage on a worker thread. The outcome reaches the UI thread
 * through mHandler as SAVE_FILE_FINISH or SAVE_FILE_ERRO, and success sets RESULT_OK with a
 * "bitmappath" extra and finishes. Bitmaps held in fields are recycled in onDestroy.
 */
package com.fensalor.activitys.schoolactivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.views.schoolview.ClipImageLayout;
import com.fensalor.views.schoolview.TitleView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClipPictureActivity extends ActivitySupport implements
		View.OnClickListener {

	private ClipImageLayout mClipImageLayout;
	
	/** 是否正在保存 */
	private boolean isSaveing = false;

	private LinearLayout mLoading_layout;
	private static final int PICK_FROM_CAMERA = 1;
	private static final int CROP_FROM_CAMERA = 2;
	/** 选择照片 */
	private static final int PICK_FROM_FILE = 3;
	/** 保存错误 */
	private static final int SAVE_FILE_ERRO = 5;
	/**
	 * SAVE_FILE_FINISH and SAVE_FILE_ERRO are the msg.what values that the save thread posts to
	 * mHandler.
	 */
	private static final int SAVE_FILE_FINISH = 4;
	// 回收资源
	private Bitmap mBbitmap;
	private Bitmap mClipbitmap;
	private String mPicturePath;
	private Handler mHandler;
	/**
	 * Clockwise degrees from EXIF: 0, 90, 180 or 270. It is set in initialize before decoding, and
	 * decoding reads it both to rotate and to choose the width/height order.
	 */
	private int mAngle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clippicture);
		initialize();
	}

	@Override
	public void initialize() {
		// Views and the handler must exist first, because decodeSampledBitmapFromFile may hand the
		// path straight to mClipImageLayout.
		findViewByids();
		createHandler();
		mPicturePath = getIntent().getStringExtra("picturePath");
		// The angle must be known before decoding, since decodeSampledBitmapFromFile copies
		// mAngle.
		mAngle = readPictureDegree(mPicturePath);
		// If external storage is not mounted, no picture is loaded and no message is shown.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			FileInputStream is = null;
			// The stream is opened only to test that the file can be read. It is closed at once,
			// and the decoder reopens the path itself.
			try {
				is = new FileInputStream(mPicturePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// A missing or unreadable file shows a centred toast and leaves the clip view empty.
			if (is == null) {
				Toast toast = Toast.makeText(this, "找不到图片",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.i("ClipPicture", "ClipPictureClipPictureClipPictureClipPicture");
				mBbitmap = decodeSampledBitmapFromFile(mPicturePath);
				// decodeSampledBitmapFromFile returns null when inSampleSize is 1, because that
				// branch has already given the layout the path.
				if (mBbitmap != null) {
					mClipImageLayout.setImageViewPic(mBbitmap);
				}
			}
		}
	}

	/**
	 * 处理图片
	 * 
	 * @param pathName
	 * @return
	 */
	public Bitmap decodeSampledBitmapFromFile(String pathName) {
		Bitmap bitmap = null;
		Log.i("decodeSampledBitmapFromFile", "pathName = " + pathName);
		// The screen size is the target: on a 1080×1920 screen, reqWidth is 1080 and reqHeight is
		// 1920.
		WindowManager wm = this.getWindowManager();
		int reqWidth = wm.getDefaultDisplay().getWidth();// 设备的宽度
		int reqHeight = wm.getDefaultDisplay().getHeight();// 设备的高度

		// 调用此方法时，第一次调用inJustDecodeBounds参数应该返回true，这样仅仅decode bounds
		// (而不是真实的数据)。然后再inSampleSize参数写入计算好的值。
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call returns no bitmap and only fills
		// outWidth/outHeight with the file's full size.
		BitmapFactory.decodeFile(pathName, options);

		int mDegres = mAngle;
		// For a quarter turn (90 or 270) the screen width and height are passed swapped; 180 keeps
		// the picture's shape.
		if(mDegres == 90 || mDegres == 270){
			options.inSampleSize = calculateInSampleSize(options, reqHeight,reqWidth);
		}else{
			options.inSampleSize = calculateInSampleSize(options, reqWidth,reqHeight);
		}
		
		Log.i("decodeSampledBitmapFromFile", "options.inSampleSize == "
				+ options.inSampleSize);
		// A sample size of 1 means the picture already fits, so nothing is decoded here. The
		// layout gets mImageloaderManager and the path instead, and the method returns null.
		if(options.inSampleSize == 1){
			mClipImageLayout.setImageViewPic(mImageloaderManager, mPicturePath, null);
		}else{
			// Clearing the flag makes the second decode return pixels subsampled by inSampleSize.
			// mSrc keeps that bitmap so onDestroy can recycle it.
			options.inJustDecodeBounds = false;
			mSrc = BitmapFactory.decodeFile(pathName, options);
			Matrix m = new Matrix();
			int width = mSrc.getWidth();
			int height = mSrc.getHeight();
			// For 90 or 270, the rotated bitmap's width and height are the decoded height and
			// width. For 0 and 180 they keep their order.
			m.setRotate(mDegres);
			Bitmap rotatedBitmap = Bitmap.createBitmap(mSrc, 0, 0, width, height, m, true);
			// After the second decode, outWidth/outHeight hold the sampled size, so a picture
			// turned a quarter is given them swapped.
			if(mDegres == 90 || mDegres == 270){
				bitmap = createScaleBitmap(rotatedBitmap, options.outHeight, options.outWidth,
						options.inSampleSize);
			}else{
				bitmap = createScaleBitmap(rotatedBitmap, options.outWidth, options.outHeight,
						options.inSampleSize);
			}
		}
		return bitmap;
	}
	private Bitmap mSrc;
	/**
	 * 处理图片
	 * 
	 * @param src
	 *            原bitMap
	 * @param dstWidth
	 *            新图片的宽度
	 * @param dstHeight
	 *            新图片的高度
	 * @return
	 */
	private Bitmap createScaleBitmap(Bitmap src, int dstWidth, int dstHeight,
			int inSampleSize) {
		Log.i("calculateInSampleSize", "dstWidth = " + dstWidth);
		Log.i("calculateInSampleSize", "dstHeight = " + dstHeight);
		Bitmap dst = null;
		// For the one caller in this class, the requested size equals src's own size, so the scale
		// factor is 1. The check below keeps src whenever the same object comes back.
		dst = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, false);
		if (src != dst) { // 如果没有缩放，那么不回收
			src.recycle(); // 释放Bitmap的native像素数组
		}
		return dst;

	}

	/**
	 * 计算图片缩放比列数
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		Log.i("calculateInSampleSize", "options.outHeight = "
				+ options.outHeight);
		Log.i("calculateInSampleSize", "options.outWidth = " + options.outWidth);
		Log.i("calculateInSampleSize", "reqWidth = " + reqWidth);
		Log.i("calculateInSampleSize", "reqHeight = " + reqHeight);

		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		// Stays 1 unless the picture exceeds the target in width or in height.
		int inSampleSize = 1;

		// The loop steps by 1 and stops as soon as either side fits. Example: a 4000×3000 picture
		// against 1080×1920. At 1, 3000>1920 and 4000>1080, so it becomes 2. At 2, 1500 is not
		// above 1920, so 2 is returned.
		if (height > reqHeight || width > reqWidth) {

			// 计算出实际宽高和目标宽高的比率
			while (height / inSampleSize > reqHeight && width / inSampleSize > reqWidth) {
				// BitmapFactory rounds a sample size that is not a power of two down to one, so 3
				// decodes like 2.
				inSampleSize++;
			}
		}

		return inSampleSize;
	}

	@Override
	public void createHandler() {
		// Created on the UI thread during initialize, so messages from the save thread are handled
		// there, where views and finish may be used.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// msg.obj carries the saved file's path, which goes back to the caller as the
				// "bitmappath" extra with RESULT_OK.
				case SAVE_FILE_FINISH:
					Intent data = new Intent();
					String filepath = (String) msg.obj;
					data.putExtra("bitmappath", filepath);
					setResult(Activity.RESULT_OK, data);
					isSaveing = false;
					finish();
					break;
				// On failure the loading overlay is hidden and the activity stays open.
				case SAVE_FILE_ERRO:
					mLoading_layout.setVisibility(View.GONE);
					showToast(getResources().getString(R.string.operatefaile));
					break;
				default:
					break;
				}
			}};
	}

	
	
	@Override
	public void findViewByids() {
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		mLoading_layout = (LinearLayout) findViewById(R.id.loading_layout);
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(getResourcesString(R.string.headicon));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,getResources().getDimensionPixelSize(R.dimen.dimen50dp),getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		mTitle.setRightButtonText(getResourcesString(R.string.use),-2);
		setLeftButtonOclickListener();
		mTitle.setOnClickListener(this);
		// The right button starts the save and shows the loading overlay. The overlay is hidden
		// only on error, since success finishes the activity.
		mTitle.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				saveClipPicture();
				mLoading_layout.setVisibility(View.VISIBLE);
			}
		});
	}

	private void saveClipPicture() {
		// The clip runs on the UI thread; only the file write moves to the worker thread.
		mClipbitmap = mClipImageLayout.clip();
		File f = new File("/sdcard/fensalor");
		if (!f.exists()) {
			f.mkdirs();
		}
		String dir = Environment.getExternalStorageDirectory().toString()+"/fensalor/pic/";
		final String filepath = Environment.getExternalStorageDirectory().toString()
				+ "/fensalor/pic" + File.separator
				+ "myself" + ".jpg";
		if(!new File(dir).exists()){
			// mkdir creates only the last directory, so it succeeds only if the fensalor folder
			// above it already exists.
			new File(dir).mkdir();
		}

		// Every save writes the same file name, replacing the previous crop.
		final File imageFile = new File(filepath);

		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message;
				message = new Message();
				try {
					FileOutputStream out = new FileOutputStream(imageFile);

					mClipbitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

					out.flush();
					out.close();
					// The finish message is sent only after the stream is flushed and closed, so
					// the returned path points at a complete file.
					message.what = SAVE_FILE_FINISH;
					message.obj = filepath;
					mHandler.sendMessage(message);
					isSaveing = true;
				} catch (FileNotFoundException e) {
					// Either exception sends SAVE_FILE_ERRO without a path.
					mHandler.sendEmptyMessage(SAVE_FILE_ERRO);
					e.printStackTrace();
				} catch (IOException e) {
					mHandler.sendEmptyMessage(SAVE_FILE_ERRO);
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}

	@Override
	public void readCache() {

	}

	@Override
	public void setViewListener() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLoading_layout.setVisibility(View.GONE);

		// Each bitmap field is recycled once and then set to null.
		if (mBbitmap != null) {
			mBbitmap.recycle();
			mBbitmap = null;
		}
		if (mClipbitmap != null) {
			mClipbitmap.recycle();
			mClipbitmap = null;
		}
		if (mSrc != null) {
			mSrc.recycle();
			mSrc = null;
		}
		
	}

	public int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations map to a degree. Other orientation values, a missing
			// tag (read as ORIENTATION_NORMAL) or an IOException all leave 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
