/*
 * Lists the posts of one circle, each row showing the title, reply count, author and reply time.
 * The circle and its display name come from the constructor or setCircle, and the name is sent
 * along when a row is tapped. getCount refreshes mDataList from the base adapter's list before
 * getView indexes it.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.activitys.studyactivity.NoteDetailActivity;
import com.fensalor.infos.UserInfo;
import com.fensalor.infos.circle.CircleInfo;
import com.fensalor.infos.circle.Post;

import java.util.List;

/**
 * Shows the posts. Tapping a row opens NoteDetailActivity for that post.
 */
public class Adapter_HotNote<K> extends Adapter_BaseData<K>{
	private List<Post> mDataList;
	private UserInfo mUserInfo;
	private CircleInfo mCircleInfo;
	private String circleName;

	
	public Adapter_HotNote(Context Context,CircleInfo info) {
		super(Context);
		// A null circle is skipped here, which leaves circleName null until setCircle is called.
		if(info!=null) setCircle(info);
	}
	
	public void setCircle(CircleInfo info ){
		mCircleInfo = info;
		// Takes the name from the CircleInfo; the two-argument overload lets the caller supply a
		// different display name.
		circleName = mCircleInfo.name ;
	}
	
	public void setCircle(CircleInfo info ,String circlename){
		mCircleInfo = info;
		circleName = circlename ;
	}
	
	public void setMuserInfo(UserInfo userInfo){
		mUserInfo = userInfo;
	}
	

	@Override
	public int getCount() {
		mDataList = (List<Post>) super.mDataList;
		   if (mDataList==null||mDataList.size()==0){
           return 0;
           }else{
           	return mDataList.size();
           }
	    
	}

	@Override
	public Object getItem(int i) {		
		return i;
	}
	

	@Override
	public View getView(final int idx, View view, ViewGroup viewgroup) {
		Log.i("mHotNoteAdapter", "position == "+idx);
		ViewHolder viewHolder = null;
		if(view==null){
			view = mInflater.inflate(R.layout.item_hotnote, null);
			viewHolder = new ViewHolder();
			viewHolder.userName = (TextView) view.findViewById(R.id.username);
			viewHolder.replycount = (TextView) view.findViewById(R.id.replycount);
			viewHolder.replyTime = (TextView) view.findViewById(R.id.replytime);
			viewHolder.notetitle = (TextView) view.findViewById(R.id.notetitle);
			view.setTag(viewHolder);
		}
		
		// The tag is read back in both cases, so a fresh view gets the holder just stored and a
		// recycled view gets its earlier holder.
		viewHolder = (ViewHolder) view.getTag();
		
		final Post info = mDataList.get(idx);
		viewHolder.notetitle.setText(info.title);
		viewHolder.replycount.setText(info.replyCount);
		viewHolder.userName.setText(info.userName);
		viewHolder.replyTime.setText(info.replyTime);
		
		// A new listener replaces the old one on every bind, so a recycled row opens the post it
		// currently shows. circleName is read when the row is tapped, not when it is bound.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,NoteDetailActivity.class);
				// These keys must match what NoteDetailActivity reads; Adapter_MyCircle sends the
				// same three keys.
				intent.putExtra("postId", info.id);
				intent.putExtra("post", info);
				intent.putExtra("cirlcename", circleName);
				 mContext.startActivity(intent);
			}
		});
		return view;
	}	
	
	
	class ViewHolder{
		public TextView notetitle;
		public TextView userName;
		public TextView replyTime;
		public TextView replycount;
	}
}
