package com.fensalor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fensalor.R;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageloaderManager {
	private DisplayImageOptions option;
	private ImageLoaderConfiguration IconConfig;
	ImageLoader imageLoader;
	private Context mContext;
	private File cachetIconDir;// 图片缓存地址
	private ImageLoader defaultLoader;
	private Handler mHandler;
	public static AnimateFirstDisplayListener animateFirstListener;
	/**
	 * Must run after mContext is set, because both branches build a configuration through
	 * initImageLoaderConfig, which reads the application context. The options built at the end
	 * back the single-path and listener overloads of displayImage.
	 */
	private void initCacheDir() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.v("tag", "sdCard存在");
			// Gives "/mnt/sdcard/fensalor/Picture". The two path fields are declared below this
			// method, but as instance initializers they are assigned before the constructor body
			// calls it.
			cachetIconDir = new File(SdCardPath + HEAD_PICTURE_PATH);
			IconConfig = initImageLoaderConfig(cachetIconDir);
		}else{
			Log.v("tag", "sdCard不存在");
			// Falls back to the app's internal files folder plus "/fensalor/Picture", which needs
			// no mounted card.
			cachetIconDir = new File(
				mContext.getApplicationContext()
				.getFilesDir().getPath()
				+ HEAD_PICTURE_PATH);
			IconConfig = initImageLoaderConfig(cachetIconDir);
		}

		option = initDisplayImageOptions();
	}

	final	public String HEAD_PICTURE_PATH = "/fensalor/Picture";
	 final	public String SdCardPath = "/mnt/sdcard";

	public ImageloaderManager(Context context) {
		// Replaces the static listener shared by all instances each time one is built.
		animateFirstListener = new AnimateFirstDisplayListener();
		mContext = context;
		initCacheDir();
		imageLoader = ImageLoader.getInstance();
		// Builds a second configuration for the same folder rather than reusing IconConfig. The
		// folder must already be chosen here, which is why initCacheDir runs first.
		imageLoader.init(initImageLoaderConfig(cachetIconDir));
	}
	
	public void displayImage(String picuri, ImageView imageview) {
		String url = "";
		// Null, empty and the literal text "null" all leave url empty, which the options map to
		// the default icon. Otherwise "/a.jpg" becomes URL_IMAGE + "/a.jpg", and a value already
		// containing URL_IMAGE is used unchanged.
		if (picuri != null && !picuri.equals("") && !picuri.equals("null")) {
			picuri = picuri.trim();
			if(picuri.contains(Constant.URL_IMAGE)) {
					url = picuri;
			}else {
			  url = Constant.URL_IMAGE + picuri;
			}
		}
		if (imageview != null)
			imageLoader.displayImage(url, imageview, option, animateFirstListener);
	}
	
	/**
	 * Shows one fixed remote picture with the rounded options.
	 */
	public void displayImage(ImageView imageview) {
		String picuri = "http://tupian.qqjay.com/u/2012/0501/b2313668cfc20536cd44ae5bd55121b2.jpg";
		imageLoader.displayImage(picuri, imageview, option, animateFirstListener);
	}

	public void displayImage(String picuri, ImageView imageview, SimpleImageLoadingListener listener) {
		String url = "";
		// Unlike the two-argument overload, this one neither trims nor checks whether URL_IMAGE is
		// already present, so every non-empty value is prefixed.
		if (picuri != null && !picuri.equals("") && !picuri.equals("null")) {
			url = Constant.URL_IMAGE + picuri;
		}
		imageLoader.displayImage(url, imageview, option, listener);
	}
	public void displayImage(boolean isfile, String uri, ImageView imageview) {
			// Builds fresh options on each call without the rounded displayer, so local pictures
			// show with square corners.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.defaulticon)
			.showImageForEmptyUri(R.drawable.defaulticon)
			.showImageOnFail(R.drawable.defaulticon).cacheInMemory(false)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

			imageLoader.displayImage("file://" + uri, imageview, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							Toast.makeText(mContext,
									"图片太大，无法显示，请选择其他图片", Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
	}
	
	/**
	 * Uses the same square options as the overload above, but the caller's listener takes every
	 * callback, so no toast appears on failure.
	 */
	public void displayImage(boolean isfile, String uri, ImageView imageview, ImageLoadingListener loadingListener) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.defaulticon)
		.showImageForEmptyUri(R.drawable.defaulticon)
		.showImageOnFail(R.drawable.defaulticon).cacheInMemory(false)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		imageLoader.displayImage("file://" + uri, imageview, options,loadingListener);
	}

	private ImageLoaderConfiguration initImageLoaderConfig(File file) {
		// Thread priority is NORM_PRIORITY - 2, that is 5 - 2 = 3. LIFO loads the most recent
		// request first, memory keeps one size per picture, and the disk cache never evicts and
		// names files by the MD5 of the address.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext.getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCache(new UnlimitedDiscCache(file,new Md5FileNameGenerator())).build();
		return config;
	}

	private DisplayImageOptions initDisplayImageOptions() {
		// Corner radius 20 for rounded pictures. RGB_565 takes 2 bytes per pixel instead of 4 and
		// drops transparency, and pictures skip the memory cache but go to disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.defaulticon)
				.showImageForEmptyUri(R.drawable.defaulticon)
				.showImageOnFail(R.drawable.defaulticon).cacheInMemory(false)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return options;
	}

	/**
	 * This getter and the next return the same IconConfig object from initCacheDir, not the
	 * configuration the loader was initialized with.
	 */
	public ImageLoaderConfiguration getHeadLoaderConfiguration() {
		return IconConfig;
	}

	public ImageLoaderConfiguration getChatLoaderConfiguration() {
		return IconConfig;
	}

	public DisplayImageOptions getDisPlayOption() {
		return option;
	}

	/**
	 * Its completion callback does nothing, so attaching it leaves display behaviour as the base
	 * listener has it.
	 */
	public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so shared by every listener, and wrapped so each single list call is
		 * synchronized.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());


		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		}
	}

}
