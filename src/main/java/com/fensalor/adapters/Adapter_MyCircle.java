/*
 * Renders circle rows for a ListView, each with the circle's picture, name, today's post count and
 * up to two preview posts. paperType decides whether the follow button shows, and iscircle picks
 * one of two row layouts. getCount refreshes mDataList and may cap it, and getView fills the
 * recycled row. bindViewClick then wires taps to open the circle or a post, or to pass the circle
 * to the callback set through setBackInterFace.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.activitys.studyactivity.NoteDetailActivity;
import com.fensalor.activitys.studyactivity.UpToDateAnswerActivity;
import com.fensalor.infos.circle.CircleInfo;
import com.fensalor.infos.circle.Post;

import java.util.ArrayList;
import java.util.List;

public class Adapter_MyCircle<K> extends Adapter_BaseData<K> {
	private List<CircleInfo> mDataList;
	private callBackInterFace mBackInterFace;
	private boolean isCircle = false;
	/**
	 * Zero means no cap; a positive value limits the reported row count, so 6 circles with
	 * maxItems 4 give 4 rows.
	 */
	private int maxItems = 0;
	/**
	 * Compared with "CircleActivity" to decide whether rows show the follow button.
	 */
	private String mPaperType;

	public Adapter_MyCircle(Context Context, String paperType, boolean iscircle) {
		super(Context);
		mPaperType = paperType;
		isCircle = iscircle;
	}

	public void setBackInterFace(callBackInterFace backinterface) {
		mBackInterFace = backinterface;
	}

	public void setMaxItems(int maxNumber) {
		maxItems = maxNumber;
	}

	@Override
	public int getCount() {
		mDataList = (List<CircleInfo>) super.mDataList;
		if (mDataList == null || mDataList.size() == 0) {
			return 0;
		} else if (mDataList.size() > maxItems && maxItems != 0) {
			return maxItems;
		} else {
			return mDataList.size();
		}
	}

	@Override
	public Object getItem(int i) {
		// Returns the position; callers that need the CircleInfo use getAdapterDatas.
		return i;
	}

	public List<CircleInfo> getAdapterDatas() {
		return mDataList;
	}

	@Override
	public View getView(final int idx, View view, ViewGroup viewgroup) {
		ViewHolder viewHolder = null;

		if (view == null) {
			// The layout depends on isCircle. bindViewClick looks up titllayout, attentionbtn and
			// both post layouts without null checks, so either layout must contain them.
			view = mInflater.inflate(getItemView(), null);
			viewHolder = new ViewHolder();
			viewHolder.myCirclePic = (ImageView) view.findViewById(R.id.mycirclepic);
			viewHolder.myCirclePersonCount = (TextView) view.findViewById(R.id.mycirclepersoncount);
			viewHolder.myCircleReadedCount = (TextView) view.findViewById(R.id.mycirclereadedcount);

			viewHolder.post1title = (TextView) view.findViewById(R.id.post1title);
			viewHolder.post2title = (TextView) view.findViewById(R.id.post2title);

			viewHolder.post2count = (TextView) view.findViewById(R.id.post2_count);
			viewHolder.post1count = (TextView) view.findViewById(R.id.post1_count);

			viewHolder.myCircleName = (TextView) view.findViewById(R.id.mycirclename);

			viewHolder.post1layout = (RelativeLayout) view.findViewById(R.id.post1layout);
			viewHolder.post2layout = (RelativeLayout) view.findViewById(R.id.post2layout);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		CircleInfo info = mDataList.get(idx);

		if (!"".equals(info.image)) {
			mImageloaderManager.displayImage(info.image, viewHolder.myCirclePic);
		}

		viewHolder.myCircleName.setText(info.name);
		// Shows the prefix 今日: followed by the count, for example 今日:7.
		viewHolder.myCirclePersonCount.setText("今日:" + info.postNumToday);

		// postList must not be null. Exactly one post shows only the first preview and exactly two
		// show both; any other size, such as 0 or 3, hides both.
		ArrayList<Post> postListt = info.postList;
		// Recycled rows may have had the post rows hidden, so show them again when used
		if (postListt.size() == 1) {
			viewHolder.post1title.setText(postListt.get(0).title);
			viewHolder.post1count.setText(postListt.get(0).replyCount);
			viewHolder.post1layout.setVisibility(View.VISIBLE);
			viewHolder.post2layout.setVisibility(View.GONE);
		} else if (postListt.size() == 2) {
			viewHolder.post1title.setText(postListt.get(0).title);
			viewHolder.post1count.setText(postListt.get(0).replyCount);
			viewHolder.post2title.setText(postListt.get(1).title);
			viewHolder.post2count.setText(postListt.get(1).replyCount);
			viewHolder.post1layout.setVisibility(View.VISIBLE);
			viewHolder.post2layout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.post1layout.setVisibility(View.GONE);
			viewHolder.post2layout.setVisibility(View.GONE);
		}

		bindViewClick(view, info);
		return view;
	}

	private void bindViewClick(View view, final CircleInfo info) {
		RelativeLayout titllayout = (RelativeLayout) view.findViewById(R.id.titllayout);
		RelativeLayout post1layout = (RelativeLayout) view.findViewById(R.id.post1layout);
		RelativeLayout post2layout = (RelativeLayout) view.findViewById(R.id.post2layout);
		// 圈子页的行带关注按钮，点了交给 CircleActivity 关注或取消关注
		ImageView attentionbtn = (ImageView) view.findViewById(R.id.attentionbtn);
		attentionbtn.setVisibility("CircleActivity".equals(mPaperType) ? View.VISIBLE : View.GONE);
		// isFavor true shows btn_attentionnone2 and false shows btn_attentioned2. The icon is
		// reset on every bind, so a recycled row matches its circle.
		attentionbtn.setImageResource(info.isFavor ? R.drawable.btn_attentionnone2 : R.drawable.btn_attentioned2);
		attentionbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mBackInterFace must be set through setBackInterFace before the button can be
				// tapped, or this call throws.
				mBackInterFace.callBack(info);
			}
		});
		// Each listener is replaced on every bind and captures this row's info, so a recycled row
		// acts on the circle it currently shows.
		titllayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, UpToDateAnswerActivity.class);
				// NEW_TASK lets startActivity run from a Context that is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				
				// The circle travels as a Parcelable inside a Bundle stored under the extra key
				// bundle, together with its id as postTypeId and its follow state.
				bundle.putParcelable("circle", info);
				
				bundle.putString("postTypeId", info.id);
				bundle.putBoolean("isfavor", info.isFavor);
				intent.putExtra("bundle", bundle);
				mContext.startActivity(intent);
			}
		});
		
		post1layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,NoteDetailActivity.class);
				// The post extras use the same keys as Adapter_HotNote. postList is read at tap
				// time, and this layout is visible only when at least one post exists.
				intent.putExtra("postId", info.postList.get(0).id);
				intent.putExtra("cirlcename", info.name);
				 intent.putExtra("post", info.postList.get(0));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 mContext.startActivity(intent);
			}
		});
		
		post2layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,NoteDetailActivity.class);
				// Index 1 exists whenever this is tappable, since post2layout is visible only for
				// a two-post list.
				intent.putExtra("postId", info.postList.get(1).id);
				intent.putExtra("cirlcename", info.name);
				intent.putExtra("post", info.postList.get(1));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 mContext.startActivity(intent);
			}
		});
	}

	private void controlShowOrHide(ViewHolder holder) {
	}

	/**
	 * true selects listview_item_circle and false selects listview_item_note.
	 */
	private int getItemView() {
		if (isCircle) {
			return R.layout.listview_item_circle;
		} else {
			return R.layout.listview_item_note;
		}
	}

	public interface callBackInterFace {
		public void callBack(CircleInfo info);
	}

	class ViewHolder {
		public TextView post1title;

		public TextView post2title;

		public TextView post1count;

		public TextView post2count;

		public TextView myCircleName;

		public TextView myCirclePersonCount;
		public ImageView myCirclePic;
		public TextView myCircleReadedCount;
		public RelativeLayout post1layout;
		public RelativeLayout post2layout;
	}
}
