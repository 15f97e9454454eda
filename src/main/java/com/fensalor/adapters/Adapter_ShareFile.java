/*
 * Lists shared files with name, time, a download or open control and a progress bar. getCount
 * copies the base mDataList into dataList first. Each bind records its row's ProgressBar in
 * mProgressBars under Constant.URL_IMAGE plus the file path, and outside code reaches that map
 * through getProgressBars to update progress. A teacher, decided once at construction from the
 * application's current user, gets a delete button that confirms through CommonDialog before
 * calling delShareFile. Files that exist open through openDownLoadFile. For other files, the user
 * confirms, then startDownLoadFile runs, the info is flagged as downloading and the bar is shown.
 */
package com.fensalor.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fensalor.R;
import com.fensalor.activitys.FensaLorApplication;
import com.fensalor.dialogs.CommonDialog;
import com.fensalor.infos.ShareFileInfo;
import com.fensalor.utils.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Adapter_ShareFile<K> extends Adapter_BaseData<K> {
    ArrayList<ShareFileInfo> dataList;
    /**
     * Maps a file URL to the bar of the row that last showed that file. Entries are added on every
     * bind and not removed in this class.
     */
    private Map<String, ProgressBar> mProgressBars = new HashMap<String, ProgressBar>();
    DownLoadFileHolback mFileHolback;
    boolean isTeacher;

    /*
     * 下载、打开和删除文件的回调
     */
    public static interface DownLoadFileHolback {
        public void delShareFile(int position);

        public void startDownLoadFile(int position, ShareFileInfo fileInfo);

        public void openDownLoadFile(ShareFileInfo fileInfo);
    }

    public Adapter_ShareFile(Context context, DownLoadFileHolback holback) {
        super(context);
        mFileHolback = holback;
        // Read once, so the application must already hold a non-null UserInfo when the adapter is
        // built.
        isTeacher = FensaLorApplication.getInstance().getUserInfo().isTeacher();
    }

    @Override
    public int getCount() {
        dataList = (ArrayList<ShareFileInfo>) mDataList;
        return dataList.size() == 0 ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    public Map<String, ProgressBar> getProgressBars() {
        return mProgressBars;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (contentView == null) {
            Log.i("ClassMessageAdapter", "ClassMessageAdapter");
            contentView = mInflater.inflate(R.layout.sharefileitem, null);
            viewHolder = new ViewHolder();

            viewHolder.filename = (TextView) contentView.findViewById(R.id.filename);
            // filesize and filefrom use the filename id, so all three fields point to the same
            // TextView. Only filename gets text below.
            viewHolder.filesize = (TextView) contentView.findViewById(R.id.filename);
            viewHolder.filefrom = (TextView) contentView.findViewById(R.id.filename);
            viewHolder.sharetime = (TextView) contentView.findViewById(R.id.sharetime);
            viewHolder.delbtn = (Button) contentView.findViewById(R.id.delbtn);
            viewHolder.downloadicon = (ImageView) contentView.findViewById(R.id.downloadicon);
            viewHolder.downbtnlayout = (LinearLayout) contentView.findViewById(R.id.downbtnlayout);
            viewHolder.downloadprogress = (ProgressBar) contentView
                    .findViewById(R.id.downloadprogress);

            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        // The listener is set again on each bind, so a recycled row deletes its current position.
        if (isTeacher) {
            viewHolder.delbtn.setVisibility(View.VISIBLE);
            viewHolder.delbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createDelDialog(position);
                }
            });
        } else {
            viewHolder.delbtn.setVisibility(View.INVISIBLE);
        }
        final ShareFileInfo fileInfo = dataList.get(position);
        viewHolder.filename.setText(fileInfo.getName());
        viewHolder.sharetime.setText(fileInfo.getCtime());
        // Restores this file's progress state, so a recycled row does not keep the previous file's
        // bar.
        if (fileInfo.getDowanLoadFlag()) {
            viewHolder.downloadprogress.setVisibility(View.VISIBLE);
            viewHolder.downloadprogress.setProgress(fileInfo.getProgresssize());
        } else {
            viewHolder.downloadprogress.setVisibility(View.INVISIBLE);
        }
        mProgressBars.put(Constant.URL_IMAGE + fileInfo.getFile(),
                viewHolder.downloadprogress);
        final ProgressBar bar = viewHolder.downloadprogress;
        // Replaces the INVISIBLE set above with GONE, so a row that is not downloading collapses
        // its bar.
        if (fileInfo.getDowanLoadFlag()) {
            bar.setVisibility(View.VISIBLE);
        } else {
            bar.setVisibility(View.GONE);
        }

        // isExist picks both the icon and the action. The listener is replaced on each bind, so a
        // recycled row never keeps the other action.
        if (fileInfo.isExist()) {
            viewHolder.downloadicon.setImageResource(R.drawable.play);
            viewHolder.downbtnlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFileHolback.openDownLoadFile(fileInfo);
                }
            });
        } else {
            viewHolder.downloadicon.setImageResource(R.drawable.down);
            viewHolder.downbtnlayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The dialog is shown first, and its text and button listeners are set
                    // afterwards.
                    final CommonDialog dialog = new CommonDialog(mContext, R.style.MyDialog);
                    dialog.show();
                    dialog.setText("文件将下载到" + fileInfo.getFilepath());
                    dialog.setRightBtnListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mFileHolback.startDownLoadFile(position, fileInfo);
                            // The flag is set on the shared info object, so later binds keep the
                            // bar visible. bar is the view captured when this row was bound.
                            fileInfo.setDowanLoadFlag(true);
                            bar.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    });
                    dialog.setLeftBtnListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                }
            });
        }

        return contentView;
    }

    /*
     * 删除确认弹出框
     */
    public void createDelDialog(final int position) {
        final CommonDialog dialog = new CommonDialog(mContext, R.style.MyDialog);
        dialog.show();
        dialog.setText("您将删除该共享文件");
        dialog.setRightBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mFileHolback.delShareFile(position);
                dialog.dismiss();
            }
        });
        dialog.setLeftBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * filesize and filefrom point to the same view as filename.
     */
    class ViewHolder {

        public TextView filename;
        public TextView filesize;
        public TextView filefrom;
        public TextView sharetime;
        public Button delbtn;
        public ImageView downloadicon;
        public LinearLayout downbtnlayout;
        public ProgressBar downloadprogress;
    }

}
