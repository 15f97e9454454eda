/*
 * Groups three string values for one class album: an image URL, a name and a number. Each is null
 * until its setter runs, and the getters return exactly what was stored, with no parsing or
 * checks.
 */
package com.fensalor.infos;

public class ClassAlbumInfo {

	private String albumImgUrl;
	private String albumName;
	private String albumNumber;

	public String getAlbumImgUrl() {
		return albumImgUrl;
	}

	public void setAlbumImgUrl(String albumImgUrl) {
		this.albumImgUrl = albumImgUrl;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumNumber() {
		return albumNumber;
	}

	public void setAlbumNumber(String albumNumber) {
		this.albumNumber = albumNumber;
	}
}
