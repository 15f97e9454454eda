/*
 * Lists the device's image albums in a grid so the user can pick one. initialize reads the
 * caller's flags and album id and loads the bucket list from AlbumHelper. Then findViewByids,
 * initView and setViewListener must run in that order, because the adapter and listener need both
 * the grid view and the data. Tapping an album opens ImageGridActivity with that album's images
 * and the caller's extras, and this screen finishes.
 */
package com.fensalor.activitys.schoolactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.adapters.Adapter_ImageBucket;
import com.fensalor.infos.ImageBucketInfo;
import com.fensalor.utils.AlbumHelper;
import com.fensalor.views.schoolview.TitleView;

import java.io.Serializable;
import java.util.List;

public class TestPicActivity extends ActivitySupport
{
	public String EXTRA_IMAGE_LIST = "imagelist";
	AlbumHelper helper;
	List<ImageBucketInfo> dataList;
	GridView gridView;
	Adapter_ImageBucket adapter;// 自定义的适配器
	/**
	 * Static, so every instance shares it. initialize decodes it again, and ReleaseObjects
	 * recycles it and sets it to null.
	 */
	public static Bitmap bimap;
	/**
	 * Album id from the caller, -1 when missing, passed on unchanged to ImageGridActivity.
	 */
	private int mAlbumId;
	private boolean isFromNotice , isFromNote;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		initialize();
		findViewByids();
		initView();
		setViewListener();
	}

	private void initData()
	{
		dataList = helper.getImagesBucketList(false);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
	}

	/**
	 * 初始化，给gridView设置adapter
	 */
	private void initView()
	{
		adapter = new Adapter_ImageBucket(this, dataList);
		gridView.setAdapter(adapter);
	}

	@Override
	public void initialize()
	{
		isFromNotice = getIntent().getBooleanExtra("isfromnotice", false);
		isFromNote = getIntent().getBooleanExtra("isfromnote", false);
		mAlbumId = getIntent().getIntExtra("albumid", -1);
		helper = AlbumHelper.getHelper();
		// The helper is given the application context rather than this activity.
		helper.init(getApplicationContext());
		dataList = helper.getImagesBucketList(true);
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
	}

	@Override
	public void findViewByids()
	{
		gridView = (GridView) findViewById(R.id.gridview);
	}

	@Override
	public void setViewListener()
	{
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent = new Intent(TestPicActivity.this, ImageGridActivity.class);
				// The cast throws if the bucket's image list is not Serializable; the list is
				// keyed "imagelist" as ImageGridActivity reads it.
				intent.putExtra("imagelist", (Serializable) dataList.get(position).imageList);
				intent.putExtra("albumid", mAlbumId);
				intent.putExtra("userinfo", mUserInfo);
				intent.putExtra("isfromnotice", isFromNotice);
				intent.putExtra("isfromnote", isFromNote);
				startActivity(intent);
				// Finishing drops this screen, so going back from the image grid returns to
				// whatever was below it.
				finish();
			}
		});
	}

	@Override
	public void createHandler()
	{
	}

	@Override
	public void onInflateFinished(TitleView title)
	{
		mTitle = title;
		// Sets the album title and a back icon sized from the 50dp and 49dp dimensions, then wires
		// the shared back action.
		mTitle.setTitleName(mResource.getString(R.string.album_title));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp), getResources()
						.getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}

	/**
	 * 销毁的时候，清空bitmap
	 */
	@Override
	protected void onDestroy()
	{
		ReleaseObjects();
		super.onDestroy();
	}

	/**
	 * 释放相册等变量
	 */
	@Override
	protected void ReleaseObjects()
	{
		// Recycling the shared static bitmap makes it unusable for any holder, so it is also
		// nulled here. The list is emptied and the other references are dropped so nothing keeps
		// them alive after destruction.
		super.ReleaseObjects();
		if (bimap != null)
		{
			bimap.recycle();
			bimap = null;
		}
		if (dataList != null)
		{
			dataList.clear();
			dataList = null;
		}
		helper = null;
		adapter = null;
		gridView = null;
	}
}
