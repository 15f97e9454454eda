/*
 * Base list adapter that binds a list of items to rows built from one layout. getView gets a
 * ViewHolder for the row, possibly reusing convertView, passes it with the item to the subclass's
 * convert, and returns the holder's view. The width/height constructor switches row creation to
 * the sized ViewHolder.get overload. The list is held by reference, so a caller can change it and
 * then call notifyDataSetChanged.
 */
package com.fensalor.adapters.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter
{
    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;
    private int mHeight;
    private int mWidth;
    private boolean mRepeatDimension=false;

    /**
     * Leaves mRepeatDimension false, so rows use the plain ViewHolder.get overload.
     */
    public CommonAdapter(Context context, List<T> datas, int itemLayoutId)
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    public CommonAdapter(Context context, List<T> datas, int itemLayoutId,int width,int height)
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
        mWidth=width;
        mHeight=height;
        mRepeatDimension=true;
    }
    @Override
    public int getCount()
    {
		// A null list reports zero rows, so the list view never asks getItem for a row of it.
		return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public T getItem(int position)
    {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Row ids are just positions, so they are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        ViewHolder viewHolder = getViewHolder(position, convertView,
                parent);

        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }
    
    private ViewHolder getViewHolder(int position,final View convertView,final ViewGroup parent){
    	if(!mRepeatDimension)
    		return ViewHolder.get(mContext, convertView, parent,
                    mItemLayoutId, position);
    	else
    		return ViewHolder.get(mContext, convertView, parent,
                    mItemLayoutId, position,mWidth,mHeight);
    }

    public abstract void convert(ViewHolder helper, T item, int position);

}
