/*
 * Fills a LinearLayout with item views built from parallel lists, course names or an adapter, and
 * can route taps to screens by view id. The two bind methods clear all children, inflate an item
 * layout per entry and attach one shared click listener. If no listener has been set through
 * setOnItemChickListener, they build the default one, which opens an activity chosen by the tapped
 * view's id. That listener reads mUserInfo when the tap happens, so it sends whatever the latest
 * bindLinearLayout call stored.
 */
package com.fensalor.views.schoolview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.activitys.schoolactivity.ClassAlbumActivity;
import com.fensalor.activitys.schoolactivity.ClassNoticeActivity;
import com.fensalor.activitys.schoolactivity.CourseSkipActivity;
import com.fensalor.activitys.schoolactivity.EducAidActivity;
import com.fensalor.activitys.schoolactivity.ShareFileActivity;
import com.fensalor.adapters.Adapter_ClassMemberImg;
import com.fensalor.infos.MemberInfo;
import com.fensalor.infos.UserInfo;
import com.fensalor.utils.ScreenInformationUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类可放置不连续list
 */
public class LinearLayoutForListView extends LinearLayout {
	/**
	 * Set by bindLinearLayout and put into each Intent the default listener sends.
	 */
	public UserInfo mUserInfo;
	Context mContext;

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * The three lists are read by the same index, so namelist and idlist need at least
	 * iconlist.size() entries. iconlist holds drawable resource ids.
	 */
	public void bindLinearLayout(List<Integer> iconlist, List<String> namelist, ArrayList<Integer> idlist,
			UserInfo userInfo) {
		mUserInfo = userInfo;
		int count = iconlist.size();
		removeAllViews();
		// Each item is one fifth of the screen width.
		int width = ScreenInformationUtil.getScreenWidth(mContext) / 5;
		int height = getResources().getDimensionPixelSize(R.dimen.dimen100dp);
		// With exactly five items, a weight of 1 each makes them share any spare space equally.
		// Any other count keeps the fixed fifth-width, so three items fill about 3/5 of the row.
		// The same params object is used for every child.
		LinearLayout.LayoutParams params = null;
		// 总和5项时例行分配空间
		if (count == 5)
			params = new LinearLayout.LayoutParams(width, height, 1);
		else {
			params = new LinearLayout.LayoutParams(width, height);
		}
		// A listener set earlier through setOnItemChickListener is kept. The default listener is
		// created once and then reused.
		if (onClickListener == null) {
			createOnclickListener();
		}
		View view;
		for (int i = 0; i < count; i++) {
			// Inflating with a null parent leaves sizing to the params passed to addView.
			view = LayoutInflater.from(mContext).inflate(R.layout.contentviewitem, null);
			// This id is what the default listener switches on.
			view.setId(idlist.get(i));
			TextView name = (TextView) view.findViewById(R.id.name);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			icon.setImageDrawable(mContext.getResources().getDrawable(iconlist.get(i)));
			name.setText(namelist.get(i));
			view.setOnClickListener(onClickListener);
			// Children were just removed, so index i is also the child's final position.
			addView(view, i, params);
		}
	}

	/**
	 * 绑定已上下过课程用linear
	 */
	public void bindCourseLinearLayout(String[] namelist, int[] idlist) {
		// The loop creates count + 4 rows. Rows 0, 1, count+2 and count+3 stay blank, with no id
		// or text. For example, 3 names give 7 rows, with names in rows 2 to 4. An empty array
		// gives 4 blank rows. idlist needs at least namelist.length entries.
		int count = namelist.length;
		removeAllViews();
		// Rows span the full width at a fixed 40dp height.
		int width = LayoutParams.MATCH_PARENT;
		int height = getResources().getDimensionPixelSize(R.dimen.dimen40dp);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		if (onClickListener == null) {
			createOnclickListener();
		}
		View view;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < count + 4; i++) {
			view = inflater.inflate(R.layout.coursenameitem, null);
			if (i > 1 && i < count + 2) {
				view.setId(idlist[i - 2]);
				TextView name = (TextView) view.findViewById(R.id.coursename);
				name.setText(namelist[i - 2]);
			}
			addView(view, params);
		}
	}

	// 内部监听器
	private OnClickListener onClickListener = null;

	// 设置监听器
	public void setOnItemChickListener(View.OnClickListener listener) {
		// Only views bound after this call get the new listener; views already added keep the old
		// one.
		onClickListener = listener;
	}

	public void createOnclickListener() {
		onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new Intent is built per tap. The new-task flag lets startActivity work even
				// when mContext is not an Activity.
				Intent intent = new Intent();
				intent.putExtra("userinfo", mUserInfo);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				switch (v.getId()) {
				case R.id.classmessage_id:
					intent.setClass(mContext, ClassNoticeActivity.class);
					intent.putExtra("iswork", false);
					break;
				// Notices and homework open the same screen and differ only by the "iswork" extra.
				case R.id.homework_id:
					intent.setClass(mContext, ClassNoticeActivity.class);
					intent.putExtra("iswork", true);
					break;
				case R.id.classalbum_id:
					intent.setClass(mContext, ClassAlbumActivity.class);
					break;
				case R.id.classrank_id:
					intent.setClass(mContext, CourseSkipActivity.class);
					break;
				case R.id.educaid_id:
					intent.setClass(mContext, EducAidActivity.class);
					intent.putExtra("title", mContext.getResources().getString(R.string.educaid_title));
					intent.putExtra("type", 4);
					break;
				// Shares EducAidActivity with the educaid case and differs by title and a "type"
				// of 2 rather than 4.
				case R.id.Learningcamp_id:
					intent.putExtra("title", mContext.getResources().getString(R.string.youxueying_title));
					intent.setClass(mContext, EducAidActivity.class);
					intent.putExtra("type", 2);
					break;
				case R.id.sharefile_id:
					intent.setClass(mContext, ShareFileActivity.class);
					break;
				}
				mContext.startActivity(intent);
			}
		};
	}

	
	/**
	 * 绑定成员用
	 */
	public void bindMemberLinearLayout(Adapter_ClassMemberImg<List<MemberInfo>> adapter_ClassMemberImg) {
		// Each child comes from the adapter's getView with no view to reuse and no parent. It gets
		// one fifth of the screen width and the full height. No click listener is attached here.
		removeAllViews();
		int width = ScreenInformationUtil.getScreenWidth(mContext) / 5;
		int height = LayoutParams.FILL_PARENT;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		View view;
		for (int i = 0; i < adapter_ClassMemberImg.getCount(); i++) {
			
			view = adapter_ClassMemberImg.getView(i, null, null);
			addView(view, i, params);
		}
	}
}
