/*
 * Holds a parsed list of Adverts together with the hasMore flag read from the same data, each
 * behind a plain getter and setter.
 */
package com.fensalor.infos.parserInfos;

import com.fensalor.infos.Adverts;

import java.util.ArrayList;

/**
 * 解析Json数据格式里面有广告对象
 */
public class AdvertForJson {
	private boolean hasMore;
	private ArrayList<Adverts> list;
	
	public boolean isHasMore() {
		return hasMore;
	}
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}
	public ArrayList<Adverts> getList() {
		return list;
	}
	public void setList(ArrayList<Adverts> list) {
		this.list = list;
	}
	
}
