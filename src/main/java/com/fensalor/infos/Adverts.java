/*
 * Holds one advert's title, description, tag, image, url and numeric type, and is Serializable so
 * it can be passed between components.
 */
package com.fensalor.infos;

import java.io.Serializable;

/**
 * 广告
 */
public class Adverts implements Serializable {

	private String title;
	private String description;
	private String tag;
	private String image;
	private String url;
	private int type;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * url has no setter, so it can only be filled from inside the class or by reflection.
	 */
	public String getUrl() {
		return url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
