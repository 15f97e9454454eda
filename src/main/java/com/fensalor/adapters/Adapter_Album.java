/*
 * Shows PhotoInfo entries with their time stamp and, in edit mode, lets the user tick items. The
 * constructor casts the context to AlbumActivity, so only that activity can host this adapter.
 * Each tick calls back setDelNumberText so the activity can refresh its count. Ticked rows are
 * held as positions in positionlist, which the activity reads through getPositionListSize and
 * empties through clearPositionlist. setEditFlag toggles whether the tick overlay is shown.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.activitys.schoolactivity.AlbumActivity;
import com.fensalor.infos.PhotoInfo;

import java.util.ArrayList;

public class Adapter_Album<K> extends Adapter_BaseData<K>
{
	AlbumActivity mAlbumActivity;
	public boolean isEditFlag = false;
	/**
	 * Stores positions rather than PhotoInfo objects, so a selection matches the right photos only
	 * while the list order stays unchanged.
	 */
	public ArrayList<Integer> positionlist = new ArrayList<Integer>();

	public Adapter_Album(Context context)
	{
		super(context);
		mAlbumActivity = (AlbumActivity) context;
	}

	/**
	 * Flips edit mode and returns the new state, e.g. false becomes true. Rows show the change
	 * only when getView next draws them.
	 */
	public boolean setEditFlag()
	{
		isEditFlag = !isEditFlag;
		return isEditFlag;
	}

	class ViewHolder
	{
		public TextView imagetime;
		public ImageView messageimg, selectimg;
		public LinearLayout imagelayout;
	}

	ArrayList<PhotoInfo> dataList;

	@Override
	public int getCount()
	{
		dataList = (ArrayList<PhotoInfo>) mDataList;
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	public void clearPositionlist()
	{
		positionlist.clear();
	}

	public int getPositionListSize()
	{
		return positionlist.size();
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// A view whose tag string is "top" is not one of these rows, so it is inflated afresh
		// instead of being cast to ViewHolder.
		if (contentView == null
				|| contentView.getTag().toString().equals("top"))
		{
			contentView = mInflater.inflate(R.layout.albumitem, null);
			viewHolder = new ViewHolder();
			viewHolder.imagetime = (TextView) contentView
					.findViewById(R.id.imagetime);
			viewHolder.messageimg = (ImageView) contentView
					.findViewById(R.id.messageimg);
			viewHolder.selectimg = (ImageView) contentView
					.findViewById(R.id.selectimg);
			viewHolder.imagelayout = (LinearLayout) contentView
					.findViewById(R.id.imagelayout);
			contentView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) contentView.getTag();

		PhotoInfo info = dataList.get(position);
		viewHolder.imagetime.setText(info.getCtime());
		mImageloaderManager.displayImage(info.getImage(), viewHolder.messageimg);

		if (isEditFlag)
			viewHolder.imagelayout.setVisibility(View.VISIBLE);
		else
			viewHolder.imagelayout.setVisibility(View.GONE);

		// A position found in the list shows the check drawable, and an absent one shows checked.
		// Both cases are set so a recycled row never keeps a stale mark.
		if (positionlist.contains(position))
			viewHolder.selectimg.setImageResource(R.drawable.check);
		else
			viewHolder.selectimg.setImageResource(R.drawable.checked);

		viewHolder.imagelayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Boxing matters here: remove(Integer) deletes that value, whereas remove(int)
				// would delete by index.
				Integer boxedPosition = new Integer(position);
				if (positionlist.contains(boxedPosition))
					positionlist.remove(boxedPosition);
				else
					positionlist.add(boxedPosition);
				// Redraws all rows so the tick flips, then lets the activity update its selected
				// count from positionlist.
				notifyDataSetChanged();
				mAlbumActivity.setDelNumberText();
			}
		});
		return contentView;
	}
}
