/*
 * Binds the replies (ReplyUserInfo) of one post. Each row shows the name, floor number, content
 * passed through ToDBC, time, quoted reply text and an image grid, plus a mark when the reply's
 * author equals userId. As in the other adapters, getCount copies the base mDataList into dataList
 * before rows are drawn. The reply button passes the reply id and floor number to
 * callBackInterFace. A tap on the avatar checks the logged-in UserInfo before opening
 * PersonalActivity for the reply's author. Inner GridAdapter instances, one per bind, show each
 * reply's images and open ShowImageActivity on a tap.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fensalor.R;
import com.fensalor.activitys.schoolactivity.ShowImageActivity;
import com.fensalor.activitys.studyactivity.PersonalActivity;
import com.fensalor.infos.UserInfo;
import com.fensalor.infos.circle.ReplyUserInfo;
import com.fensalor.views.schoolview.NoScrollGridView;

import java.util.ArrayList;

public class Adapter_PostDetail<K> extends Adapter_BaseData<K> {
    ArrayList<ReplyUserInfo> dataList;
    /**
     * The logged-in user, which may be null. It decides what an avatar tap does.
     */
    private UserInfo mUserinfo;
    /**
     * Compared against each reply's author to show louzhumark. setUserId must be called before any
     * row is drawn, because getView calls equals on it.
     */
    private String userId;

    public static interface callBackInterFace {
        public void callBack(String replyId, String indexNum);
    }

    callBackInterFace mBackInterFace;

    public Adapter_PostDetail(Context context, UserInfo userInfo, callBackInterFace backInterFace) {
        super(context);
        mBackInterFace = backInterFace;
        mUserinfo = userInfo;
    }

    public void setUserId(String userid) {
        userId = userid;
    }

    @Override
    public int getCount() {
        dataList = (ArrayList<ReplyUserInfo>) mDataList;
        // The rows come from the base adapter's current list, and that list is read again on each
        // count.
        return dataList.size() == 0 ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.postdetailitem, null);
            viewHolder = new ViewHolder();
            viewHolder.replyusername = (TextView) contentView.findViewById(R.id.replyusername);
            viewHolder.replyuserposition = (TextView) contentView.findViewById(R.id.replyuserposition);
            viewHolder.replymessage = (TextView) contentView.findViewById(R.id.replymessage);
            viewHolder.replytime = (TextView) contentView.findViewById(R.id.replytime);
            viewHolder.replyusericon = (ImageView) contentView.findViewById(R.id.replyusericon);
            viewHolder.replybtn = (TextView) contentView.findViewById(R.id.replybtn);
            viewHolder.louzhumark = (ImageView) contentView.findViewById(R.id.louzhumark);
            viewHolder.reContent = (TextView) contentView.findViewById(R.id.reContent);
            viewHolder.item_gridview = (NoScrollGridView) contentView.findViewById(R.id.item_gridview);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        final ReplyUserInfo userInfo = dataList.get(position);
        viewHolder.replyusername.setText(userInfo.getUserName());
        // Builds the floor label from the index number and "楼", e.g. index "3" gives "3楼".
        viewHolder.replyuserposition.setText(userInfo.getIndexNum() + "楼");
        String content = userInfo.getContent();
        // Content must be non-null. It is trimmed and passed through ToDBC before display, while
        // the log line below prints the untrimmed value.
        String newContent = ToDBC(content.trim());
        viewHolder.replymessage.setText(newContent);
        Log.i("content", "content = " + content);
        viewHolder.replytime.setText(userInfo.getCtime());
        // Only an exact empty string hides the quoted text. Any other value, including whitespace,
        // is shown.
        if ("".equals(userInfo.getReContent())) {
            viewHolder.reContent.setVisibility(View.GONE);
        } else {
            viewHolder.reContent.setVisibility(View.VISIBLE);
        }
        // Marks replies written by userId. INVISIBLE keeps the mark's space, so all rows line up.
        if (userId.equals(userInfo.getUserId())) {
            viewHolder.louzhumark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.louzhumark.setVisibility(View.INVISIBLE);
        }
        viewHolder.reContent.setText(userInfo.getReContent());
{//图片组
        // A null or empty image list hides the grid. Otherwise a new GridAdapter wraps this
        // reply's list on every bind.
        if (userInfo.getImageList() == null || userInfo.getImageList().size() == 0) {
            viewHolder.item_gridview.setVisibility(View.GONE);
        } else {
            viewHolder.item_gridview.setVisibility(View.VISIBLE);
            GridAdapter adapter = new GridAdapter(userInfo.getImageList());
            viewHolder.item_gridview.setAdapter(adapter);
        }
}

        viewHolder.replybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the reply id and its floor index, both read from the row's item at bind
                // time.
                mBackInterFace.callBack(userInfo.getId(), userInfo.getIndexNum());

            }

        });
//点击头像事件
        viewHolder.replyusericon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks in order: no user shows a log-in toast, type 1 shows a no-permission
                // toast, and any other type opens PersonalActivity with the reply's author id
                // under "userid".
                if (mUserinfo == null) {
                    Toast.makeText(mContext, "请登录后查看", Toast.LENGTH_LONG).show();
                } else {
                    if (mUserinfo.getType() == 1) {
                        Toast.makeText(mContext, "当前用户没有此权限", Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(mContext, PersonalActivity.class);
                        intent.putExtra("userid", userInfo.getUserId());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
//头像
        String tag = (String) viewHolder.replyusericon.getTag();
        // The icon URL is stored in the tag, so a recycled avatar that already shows the same URL
        // is not loaded again. A null URL skips loading.
        if (userInfo.getUserIcon() != null && !userInfo.getUserIcon().equals(tag)) {
            mImageloaderManager.displayImage(userInfo.getUserIcon(), viewHolder.replyusericon);
            viewHolder.replyusericon.setTag(userInfo.getUserIcon());
        }
        return contentView;
    }

    /**
     * Shared by the reply rows and the grid cells. Reply rows use every field except imageview,
     * and grid cells use only imageview.
     */
    class ViewHolder {
        public TextView replyusername;
        public TextView replyuserposition;
        public TextView replymessage;
        public TextView replytime;
        public ImageView replyusericon;
        public TextView replybtn;
        public ImageView louzhumark;
        public NoScrollGridView item_gridview;
        public ImageView imageview;
        public TextView reContent;
    }

    /*
     * 图片适配器
     */
    class GridAdapter extends BaseAdapter {

        /**
         * The image URLs of one reply. The list must be non-null, because getCount calls size on
         * it.
         */
        ArrayList<String> mUrls;

        public GridAdapter(ArrayList<String> urls) {
            mUrls = urls;
        }

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return mUrls.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View contentView, ViewGroup parent) {
            // Cells reuse the outer ViewHolder type and fill only its imageview.
            ViewHolder holder = null;

            if (contentView == null) {
                holder = new ViewHolder();

                contentView = mInflater.inflate(R.layout.item_notice_grida, null, false);
                holder.imageview = (ImageView) contentView.findViewById(R.id.item_grida_image);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            // A new listener is set on every bind, so a recycled cell opens the URL at its current
            // position under the "url" extra.
            holder.imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ShowImageActivity.class);
                    intent.putExtra("url", mUrls.get(position));
                    mContext.startActivity(intent);
                }
            });

            String tag = (String) holder.imageview.getTag();

            // Loads the image unless the URL is null or equals the view's tag.
            if (mUrls.get(position) != null && !mUrls.get(position).equals(tag)) {
                mImageloaderManager.displayImage(mUrls.get(position), holder.imageview);
            }

            return contentView;

        }
    }

}
