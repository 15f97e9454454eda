/*
 * Lists pinned posts by title. While collapsed it shows at most one row, and when expanded it
 * shows every post. getCount copies the base list into a field of the same name, and getView reads
 * that field, so a count must come before drawing. Tapping a row opens NoteDetailActivity with the
 * post id, the Post object and the circle name set through setCircle.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.activitys.studyactivity.NoteDetailActivity;
import com.fensalor.infos.UserInfo;
import com.fensalor.infos.circle.CircleInfo;
import com.fensalor.infos.circle.Post;

import java.util.List;

public class Adapter_TopNote<K> extends Adapter_BaseData<K> {
    /**
     * Hides the base class field of the same name. Only getCount assigns it, from super.mDataList.
     */
    private List<Post> mDataList;
    private String circleName;
    private CircleInfo mCircleInfo;
    private UserInfo mUserInfo;
    private boolean isExpand = false;//未展开时置顶消息列表最多只显示一条
    /**
     * When false, getView hides the pin icon on every row.
     */
    private boolean showTopIco = true;

    public Adapter_TopNote(Context context, CircleInfo circleInfo) {
        super(context);
    }

    public Adapter_TopNote(Context context, CircleInfo circleInfo, boolean showTopIco, boolean isExpand) {
        super(context);
        this.showTopIco = showTopIco;
        this.isExpand = isExpand;
    }


    //是否展开
    public void setExpand(boolean isexpand) {
        isExpand = isexpand;
    }

    public void setCircle(String name) {
        circleName = name;
    }

    public void setMuserInfo(UserInfo info) {
        mUserInfo = info;
    }

    @Override
    public int getCount() {
        mDataList = (List<Post>) super.mDataList;
        if (mDataList == null || mDataList.size() == 0) {
            return 0;
        }
        if (!isExpand) {
            // For example, 3 posts give 1 row while collapsed and 3 rows when expanded. An empty
            // or null list returned 0 above.
            return mDataList.size() <= 1 ? mDataList.size() : 1;
        } else {
            return mDataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Post.
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.item_hotgroup, null);
            viewHolder = new ViewHolder();
            viewHolder.notetitle = (TextView) contentView.findViewById(R.id.notetitle);
            viewHolder.topicon = (ImageView) contentView.findViewById(R.id.topicon);
            contentView.setTag(viewHolder);
        }
        // The holder is read from the tag on both paths, including right after inflation.
        viewHolder = (ViewHolder) contentView.getTag();
        final Post info = mDataList.get(position);
        viewHolder.notetitle.setText(info.title);
        // showTopIco is fixed at construction, so every row is treated the same and a recycled row
        // needs no reset.
        if (!showTopIco) {
            viewHolder.topicon.setVisibility(View.GONE);
        }
        // A new listener is set on each bind and captures this row's Post.
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NoteDetailActivity.class);
                intent.putExtra("postId", info.id);
                intent.putExtra("post", info);
                // circleName is null unless setCircle was called before the tap.
                intent.putExtra("cirlcename", circleName);
                mContext.startActivity(intent);
            }
        });

        return contentView;
    }

    class ViewHolder {
        public TextView notetitle;
        public ImageView topicon;
    }
}
