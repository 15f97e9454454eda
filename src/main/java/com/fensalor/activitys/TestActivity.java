/*
 * Inflates the activity_test layout and looks up its testpic ImageView in onCreate.
 */
package com.fensalor.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.fensalor.R;
import com.fensalor.utils.ImageloaderManager;

public class TestActivity extends Activity {
	
	private ImageloaderManager mImageloaderManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_test);
		
		ImageView imageView  = (ImageView) findViewById(R.id.testpic);
		
	}

}
