/*
 * Shows two lists of groups, the user's own groups and recommended groups, each loaded over HTTP
 * and shown in a list view sized to its full content. initialize builds the handler, views and
 * adapters, shows a waiting dialog, registers a broadcast receiver and calls getGroup. getGroup
 * sends request 1 (own groups, only when mUserInfo is set) and request 2 (recommended groups).
 * Replies reach mHandler as message codes 1 and 2 and are parsed by getGroupListResult into the
 * matching list. The two finish flags let the handler close the dialog and the pull-to-refresh
 * only after every expected reply has arrived.
 */
package com.fensalor.activitys.studyactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshScrollView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.activitys.LoginActivity;
import com.fensalor.adapters.Adapter_Group;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.Body;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.GroupInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.circle.FensaLorInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.L;
import com.fensalor.views.schoolview.TitleView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GroupActivity extends ActivitySupport {
    /**
     * Made visible when the own-group reply holds no groups, hidden when it holds any.
     */
    private LinearLayout mNoGroyplayout;
    private ListView mMyGroupListView;
    private ListView mReCommedGroupListView;
    /**
     * Handed to mYGroupAdapter in initialize and later cleared and refilled in place by
     * loadMyGroupListView; item clicks index into it by position.
     */
    private ArrayList<GroupInfo> myGroupList;
    private ArrayList<GroupInfo> mRecommedGroupList;
    private Adapter_Group<ArrayList<GroupInfo>> mYGroupAdapter;
    private Adapter_Group<ArrayList<GroupInfo>> mRecommedGroupAdapter;
    private WaittingDialog mDialog;
    private PullToRefreshScrollView mScrollview;
    
    /**
     * Set when the own-group reply (code 1) arrives; pull-to-refresh and the broadcast reset both
     * flags before new requests so stale true values do not close the dialog early.
     */
    private boolean httprequest1finish = false;
    private boolean httprequest2finish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        initialize();
    }
    
    @Override
    public void initialize() {
        // The handler must exist before getGroup runs, because each HttpConnectService is built
        // with mHandler.
        createHandler();
        findViewByids();
        setViewListener();
        // Each adapter gets its own backing list, with true for the own-group adapter and false
        // for the recommended one.
        mYGroupAdapter = new Adapter_Group<ArrayList<GroupInfo>>(this, true);
        mRecommedGroupAdapter = new Adapter_Group<ArrayList<GroupInfo>>(this, false);
        mYGroupAdapter.setImageloaderManager(mImageloaderManager);
        mRecommedGroupAdapter.setImageloaderManager(mImageloaderManager);    
        myGroupList = new ArrayList<GroupInfo>();
        mRecommedGroupList = new ArrayList<GroupInfo>();
        mYGroupAdapter.setData(myGroupList);
        mRecommedGroupAdapter.setData(mRecommedGroupList);
        mMyGroupListView.setAdapter(mYGroupAdapter);
        mReCommedGroupListView.setAdapter(mRecommedGroupAdapter);        
        // Stays open until the handler sees every expected reply or a timeout.
        mDialog = new WaittingDialog(GroupActivity.this, R.style.CustomDialogStyle, "操作中。。。");        
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        // A broadcast with this action reloads both lists; the receiver is unregistered in
        // onDestroy.
        registerReceiver(mYBroadCastReceiver, new IntentFilter("com.stuidycircel.groupchange"));
        getGroup();
    }
    
    /**
     * A logged-out user sends only request 2, which is why the handler's completion check for that
     * case waits on httprequest2finish alone.
     */
    public void getGroup() {
        if (mUserInfo != null) {
            getMyGroupList();//群组列表
            getGroupList();//获取推荐群组列表
        }else {//非登录用户
            getGroupList();
        }
    }
    
    /**
     * Clears both flags so the handler waits for the two fresh replies, then requests both lists
     * regardless of login state.
     */
    private BroadcastReceiver mYBroadCastReceiver = new BroadcastReceiver() {       
        @Override
        public void onReceive(Context context, Intent intent) {           
            httprequest1finish = false;
            httprequest2finish = false;
            init();
            getMyGroupList();//群组列表
            getGroupList();//获取推荐群组列表
        }
    };
    
    @Override
    protected void onDestroy() {
        // Any exception from unregistering is swallowed so ReleaseObjects and super.onDestroy
        // still run.
        try {
            unregisterReceiver(mYBroadCastReceiver);
        } catch (Exception e) {
        }
        ReleaseObjects();
        super.onDestroy();
    }
    
    @Override
    protected void ReleaseObjects() {
        super.ReleaseObjects();
        myGroupList = null;
        mRecommedGroupList = null;
        mMyGroupListView = null;
        mReCommedGroupListView = null;
        mYGroupAdapter = null;
        mRecommedGroupAdapter = null;
        mNoGroyplayout = null;   
        mDialog = null;
        mScrollview = null;
    }
    
    @Override
    public void findViewByids() {
        mNoGroyplayout = (LinearLayout) findViewById(R.id.nogrouplayout);
        mMyGroupListView = (ListView) findViewById(R.id.mygrouplistview);  
        mReCommedGroupListView = (ListView) findViewById(R.id.recommedGroupList);  
        mScrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        // A pull resets both flags and reloads; the handler ends the refresh animation once the
        // replies are in.
        mScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {           
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                httprequest1finish = false;
                httprequest2finish = false;
                getGroup();
            }
        });
    }
    
    @Override
    public void onInflateFinished(TitleView title) {
        mTitle = title;
        mTitle.setTitleName(GroupActivity.this.getResourcesString(R.string.title_group));
        mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
                GroupActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen50dp),
                GroupActivity.this.getResources().getDimensionPixelSize(R.dimen.dimen49dp));
        setLeftButtonOclickListener();
        // One listener serves both title buttons: the second right button (join) opens
        // JoinGroupActivity, any other click (create) opens CreateGroupActivity, and a logged-out
        // user is sent to gotoLogin(1) instead.
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {           
                if (v.getId() == R.id.title_right_second_button) {
                    if (mUserInfo == null) {
                        gotoLogin(1);
                    }else {
                        Intent intent = new Intent(GroupActivity.this, JoinGroupActivity.class);
                        GroupActivity.this.startActivity(intent);
                    }
                }else {
                    if (mUserInfo == null) {
                        gotoLogin(1);                        
                    }else {//创建群组
                        Intent intent = new Intent(GroupActivity.this, CreateGroupActivity.class);
                        GroupActivity.this.startActivity(intent);
                    }
                }    
            }
        };
        L.i("GROUP", "QUNZU");
        mTitle.setRightButtonText(getResourcesString(R.string.creategroup), ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitle.setRightSecondButtonText(getResourcesString(R.string.joingroup), ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitle.setRightButtonOnClickListener(onClickListener);
        mTitle.setRightSecondButtonOnClickListener(onClickListener);
    }

    @Override
    public void setViewListener() {
        // Clicks use position to index myGroupList, so the list must match what the adapter shows;
        // a logged-out user opens LoginActivity for request 1, and a RESULT_OK reply reloads the
        // screen.
        mMyGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mUserInfo == null) {
                    Intent intent = new Intent(GroupActivity.this, LoginActivity.class);
                    GroupActivity.this.startActivityForResult(intent, 1);
                }else {//跳转到群详情页面
                    Intent intent = new Intent(GroupActivity.this, GroupDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // The chosen group travels as a parcel inside a Bundle under "bundle", and
                    // ismygroup tells the detail screen which list it came from.
                    bundle.putParcelable("groupinfo", myGroupList.get(position));
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("ismygroup", true);
                    GroupActivity.this.startActivity(intent);
                }
            }           
        });
        mReCommedGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mUserInfo == null) {
                    Intent intent = new Intent(GroupActivity.this, LoginActivity.class);
                    GroupActivity.this.startActivityForResult(intent, 1);
                }else {//跳转到群详情页面
                    Intent intent = new Intent(GroupActivity.this, GroupDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("groupinfo", mRecommedGroupList.get(position));
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("ismygroup", false);
                    GroupActivity.this.startActivity(intent);
                }
            }
        });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {       
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads, whatever the requestCode; the finish flags are not reset here.
        if (resultCode == RESULT_OK) {
            init();
            getGroup();
        }
    }
    
    @Override
    public void createHandler() {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A reply that comes after ReleaseObjects (the screen was left) has nothing to show.
                if (mScrollview == null) {
                    return;
                }
                // Codes 1 and 2 match the request codes passed in getMyGroupList and getGroupList;
                // a timeout closes the dialog and the refresh without setting either flag.
                switch (msg.what) {
                    case 1:
                        httprequest1finish = true;
                        getGroupListResult(msg.obj, true);
                        break;
                    case 2:
                        httprequest2finish = true;
                        getGroupListResult(msg.obj, false);
                        break;
                    case Constant.HTTP_TIMEOUT:
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }                       
                        showConnectTimeOut();
                        mScrollview.onRefreshComplete();
                        break;
                    default:
                        break;
                }
                
                // Logged out, only reply 2 is expected; logged in, both are. For example, if reply
                // 2 comes first the flags are false and true and nothing closes, then reply 1
                // makes both true and the dialog and refresh end.
                if (mUserInfo == null && httprequest2finish) {
                    mDialog.dismiss();
                    mScrollview.onRefreshComplete();
                }else if(mDialog != null && httprequest1finish && httprequest2finish){
                    mDialog.dismiss();
                    mScrollview.onRefreshComplete();
                } 
            }
        };
    }
    
    private void getMyGroupList() {        
        RequestBaseInfo baseInfo = getRequestBaseInfo();
        baseInfo.setId("getMyGroupListInterface");
        HttpConnectService conn = new HttpConnectService(mHandler, this);
        CommonJson commonjson = new CommonJson();
        // The stored user id is a string parsed to int, so a non-numeric id throws
        // NumberFormatException before any request is sent.
        commonjson.setUserId(Integer.parseInt(mUserInfo.getUserId()));
        // Request code 1 routes the reply to the handler's own-group case.
        conn.commonInterface(baseInfo, commonjson, 1, "/Circle/interface/group/getMyGroupListInterface.do", "|userId|");
    }
    
    private void getGroupList() {
        RequestBaseInfo baseInfo = getRequestBaseInfo();
        baseInfo.setId("getGroupListInterface");
        HttpConnectService conn = new HttpConnectService(mHandler, this);
        // Sent with an empty Body under request code 2, so it needs no user id and works when
        // logged out.
        conn.commonNoBodyInterface(baseInfo, new Body(), 2, "/Circle/interface/group/getGroupListInterface.do");
    }
    
    
    
    /**
     * Both replies are parsed into the same DataOfSend with a FensaLorInfo body; isMyGroup picks
     * which list in the body is used. When checkGetSuccess fails, neither list is touched and it
     * keeps its previous rows.
     */
    private void getGroupListResult(Object obj,boolean isMyGroup) {
        String result = (String) obj;
        Log.i("recomgroup", "result == " + result);
        JsonUtil jsonUtil = new JsonUtil();
        Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>() {
        }.getType();
        DataOfSend<ResponseBaseInfo, FensaLorInfo> dataResult = jsonUtil.parserResut(type, result);
        if (checkGetSuccess(dataResult)) {
            FensaLorInfo fensaLorInfo = dataResult.getBody();
            if (isMyGroup) {
                loadMyGroupListView(fensaLorInfo.getMyGroupList());
            }else {
                loadRecommedGroupListView(fensaLorInfo.getRecommedGroupList());
            }
        }        
    }
    
    /**
     * Refills the recommended list in place, then resizes the list view and tells the adapter its
     * data changed.
     */
    private void loadRecommedGroupListView(List<GroupInfo> groupList) {      
        Log.i("loadGroupListView", "loadRecommedGroupListView == " + groupList.size());   
        if (mRecommedGroupList == null) {
            mRecommedGroupList =  new ArrayList<GroupInfo>();
        }
        mRecommedGroupList.clear();
        mRecommedGroupList.addAll(groupList);
        setListViewHeight(mRecommedGroupAdapter, mReCommedGroupListView);
        mRecommedGroupAdapter.notifyDataSetChanged();        
    }
 
    private void loadMyGroupListView(List<GroupInfo> groupList) {
        // An empty or missing result shows the no-group layout, any group hides it.
        if (groupList == null || groupList.size() == 0) {
            mNoGroyplayout.setVisibility(View.VISIBLE);
            // a missing list is shown as an empty one
            if (groupList == null) {
                groupList = new ArrayList<GroupInfo>();
            }
        } else {
            mNoGroyplayout.setVisibility(View.GONE);
        }
        Log.i("loadGroupListView", "groupList == " + groupList.size());
        if (myGroupList == null) {
            myGroupList =  new ArrayList<GroupInfo>();
        }
        // Clearing and adding keeps the same list object that initialize gave the adapter, rather
        // than replacing it.
        myGroupList.clear();
        myGroupList.addAll(groupList);
        setListViewHeight(mYGroupAdapter, mMyGroupListView);
        mYGroupAdapter.notifyDataSetChanged();
    }
    
    /**
     * Sets the list view's height to the sum of all row heights plus the dividers between them, so
     * every row shows at once. Each row is built and measured with unspecified specs (0, 0) to get
     * its natural height. For example, three rows of 120 px with a 2 px divider give 360 + 2 × 2 =
     * 364 px. It also sets a 10 px margin on every side, which needs the layout params to be
     * MarginLayoutParams.
     */
    public void setListViewHeight(BaseAdapter listAdapter, ListView listView) {
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {// listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight + ((listAdapter.getCount() - 1) * listView.getDividerHeight());// listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            ((ViewGroup.MarginLayoutParams)params).setMargins(10, 10, 10, 10);
            // Setting the params again is what makes the new height and margins take effect.
            listView.setLayoutParams(params);
        }
         
    }
}
