/*
 * Holds a video's id, title, duration, size and path in public fields.
 */
package com.fensalor.infos;

public class VideoEntity {

	public int ID;
	public String title;
	public int duration;
	public int size;
	public String filePath;

}
