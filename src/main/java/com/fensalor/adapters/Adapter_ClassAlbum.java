/*
 * Lists AlbumInfo entries, each showing a name, a description and a cover image. getCount casts
 * the base class's mDataList into dataList, so it must run before getItem or getView. Rows reuse a
 * ViewHolder kept in the view's tag.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.infos.AlbumInfo;

import java.util.ArrayList;

public class Adapter_ClassAlbum<K> extends Adapter_BaseData<K>
{

	class ViewHolder
	{
		public TextView albumnumber, albumtitle;
		public ImageView albumimage;
	}

	ArrayList<AlbumInfo> dataList;

	public Adapter_ClassAlbum(Context context)
	{
		super(context);
	}

	@Override
	public int getCount()
	{
		dataList = (ArrayList<AlbumInfo>) mDataList;
		return dataList.size() == 0 ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// The item is looked up before the view is bound; which entry is shown depends only on
		// position, not on recycling.
		AlbumInfo info = dataList.get(position);
		if (contentView == null)
		{
			contentView = mInflater.inflate(R.layout.classalbumitem, null);
			viewHolder = new ViewHolder();
			viewHolder.albumnumber = (TextView) contentView
					.findViewById(R.id.albumnumber);
			viewHolder.albumtitle = (TextView) contentView
					.findViewById(R.id.albumtitle);
			viewHolder.albumimage = (ImageView) contentView
					.findViewById(R.id.albumimage);
			contentView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) contentView.getTag();

		viewHolder.albumtitle.setText(info.getName());
		viewHolder.albumnumber.setText(info.getDescription());
		// A null or empty cover shows the bundled default_image. Otherwise the cover URL goes to
		// mImageloaderManager. Both branches set the image, so a recycled row never shows the
		// previous album's cover.
		if (info.getCover() != null && !info.getCover().equals(""))
			mImageloaderManager.displayImage(info.getCover(),
					viewHolder.albumimage);
		else
			viewHolder.albumimage.setImageResource(R.drawable.default_image);
		return contentView;
	}

}
