/*
 * Serializable photo record holding its id, owning album, name, description, image, cover flag,
 * class id and creation time.
 */
package com.fensalor.infos;

import java.io.Serializable;

/**
 * 相片
 */
public class PhotoInfo implements Serializable {

	/**
	 * Has only a getter, so it is set only from inside the class or by reflection.
	 */
	private String photoId;
	private int albumId;
	private String name;
	private String description;
	private String image;
	/**
	 * The boolean accessor is named isCover rather than getCover.
	 */
	private boolean cover;
	/**
	 * classId is a String here, while albumId is an int.
	 */
	private String classId;
	/**
	 * Kept as a string; nothing here parses it into a time.
	 */
	private String ctime;

	public String getPhotoId() {
		return photoId;
	}

	public int getAlbumId() {
		return albumId;
	}

	public void setAlbumId(int albumId) {
		this.albumId = albumId;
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

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public boolean isCover() {
		return cover;
	}

	public void setCover(boolean cover) {
		this.cover = cover;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
}
