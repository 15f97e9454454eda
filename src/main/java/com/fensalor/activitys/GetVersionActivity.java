/*
 * Displays the installed app's version name. onCreate inflates the layout and calls initialize(),
 * which calls findViewByids() to fill the version TextView from getVersion(). The title callback
 * sets the heading and a back button that finishes the screen.
 */
package com.fensalor.activitys;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.views.schoolview.TitleView;

/**
 * 类的用途：版本检查界面
 *
 */
public class GetVersionActivity extends ActivitySupport {
	private TextView version_code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getversion);
		initialize();
	}
	@Override
	public void initialize() {
		findViewByids();
	}

	@Override
	public void findViewByids() {
		version_code = (TextView) findViewById(R.id.version_code);
		version_code.setText(getVersion());
	}

	@Override
	public void createHandler() {
		
	}
	
	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("版本检查");
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
                getResources().getDimensionPixelSize(R.dimen.dimen50dp),
                getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}
	
	/**
	 * 获取版本号 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		try {
			PackageManager manager = this.getPackageManager();
			// Looks up this package with flags 0; if the lookup throws, a fixed unknown-version
			// label is returned instead, so the TextView always gets text.
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			return "当前版本：" + version;
		} catch (Exception e) {
			e.printStackTrace();
			return "当前版本：版本号不明";
		}
	}
	
}
