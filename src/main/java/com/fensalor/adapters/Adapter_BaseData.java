/*
 * Common base for list adapters. It holds the data object of type K, an inflater built from the
 * constructor's context, and an optional image loader that stays null until setImageloaderManager
 * is called. Subclasses read mDataList directly.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.fensalor.utils.ImageloaderManager;

/**
 * 列表适配器的基类：保存数据（K 为数据列表）、LayoutInflater 和图片加载器。
 * 子类实现 getCount/getItem/getView。
 */
public abstract class Adapter_BaseData<K> extends BaseAdapter implements Adapter_IBaseData<K> {

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected K mDataList;
	protected ImageloaderManager mImageloaderManager;

	public Adapter_BaseData(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setImageloaderManager(ImageloaderManager imageloaderManager) {
		mImageloaderManager = imageloaderManager;
	}

	/** 只保存数据，不刷新 */
	@Override
	public void setData(K data) {
		mDataList = data;
	}

	/** 保存数据并刷新列表 */
	@Override
	public void updata(K data) {
		mDataList = data;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 全角转半角：全角空格变成空格，其余全角字符（！到～）变成对应的半角字符，
	 * 让 TextView 换行整齐。
	 */
	protected String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}
}
