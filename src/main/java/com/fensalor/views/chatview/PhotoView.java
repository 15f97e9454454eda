/*
 * A plain ImageView subclass that adds only the constructor used when inflating from XML.
 */
package com.fensalor.views.chatview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 看大图用的 ImageView
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
