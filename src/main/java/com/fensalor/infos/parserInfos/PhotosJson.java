/*
 * Serves both to ask for photos by albumId, classId, startIdx and pageNum and to read back the
 * photo list with a hasMore flag.
 */
package com.fensalor.infos.parserInfos;

import com.fensalor.infos.PhotoInfo;
import java.util.ArrayList;

/**
 * 相片列表请求体与返回体
 */
public class PhotosJson {

	private Integer albumId;
	private Integer classId;
	private Integer startIdx;
	private Integer pageNum;
	/**
	 * As a primitive, hasMore is false unless set, unlike the Integer fields, which are null until
	 * set.
	 */
	private boolean hasMore;
	private ArrayList<PhotoInfo> list;

	public Integer getAlbumId() {
		return albumId;
	}

	public void setAlbumId(Integer albumId) {
		this.albumId = albumId;
	}

	public Integer getClassId() {
		return classId;
	}

	public void setClassId(Integer classId) {
		this.classId = classId;
	}

	public void setStartIdx(Integer startIdx) {
		this.startIdx = startIdx;
	}

	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public ArrayList<PhotoInfo> getList() {
		return list;
	}

	public void setList(ArrayList<PhotoInfo> list) {
		this.list = list;
	}
}
