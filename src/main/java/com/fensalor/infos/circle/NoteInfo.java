/*
 * Setter-only request holder for posts and replies: id, post type id, title, content, image list,
 * reContentId, url, viewType and paging values. It has no getters, so the values are read only by
 * code that accesses the fields directly.
 */
package com.fensalor.infos.circle;

import java.util.ArrayList;

/**
 * 发帖、回帖与查看帖子的请求体
 */
public class NoteInfo {

	private String id;
	private String postTypeId;
	private String title;
	private String content;
	private ArrayList<String> imageList;
	private String reContentId;
	private String url;
	private String viewType;
	/**
	 * These are Integer rather than int, so they stay null until set instead of defaulting to 0.
	 */
	private Integer startIdx;
	private Integer pageNum;

	public void setId(String id) {
		this.id = id;
	}

	public void setPostTypeId(String postTypeId) {
		this.postTypeId = postTypeId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageList(ArrayList<String> imageList) {
		this.imageList = imageList;
	}

	public void setReContentId(String reContentId) {
		this.reContentId = reContentId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setViewType(String viewType) {
		this.viewType = viewType;
	}

	public void setStartIdx(Integer startIdx) {
		this.startIdx = startIdx;
	}

	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum;
	}
}
