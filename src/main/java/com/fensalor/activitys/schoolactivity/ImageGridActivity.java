/*
 * Shows a grid of device images passed in through the intent and hands the user's picks on to the
 * page that asked. The list arrives under EXTRA_IMAGE_LIST, is reversed and loses files with no
 * readable bytes before the adapter shows it. The adapter gets the Handler, which shows the limit
 * toast for message 0, and a callback that keeps the pick count on the button. Done appends the
 * picked paths to the shared Bimp.drr up to Bimp.loadmax, opens the notice, note or publish page
 * and finishes.
 */
package com.fensalor.activitys.schoolactivity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.activitys.studyactivity.SendNoteActivity;
import com.fensalor.adapters.Adapter_ImageGrid;
import com.fensalor.infos.ImageInfo;
import com.fensalor.utils.AlbumHelper;
import com.fensalor.utils.Bimp;
import com.fensalor.views.schoolview.TitleView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ImageGridActivity extends ActivitySupport {

	private AlbumHelper helper;
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	private List<ImageInfo> dataList;

	private GridView gridView;
	public boolean isFromNotice = false;
	public boolean isFromNote = false;
	private Adapter_ImageGrid adapter;
	private Button bt;
	private int mAlbumId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		// The Handler is made before initView because the adapter takes it. Views are found first
		// because initView uses gridView, and listeners come last because they need the adapter.
		createHandler();

		initialize();
		findViewByids();
		initView();

		setViewListener();
	}

	private void initView() {
		gridView.setSelector(new ColorDrawable(0));
		adapter = new Adapter_ImageGrid(this, dataList, mHandler);
		gridView.setAdapter(adapter);
	}

	@Override
	public void initialize() {
		// This is -1 when no album is given, and only the publish page receives it.
		mAlbumId = getIntent().getIntExtra("albumid", -1);
		isFromNotice = getIntent().getBooleanExtra("isfromnotice", false);
		isFromNote = getIntent().getBooleanExtra("isfromnote",false);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		List<ImageInfo> datalist = (List<ImageInfo>) getIntent()
				.getSerializableExtra(EXTRA_IMAGE_LIST);
		// After reversing, a file is kept only when getFileSize reports at least one byte, so
		// missing or unreadable files drop out.
		datalist = reverseImages(datalist);
		dataList = new ArrayList<ImageInfo>();
		// 过滤掉空文件
		for (ImageInfo tmp : datalist) {
			File file = new File(tmp.imagePath);
			if (getFileSize(file) > 0.1) {
				dataList.add(tmp);
			}
		}
	}

	/** 反转 */
	public static List<ImageInfo> reverseImages(List<ImageInfo> al) {
		List<ImageInfo> AL = new ArrayList<ImageInfo>();
		for (int i = al.size() - 1; i >= 0; i--) {
			AL.add(al.get(i));
		}
		return AL;
	}

	/**
	 * 取得文件大小，单位字节
	 */
	private long getFileSize(File f) {
		// The size comes from FileInputStream.available(). A missing file, or any open or read
		// error, leaves 0.
		long size = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				size = fis.available();
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}

		}
		return size;
	}

	@Override
	public void findViewByids() {
		gridView = (GridView) findViewById(R.id.gridview);
		bt = (Button) findViewById(R.id.bt);
	}

	/** 反转 */
	public static ArrayList<String> reversePaths(List<String> al) {
		ArrayList<String> AL = new ArrayList<String>();
		for (int i = al.size() - 1; i >= 0; i--) {
			AL.add(al.get(i));
		}
		return AL;
	}

	@Override
	public void setViewListener() {
		adapter.setTextCallback(new Adapter_ImageGrid.TextCallback() {
			public void onListen(int count) {
				// The label shows the current pick count, for example "完成(3)" for three picks.
				bt.setText("完成" + "(" + count + ")");
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// An item click only redraws the grid.
				adapter.notifyDataSetChanged();
			}

		});

		bt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				Collection<String> c = adapter.map.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					list.add(it.next());
				}

				// Reversed paths are appended only while Bimp.drr is below Bimp.loadmax. With room
				// for two more, only the first two paths of the reversed list are kept.
				list = reversePaths(list);
				Log.i("Bimp", "Bimp.drr.size() == " + Bimp.drr.size());
				for (int i = 0; i < list.size(); i++) {
					if (Bimp.drr.size() < Bimp.loadmax) {
						Bimp.drr.add(list.get(i));
					}

				}
				Log.i("Bimp", "Bimp.drr.size() == " + Bimp.drr.size());
				// The notice flag wins when both flags are set. The publish page is the fallback,
				// and it alone gets the album id.
				if(isFromNotice){
					Intent intent = new Intent(ImageGridActivity.this,
							EditNoticeActivity.class);
					intent.putExtra("userinfo", mUserInfo);
					startActivity(intent);
				}else if(isFromNote){
					Intent intent = new Intent(ImageGridActivity.this,
							SendNoteActivity.class);
					intent.putExtra("userinfo", mUserInfo);
					startActivity(intent);
				}else{
					Intent intent = new Intent(ImageGridActivity.this,
							PublishedActivity.class);
					intent.putExtra("albumid", mAlbumId);
					intent.putExtra("userinfo", mUserInfo);
					startActivity(intent);
				}
				// Finishing removes the grid from the back stack, so returning from the next page
				// skips it.
				ImageGridActivity.this.finish();
			}
		});
	}

	@Override
	public void createHandler() {
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(ImageGridActivity.this, "最多选择9张图片", 400)
							.show();
					break;

				}
			}
		};
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName(mResource.getString(R.string.album_title));
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}

	@Override
	protected void onDestroy() {
		ReleaseObjects();
		super.onDestroy();
	}

	@Override
	protected void ReleaseObjects() {
		super.ReleaseObjects();
		if (null != dataList) {
			dataList.clear();
			dataList = null;
		}
		gridView = null;
		adapter = null;
		helper = null;
		bt = null;
	}
}
