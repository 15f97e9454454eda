/*
 * Groups a named list with a count held in public fields.
 */
package com.fensalor.infos;

import java.util.List;

public class ImageBucketInfo {
	/**
	 * The count starts at zero and is a separate field, never computed from imageList, so both
	 * must be updated together.
	 */
	public int count = 0;
	public String bucketName;
	public List<ImageInfo> imageList;
}
