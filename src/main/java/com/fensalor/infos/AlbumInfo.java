/*
 * Serializable album record holding a numeric album id, the int class id it belongs to, a name, a
 * description and a cover string.
 */
package com.fensalor.infos;

import java.io.Serializable;

/**
 * 相册
 */
public class AlbumInfo implements Serializable {

	private int albumId;
	private int clazzId;
	private String name;
	private String description;
	private String cover;

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
	}

	public int getClazzId() {
		return clazzId;
	}

	public void setClazzId(int clazzId) {
		this.clazzId = clazzId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}
}
