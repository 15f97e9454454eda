/*
 * Its public fields are filled directly by AlbumHelper; isSelected starts false, and fileList has
 * only a getter.
 */
package com.fensalor.infos;

import java.io.Serializable;
import java.util.List;

/**
 * 上传返回的文件路径，也是相册里的一张图片
 */
public class ImageInfo implements Serializable {

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
	private List<String> fileList;

	public List<String> getFileList() {
		return fileList;
	}
}
