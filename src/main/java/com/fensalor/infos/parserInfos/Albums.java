/*
 * Wraps one ArrayList of AlbumInfo; the getter and setter share one list reference.
 */
package com.fensalor.infos.parserInfos;

import com.fensalor.infos.AlbumInfo;
import java.util.ArrayList;

/**
 * 相册列表
 */
public class Albums {

	private ArrayList<AlbumInfo> list;

	public ArrayList<AlbumInfo> getList() {
		return list;
	}

	public void setList(ArrayList<AlbumInfo> list) {
		this.list = list;
	}
}
