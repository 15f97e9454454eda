/*
 * Fills list rows with Adverts entries taken from the base class's mDataList and opens WebActivity
 * when a row is tapped. getCount is the only place that casts mDataList into dataList, so it must
 * run before getItem or getView. Each row keeps a ViewHolder in its tag for reuse. The click
 * listener passes the advert's url and the title given to the constructor.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.activitys.WebActivity;
import com.fensalor.infos.Adverts;

import java.util.ArrayList;

public class Adapter_Advert<K> extends Adapter_BaseData<K>
{
	class ViewHolder
	{
		public TextView initiatorView, menssageTitle, peoplenumber,
				messagesecondtitle;
		public ImageView messageImage, itemimg;
	}

	/**
	 * Typed view of the base class's list. It is refreshed on every getCount call and stays null
	 * until the first one.
	 */
	ArrayList<Adverts> dataList;
	private String mTitle;

	public Adapter_Advert(Context context, String title)
	{
		super(context);
		mTitle = title;
	}

	@Override
	public int getCount()
	{
		// Re-reads mDataList on every count, so the typed view follows whatever list the base
		// class holds at that moment.
		dataList = (ArrayList<Adverts>) mDataList;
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

		// Only a fresh inflate looks up child views. Recycled rows reuse the holder saved with
		// setTag, so every field below must be rebound on each call.
		if (contentView == null)
		{
			contentView = mInflater.inflate(R.layout.newmessageitem, null);
			viewHolder = new ViewHolder();
			viewHolder.initiatorView = (TextView) contentView
					.findViewById(R.id.initiatorview);
			viewHolder.menssageTitle = (TextView) contentView
					.findViewById(R.id.messagetitle);
			viewHolder.messagesecondtitle = (TextView) contentView
					.findViewById(R.id.messagesecondtitle);
			viewHolder.peoplenumber = (TextView) contentView
					.findViewById(R.id.peoplenumber);
			viewHolder.messageImage = (ImageView) contentView
					.findViewById(R.id.messageimage);
			viewHolder.itemimg = (ImageView) contentView
					.findViewById(R.id.itemimg);
			contentView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) contentView.getTag();

		final Adverts advert = dataList.get(position);

		viewHolder.menssageTitle.setText(advert.getTitle());
		viewHolder.messagesecondtitle.setText(advert.getDescription());
		viewHolder.peoplenumber.setText(advert.getTag());
		mImageloaderManager
				.displayImage(advert.getImage(), viewHolder.messageImage);

		// Type 4 gets the love drawable. Any other type value falls back to start, which also
		// clears a recycled row's earlier background.
		if (advert.getType() == 4)
			viewHolder.itemimg.setBackgroundResource(R.drawable.love);
		else
			viewHolder.itemimg.setBackgroundResource(R.drawable.start);

		contentView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, WebActivity.class);
				// mContext need not be an Activity, and starting an activity from a non-activity
				// context requires the new-task flag.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", advert.getUrl());
				intent.putExtra("title", mTitle);
				mContext.startActivity(intent);
			}
		});

		return contentView;
	}

}
