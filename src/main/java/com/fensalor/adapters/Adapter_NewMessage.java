/*
 * Shows a list of NewMessageInfo rows, and the row layout depends on the message type fixed in the
 * constructor. getCount copies the base adapter's mDataList into dataList on every call, and
 * getItem and getView then read that field. For type 4, a row that has not been handled shows
 * agree and oppose buttons, which report the message id, the choice and the row position to the
 * CallBackListtener. A handled type 4 row shows a result text instead. Types 1 to 3 hide the
 * handler area, and type 5 leaves the row unchanged after its content is set.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.infos.NewMessageInfo;

import java.util.ArrayList;

public class Adapter_NewMessage<K> extends Adapter_BaseData<K> {
    /**
     * Only getCount assigns this, from the base class's mDataList, so it stays null until the
     * first count.
     */
    ArrayList<NewMessageInfo> dataList;
    private int mMessageType;

    /**
     * Receives the agree and oppose clicks from type 4 rows.
     */
    CallBackListtener callBackListtener;

    public interface CallBackListtener {
        void handlNewMessage(String id, boolean isAgree, int position);
    }

    public Adapter_NewMessage(Context context, CallBackListtener backListtener, int messageType) {
        super(context);
        this.callBackListtener = backListtener;
        mMessageType = messageType;

    }

    @Override
    public int getCount() {
        dataList = (ArrayList<NewMessageInfo>) mDataList;
        // Both branches of the conditional give the size, so an empty list gives 0 rows.
        return dataList.size() == 0 ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row is inflated only when no recycled view is passed in, and its children are cached
        // in a ViewHolder stored as the view's tag.
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.item_newmessage, null);
            viewHolder = new ViewHolder();
            viewHolder.messagecontent = (TextView) contentView.findViewById(R.id.messagecontent);
            viewHolder.agreebtn = (TextView) contentView.findViewById(R.id.agreebtn);
            viewHolder.opposebtn = (TextView) contentView.findViewById(R.id.opposebtn);
            viewHolder.handlerresult = (TextView) contentView.findViewById(R.id.handlerresult);
            viewHolder.handlerlayout = (RelativeLayout) contentView.findViewById(R.id.handlerlayout);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        final NewMessageInfo info = dataList.get(position);
        viewHolder.messagecontent.setText(info.getContent());
        Log.i("Adapter_NewMessage", "mMessageType == " + mMessageType);
        // mMessageType is fixed for the adapter, so every row takes the same branch. Visibility
        // set in one branch therefore never has to be undone for a recycled row. Any type other
        // than 1 to 5 shows only the content text.
        switch (mMessageType) {
            case 1:
                showGroupType(viewHolder, info);
                break;
            case 2:
                showGroupType(viewHolder, info);
                break;
            case 3:
                showGroupType(viewHolder, info);
                break;
            case 4:
                showApplyType(viewHolder, info, position);
                break;
            case 5:
                showRequestType(viewHolder, info);
                break;

            default:
                break;
        }

        return contentView;
    }

    private void showRequestType(ViewHolder viewHolder, NewMessageInfo info) {

    }

    /**
     * Both states set the visibility of all three views, so a recycled row coming from the other
     * state is fully reset. The listeners capture info and position as they are at bind time.
     */
    private void showApplyType(ViewHolder viewHolder, final NewMessageInfo info, final int position) {
        if (!info.getIsHandle()) {
            viewHolder.agreebtn.setVisibility(View.VISIBLE);
            viewHolder.opposebtn.setVisibility(View.VISIBLE);
            viewHolder.handlerresult.setVisibility(View.GONE);
            viewHolder.agreebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBackListtener.handlNewMessage(info.getId(), true, position);
                }
            });
            viewHolder.opposebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBackListtener.handlNewMessage(info.getId(), false, position);
                }
            });
        } else {
            // INVISIBLE keeps the buttons' space in the layout, unlike the GONE used for the
            // result text in the other branch.
            viewHolder.opposebtn.setVisibility(View.INVISIBLE);
            viewHolder.agreebtn.setVisibility(View.INVISIBLE);
            viewHolder.handlerresult.setVisibility(View.VISIBLE);
            // getIsAgree picks between the "application accepted" and "application refused" texts
            // for joining the group.
            if (info.getIsAgree()) {
                viewHolder.handlerresult.setText("已同意入群申请");
            } else {
                viewHolder.handlerresult.setText("已拒绝入群申请");
            }
        }
    }

    /**
     * Hides the whole agree and oppose area, so these types are display only. The info argument is
     * not read.
     */
    private void showGroupType(ViewHolder viewHolder, NewMessageInfo info) {
        viewHolder.handlerlayout.setVisibility(View.GONE);
    }

    /**
     * Holds the child views of one inflated row and is kept in that row's tag.
     */
    class ViewHolder {
        public TextView messagecontent;
        public TextView agreebtn;
        public TextView opposebtn;
        public TextView handlerresult;
        public RelativeLayout handlerlayout;
    }

}
