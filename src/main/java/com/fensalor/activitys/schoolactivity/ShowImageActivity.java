/*
 * Shows one image full screen from the URL in the launching intent, with an optional name and
 * description from a PhotoInfo extra, and lets the user save it to the gallery. onStart starts the
 * load, and the completion listener keeps the bitmap in mBitmap and hides the spinner. The
 * download button's confirm dialog then calls saveImageToGallery. That method writes the bitmap to
 * a file and sets isDownloaded, so onBackPressed can report RESULT_OK to the caller.
 */
package com.fensalor.activitys.schoolactivity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.PathUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.dialogs.CommonDialog;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.PhotoInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.utils.JsonUtil;
import com.fensalor.views.chatview.PhotoView;
import com.fensalor.views.schoolview.TitleView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;

public class ShowImageActivity extends ActivitySupport implements View.OnClickListener
{
	private int default_res = R.drawable.default_image;
	private PhotoView	mImage;
	private ProgressBar	mloadLocalPb;
	private ImageView	mDownlaodbtn;
	private File		mfile;
	private String		mUrl;
	private TextView	mPhotoName;
	private TextView	mPhotoDis;
	private PhotoInfo	mPhotoInfo;
	/**
	 * Set only by the load listener. It stays null until the image has finished loading, which is
	 * what saveImageToGallery checks before saving.
	 */
	private Bitmap		mBitmap;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_show_big_image);
		super.onCreate(savedInstanceState);
		initialize();
	}

	private String localFilePath;
	private Bitmap bitmap;

	public String getLocalFilePath(String remoteUrl)
	{
		String localPath;
		if (remoteUrl.contains("/"))
		{
			localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"
					+ remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		}
		else
		{
			localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + remoteUrl;
		}

		return localPath;
	}

	/**
	 * Set true only after the file is written, added to MediaStore and the scan broadcast is sent;
	 * read by onBackPressed.
	 */
	private boolean	isDownloaded;
	private String	mfileName;
	private ProgressDialog pd;

	public void saveImageToGallery()
	{
		// 首先保存图片
		if (mBitmap == null)
		{
			Toast.makeText(this, "图片未加载完毕，请稍后保存", Toast.LENGTH_LONG).show();
			return;
		}
		// Saves under a CircleStudy folder at the root of external storage, creating it on first
		// use.
		File appDir = new File(Environment.getExternalStorageDirectory(), "CircleStudy");
		if (!appDir.exists())
		{
			appDir.mkdir();
		}
		// A millisecond timestamp name gives each save its own file unless two saves fall in the
		// same millisecond.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			// JPEG at quality 100, the highest setting.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		}
		catch (FileNotFoundException e)
		{
			Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return;
		}
		catch (IOException e)
		{
			Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			return;
		}

		// 其次把文件插入到系统图库
		try
		{
			// A failure here returns before the scan broadcast and before isDownloaded is set, so
			// the caller is not told the image was saved.
			MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			Toast.makeText(this, "保存失败", Toast.LENGTH_LONG).show();
			return;
		}

		// 最后通知图库更新
		Log.i("ShowImageActivity", "file.getAbsolutePath() == " + file.getAbsolutePath());
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
		Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
		isDownloaded = true;
	}

	@Override
	public void onBackPressed()
	{
		// 若图片已经下载到本地，返回RESULT_OK
		if (isDownloaded)
			setResult(RESULT_OK);
		finish();
	}

	@Override
	public void initialize()
	{
		// When the PhotoInfo extra is absent, the name and description views are left untouched.
		mUrl = getIntent().getStringExtra("url");
		createHandler();
		findViewByids();
		mPhotoInfo = (PhotoInfo) getIntent().getSerializableExtra("photoinfo");
		if (mPhotoInfo != null)
		{
			mPhotoName.setText(mPhotoInfo.getName());
			mPhotoDis.setText(mPhotoInfo.getDescription());
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The spinner is shown on every onStart, including returns from the background. Only
		// onLoadingComplete hides it again.
		mloadLocalPb.setVisibility(View.VISIBLE);
		mImageloaderManager.displayImage(mUrl, mImage, new ImageLoadCompleteListener());
	}

	/**
	 * Called by the image loader once the image is shown; keeps the bitmap for saving and hides
	 * the spinner.
	 */
	class ImageLoadCompleteListener extends SimpleImageLoadingListener
	{
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			super.onLoadingComplete(imageUri, view, loadedImage);
			mBitmap = loadedImage;
			mloadLocalPb.setVisibility(View.GONE);
		}
	}

	@Override
	public void findViewByids()
	{
		mImage = (PhotoView) findViewById(R.id.image);
		mloadLocalPb = (ProgressBar) findViewById(R.id.pb_load_local);
		mDownlaodbtn = (ImageView) findViewById(R.id.downlaodbtn);
		mPhotoName = (TextView) findViewById(R.id.photoname);
		mPhotoDis = (TextView) findViewById(R.id.photodis);
		// Only the download button gets this activity as its click listener.
		mDownlaodbtn.setOnClickListener(this);
	}

	@Override
	public void setViewListener()
	{
	}

	/**
	 * Parses a JSON string into a DataOfSend with a ResponseBaseInfo header and a PhotoInfo body.
	 * The anonymous TypeToken subclass keeps those generic arguments at runtime for the parser.
	 * When checkGetSuccess passes, it refreshes the name and description views.
	 */
	@SuppressWarnings("unchecked")
	private void getPhotoResult(Object obj)
	{
		String result = (String) obj;
		JsonUtil jsonUtil = new JsonUtil();
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, PhotoInfo>>()
		{
		}.getType();
		DataOfSend<ResponseBaseInfo, PhotoInfo> dataResult = jsonUtil.parserResut(
				type, result);
		if (checkGetSuccess(dataResult))
		{
			PhotoInfo photoInfo = dataResult.getBody();
			mPhotoName.setText(photoInfo.getName());
			mPhotoDis.setText(photoInfo.getDescription());
		}
	}

	@Override
	public void createHandler()
	{
		// Messages go only to the base Handler; no message type is handled here.
		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

			}
		};
	}

	@Override
	public void onInflateFinished(TitleView title)
	{

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.downlaodbtn:
				// The right button confirms, closing the dialog and then saving; the left button
				// only closes it.
				final CommonDialog dialog = new CommonDialog(ShowImageActivity.this, R.style.MyDialog);
				dialog.show();
				dialog.setText("文件保存到相册");
				dialog.setRightBtnListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						dialog.dismiss();
						saveImageToGallery();
					}
				});
				dialog.setLeftBtnListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						dialog.dismiss();
					}
				});
				break;
		}
	}

	/**
	 * 释放
	 */
	@Override
	protected void onDestroy()
	{
		if (bitmap != null)
			bitmap.recycle();
		super.onDestroy();
	}
}
