/*
 * Lists class notices as rows headed by the class name and avatar from mClassInfo. Each row shows
 * either a shared link or a message with an image grid. A non-empty link URL shows the link title
 * block; otherwise the message text and a nested GridAdapter appear, built from the
 * comma-separated image list. Deletion goes through HolderBack.delNotice with the row position,
 * the delete label is hidden for non-teachers, and tapping the message copies it to the clipboard.
 * getCount casts mDataList into dataList and must run before getItem or getView.
 */
package com.fensalor.adapters;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalor.R;
import com.fensalor.activitys.schoolactivity.ShowImageActivity;
import com.fensalor.infos.ClassInfo;
import com.fensalor.infos.ClassNoticeInfo;
import com.fensalor.views.schoolview.NoScrollGridView;

import java.util.ArrayList;

public class Adapter_ClassNotice<K> extends Adapter_BaseData<K> {
	ArrayList<ClassNoticeInfo> dataList;

	/**
	 * Kept alongside the base context and used here to reach the clipboard service.
	 */
	public Context context;

	private HolderBack holderBack;

	public boolean isTeacher = false;

	class ViewHolder {
		public LinearLayout contentlayout, messageiamgelayout;
		public ImageView messageimg, userimage;
		public TextView messagecontent, username, sharetitle, sendtime,
				sharetag, del;
		public NoScrollGridView item_gridview;
	}

	/**
	 * Supplies the same name and head image for the header of every row.
	 */
	public ClassInfo mClassInfo;

	public Adapter_ClassNotice(Context context, HolderBack holderBack,
			boolean isteacher, ClassInfo classinfo) {
		super(context);
		this.context = context;
		this.holderBack = holderBack;
		this.isTeacher = isteacher;
		this.mClassInfo = classinfo;
	}

	@Override
	public int getCount() {
		dataList = (ArrayList<ClassNoticeInfo>) mDataList;
		return dataList.size() == 0 ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;
		final ClassNoticeInfo info = dataList.get(position);
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.classnotice_urlitem, null);
			viewHolder.username = (TextView) contentView.findViewById(R.id.username);
			viewHolder.sharetag = (TextView) contentView.findViewById(R.id.sharetag);
			viewHolder.messagecontent = (TextView) contentView.findViewById(R.id.messagecontent);
			viewHolder.sharetitle = (TextView) contentView.findViewById(R.id.sharetitle);
			viewHolder.del = (TextView) contentView.findViewById(R.id.del);
			viewHolder.sendtime = (TextView) contentView.findViewById(R.id.sendtime);
			viewHolder.userimage = (ImageView) contentView.findViewById(R.id.userimage);
			viewHolder.contentlayout = (LinearLayout) contentView.findViewById(R.id.contentlayout);
			viewHolder.item_gridview = (NoScrollGridView) contentView.findViewById(R.id.item_gridview);
			contentView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) contentView.getTag();
		viewHolder.sendtime.setText(info.getCtime());
		viewHolder.username.setText(mClassInfo.getName());
		mImageloaderManager.displayImage(mClassInfo.getHeadImage(), viewHolder.userimage);
		// The visibility of the grid, message, link block and tag is set in both branches, because
		// a recycled row may have last shown the other kind of notice.
		if (!info.getLinkUrl().equals("")) {
			viewHolder.item_gridview.setVisibility(View.GONE);
			viewHolder.messagecontent.setVisibility(View.GONE);
			viewHolder.contentlayout.setVisibility(View.VISIBLE);
			viewHolder.sharetag.setVisibility(View.VISIBLE);
			viewHolder.sharetitle.setText(info.getMessage());
		} else {

			viewHolder.messagecontent.setText(info.getMessage());
			viewHolder.item_gridview.setVisibility(View.VISIBLE);
			viewHolder.messagecontent.setVisibility(View.VISIBLE);
			viewHolder.contentlayout.setVisibility(View.GONE);
			viewHolder.sharetag.setVisibility(View.GONE);
		}
		// Runs after the branch, so an empty message hides the text even in the message-and-images
		// layout.
		if (info.getMessage().equals(""))
			viewHolder.messagecontent.setVisibility(View.GONE);
		if (info.getLinkUrl().equals("")) {
			// Splitting an empty string yields one empty element, which is why the check below
			// tests for length 1 with an empty first item. For example, "a,b" gives two grid
			// cells.
			String[] images = info.getImages().split(",");
			Log.i("images", "images == " + images[0]);

			if (images.length == 1 && images[0].equals("")) {
				viewHolder.item_gridview.setVisibility(View.GONE);
			} else {
				GridAdapter adapter = new GridAdapter(images);
				viewHolder.item_gridview.setAdapter(adapter);
			}
		}
		// isTeacher is fixed per adapter, so every row gets the same outcome and no branch needs
		// to restore visibility.
		if (!isTeacher)
			viewHolder.del.setVisibility(View.INVISIBLE);
		// Passes only the row position, so the HolderBack owner must map it to the notice in its
		// own list.
		viewHolder.del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holderBack.delNotice(position);
			}
		});
		viewHolder.messagecontent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				copyText(info.getMessage());
			}
		});
		
		return contentView;
	}
	@SuppressLint("NewApi")
	private void copyText(String message) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is null; only the plain message text is placed on the clipboard.
		ClipData clip = ClipData.newPlainText(null, message);
		clipboard.setPrimaryClip(clip);
		Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Backs the image grid inside each notice. Each cell holds one URL from the split images
	 * string and opens ShowImageActivity with it when tapped.
	 */
	class GridAdapter extends BaseAdapter {
		String[] mUrls;

		public GridAdapter(String[] urls) {
			mUrls = urls;
		}

		@Override
		public int getCount() {

			return mUrls.length;
		}

		@Override
		public Object getItem(int position) {
			return mUrls[position];

		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses the outer ViewHolder class and fills only its messageimg field.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.item_notice_grida,
						null, false);

				holder.messageimg = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is set on every bind so that its captured position matches the URL the
			// recycled cell now shows.
			holder.messageimg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mContext,
							ShowImageActivity.class);
					intent.putExtra("url", mUrls[position]);
					mContext.startActivity(intent);
				}
			});
			// Called for both fresh and recycled cells, so the image always matches
			// mUrls[position].
			mImageloaderManager.displayImage(mUrls[position], holder.messageimg);
			return convertView;
		}

	}

	public interface HolderBack {
		public void delNotice(int position);
	}

}
