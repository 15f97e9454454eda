/*
 * Shows class names from AllClassListInfo entries, one TextView per row. getCount replaces
 * dataList with the base adapter's mDataList on every call, so rows come from the base data rather
 * than from the list passed to the constructor.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.activitys.studyactivity.AllClassListInfo;
import com.fensalor.infos.ClassInfo;

import java.util.ArrayList;

public class Adapter_SelectClass<k> extends Adapter_BaseData<k> {
    /**
     * Set by the constructor and then overwritten on every getCount.
     */
    ArrayList<AllClassListInfo> dataList;
    public boolean isTeacher = false;
    public ClassInfo mClassInfo;
    private HolderBack holderBack;

    /*
     * 删除班级的回调
     */
    public static interface HolderBack {
        /**
         * Reports which row position to remove.
         */
        public void delClassList(int position);
    }

    public Adapter_SelectClass(Context context, ArrayList<AllClassListInfo> dataList,
            HolderBack holderBack, boolean isTeacher, ClassInfo info) {
        super(context);
        this.dataList = dataList;
        this.holderBack = holderBack;
        this.isTeacher = isTeacher;
        this.mClassInfo = info;
    }

    @Override
    public int getCount() {
        dataList = (ArrayList<AllClassListInfo>) mDataList;
        // A null base list throws here. An empty list gives 0 rows.
        return dataList.size() == 0 ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The item is read before the recycling check, from the list the last getCount assigned.
        final AllClassListInfo info = dataList.get(position);
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.item_selectclass, null);
            viewHolder.tv_selecwhich = (TextView) contentView.findViewById(R.id.tv_selecwhich);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        // getClassName must be non-null, because toString is called on it. The second setText
        // writes the same name again.
        viewHolder.tv_selecwhich.setText(info.getClassName().toString());
        viewHolder.tv_selecwhich.setText(dataList.get(position).getClassName());

        return contentView;
    }

    class ViewHolder {

        public TextView tv_selecwhich;
    }

    /*
     * 图片适配器
     */
    class GridAdapter extends BaseAdapter {

        /**
         * Must be non-null, because getCount reads its length.
         */
        String[] mUrls;

        public GridAdapter(String[] urls) {
            mUrls = urls;
        }

        @Override
        public int getCount() {
            return mUrls.length;
        }

        @Override
        public Object getItem(int position) {
            return mUrls[position];
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            ViewHolder holder = null;

            if (contentView == null) {
                holder = new ViewHolder();
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }

            return contentView;

        }
    }

}
