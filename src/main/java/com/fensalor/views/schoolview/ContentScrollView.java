/*
 * A plain ScrollView subclass that adds only the constructor used when inflating from XML.
 */
package com.fensalor.views.schoolview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 装 InternalListView 的 ScrollView
 */
public class ContentScrollView extends ScrollView {

	public ContentScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
