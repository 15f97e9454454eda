/*
 * Builds a home screen with a rotating strip of head adverts, four fixed middle advert tiles, a
 * circle list and a group list, all filled from server requests started in initialize. Each
 * request gives mHandler a distinct code, and the handler case for that code parses the reply's
 * JSON into a FensaLorInfo body and rebuilds the matching views. A waiting dialog stays up until
 * the circle, advert and group replies have each set a finish flag. Only then is the advert
 * rotation started, on a single scheduled thread that posts page changes back through a second
 * handler. Pull-to-refresh clears the flags and reissues the requests, and ReleaseObjects drops
 * the view and list references.
 */
package com.fensalor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;
import com.obterio.listview.PullToRefreshScrollView;
import com.fensalor.R;
import com.fensalor.activitys.FensaLorApplication;
import com.fensalor.activitys.WebActivity;
import com.fensalor.activitys.studyactivity.CircleActivity;
import com.fensalor.activitys.studyactivity.GroupActivity;
import com.fensalor.activitys.studyactivity.GroupDetailActivity;
import com.fensalor.adapters.Adapter_AdvertPaper;
import com.fensalor.adapters.Adapter_Group;
import com.fensalor.adapters.Adapter_MyCircle;
import com.fensalor.dialogs.WaittingDialog;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.Adverts;
import com.fensalor.infos.Body;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.GroupInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.circle.CircleInfo;
import com.fensalor.infos.circle.FensaLorInfo;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;
import com.fensalor.utils.L;
import com.fensalor.views.schoolview.InternalViewPaper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registered as the advert pager's page listener in setAdvertViewPaper, so onPageSelected keeps
 * the dot row and title text in step with the pager.
 */
public class FensaLorFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener {

    private PullToRefreshListView mItemlistview;

    private InternalViewPaper mAdvertviewpager;

    /**
     * Holds one ImageView per head advert, in advert order; setAdvertViewPaper clears and refills
     * it before handing it to the pager adapter.
     */
    private ArrayList<View> mViews;

    private View mMainView;
    /**
     * Set by loadGroupListView to say whether mGroupList holds the user's own groups or
     * recommended ones; the item click forwards it to the detail screen as ismygroup.
     */
    private boolean isMygroupFlag;

    /**
     * Dot images for the head adverts, sized to the advert count in initPoint; index i is the dot
     * for pager page i.
     */
    private ImageView[] points;

    /**
     * 当前索引位置
     */
    private int mCurrentIndex;

    private TextView mAdvertName;

    private Handler mAutoHandler;
    private ListView mCircleListview;
    private RelativeLayout mMycirclelayout;
    private RelativeLayout mMoregrouplayout;
    private PullToRefreshScrollView mScrollview;

    /**
     * Backing list for the circle adapter; created once, then cleared and refilled in place by
     * loadCircleListView.
     */
    private ArrayList<CircleInfo> mCircleList;
    /**
     * Backing list for the group adapter and the source of the clicked item, so its order must
     * match the rows shown.
     */
    private ArrayList<GroupInfo> mGroupList;
    private ListView mGroupListView;
    private LinearLayout middleadver1;
    private LinearLayout middleadver2;
    private LinearLayout middleadver3;
    private LinearLayout middleadver4;
    /**
     * Middle advert entries; onClick reads entries 0 to 3 for the four tiles.
     */
    private ArrayList<Adverts> mMidAdvers;
    /**
     * Head advert entries that drive the pager, the dots, the title text and the rotation timer.
     */
    private ArrayList<Adverts> mHeadAdvers;
    private TextView mYgrouptext;
    private TextView mYcircletext;
    private WaittingDialog mDialog;

    // 保证数据全取到才会停止dialog
    private boolean reConnect = false;
    /**
     * Finish flags for the circle reply, the advert reply (case 1) and either group reply (cases 2
     * and 3); the handler dismisses the dialog and starts rotation once all three are true.
     */
    private boolean httpRequest1Finish = false;
    private boolean httpRequest2Finish = false;
    private boolean httpRequest3Finish = false;
    private boolean AutoPlay = true;

    /**
     * Created only by the first startAutoPlay call; once it is non-null, later calls do not
     * schedule a second timer.
     */
    private AutoPlayRunable mAutoPlayRunable;
    private Handler mAutoPlayHandler;
    private ScheduledExecutorService mAutoPlayExecutor;
    /**
     * Page the timer moves to next; it is advanced on the executor thread and read by
     * mAutoPlayHandler when the move is applied.
     */
    private int currentItem = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fensalor_fragment, container,
                false);
        initialize();
        return mMainView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void initialize() {

        // The pager is used just below, so the views must already be looked up by the time
        // super.initialize() returns.
        super.initialize();
        // mViews must exist before any advert reply reaches setAdvertViewPaper, which clears it.
        mViews = new ArrayList<View>();
        // Attaches an adapter over the still-empty circle list before any reply arrives.
        setMyCircleListView();
        mAdvertviewpager.setFocusable(true);
        mAdvertviewpager.setFocusableInTouchMode(true);
        mAdvertviewpager.requestFocus();
        mAdvertviewpager.requestFocusFromTouch();

        mDialog = new WaittingDialog(getActivity(), R.style.CustomDialogStyle,
                "数据加载中。。。");
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        // Three kinds of reply are awaited: circles, adverts and groups. When a user is logged in,
        // getGroup sends a second circle request in addition to this one.
        getCircleList();
        getHomeAdvList();
        getGroup();
    }

    /**
     * Chooses the group request by login state: a logged-in user gets the my-groups request (code
     * 3), anyone else the recommended list (code 2). It is also reused when a child screen returns
     * RESULT_OK.
     */
    public void getGroup() {
        mUserInfo = FensaLorApplication.getInstance().getUserInfo();
        if (mUserInfo != null) {
            getMyGroupList();
            getCircleList();
        } else {
            getGroupList();
        }
    }

    protected void adapterItemListView() {
    }

    @Override
    protected void findViewByids() {
        mAdvertviewpager = (InternalViewPaper) mMainView
                .findViewById(R.id.advertviewpager);
        mAdvertName = (TextView) mMainView.findViewById(R.id.advertname);
        mYgrouptext = (TextView) mMainView.findViewById(R.id.mygrouptext);
        mYcircletext = (TextView) mMainView.findViewById(R.id.mycircletext);
        mCircleListview = (ListView) mMainView
                .findViewById(R.id.circlelistview);
        mGroupListView = (ListView) mMainView.findViewById(R.id.grouplistview);

        mMycirclelayout = (RelativeLayout) mMainView
                .findViewById(R.id.mycirclelayout);
        mMoregrouplayout = (RelativeLayout) mMainView
                .findViewById(R.id.moregrouplayout);
        mScrollview = (PullToRefreshScrollView) mMainView
                .findViewById(R.id.scrollview);

        middleadver1 = (LinearLayout) mMainView
                .findViewById(R.id.middleadver1);
        middleadver2 = (LinearLayout) mMainView
                .findViewById(R.id.middleadver2);
        middleadver3 = (LinearLayout) mMainView
                .findViewById(R.id.middleadver3);
        middleadver4 = (LinearLayout) mMainView
                .findViewById(R.id.middleadver4);

        mScrollview
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                    @Override
                    public void onRefresh(PullToRefreshBase refreshView) {
                        // The flags are cleared first, so the handler's all-done branch runs again
                        // only after every refreshed reply is in; the dialog is not shown again.
                        // getMyGroupList is called whatever the login state, and a failed
                        // my-groups reply falls back to the recommended list.
                        httpRequest1Finish = false;
                        httpRequest2Finish = false;
                        httpRequest3Finish = false;
                        getCircleList();
                        getHomeAdvList();
                        getMyGroupList();
                    }
                });

    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        // Each middle tile opens WebActivity with a fixed title. When mMidAdvers holds enough
        // entries it also passes the url of the entry at the tile's position: tile 1 uses index 0
        // and tile 4 uses index 3. With too few entries the page opens without a url extra.
        switch (view.getId()) {
            case R.id.mycirclelayout:
                intent.setClass(mContext, CircleActivity.class);
                startActivity(intent);
                break;
            case R.id.moregrouplayout:
                intent.setClass(mContext, GroupActivity.class);
                startActivity(intent);
                break;
            case R.id.middleadver1:
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("title", "助学圈");
                if (mMidAdvers != null && mMidAdvers.size() > 0) {
                    intent.putExtra("url", mMidAdvers.get(0).getUrl());
                }
                startActivity(intent);
                break;
            case R.id.middleadver2:
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("title", "游学营");
                if (mMidAdvers != null && mMidAdvers.size() > 1) {
                    intent.putExtra("url", mMidAdvers.get(1).getUrl());
                }
                startActivity(intent);
                break;
            case R.id.middleadver3:
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("title", "辅导教材");
                if (mMidAdvers != null && mMidAdvers.size() > 2) {
                    intent.putExtra("url", mMidAdvers.get(2).getUrl());
                }
                startActivity(intent);
                break;
            case R.id.middleadver4:
                intent.setClass(mContext, WebActivity.class);
                intent.putExtra("title", "培训");
                if (mMidAdvers != null && mMidAdvers.size() > 3) {
                    intent.putExtra("url", mMidAdvers.get(3).getUrl());
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setViewOnclickListener() {
        mMycirclelayout.setOnClickListener(this);
        mMoregrouplayout.setOnClickListener(this);
        middleadver1.setOnClickListener(this);
        middleadver2.setOnClickListener(this);
        middleadver3.setOnClickListener(this);
        middleadver4.setOnClickListener(this);
        // Passes the group at the clicked position to the detail screen as a parcelable inside a
        // nested bundle under groupinfo, together with isMygroupFlag.
        mGroupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                    long id) {
                // Reads the last stored mUserInfo, which getGroup and getMyGroupList refresh, so a
                // login made since then is seen only after one of them runs.
                if (mUserInfo == null) {
                    Toast.makeText(getActivity(), "请登录后查看", Toast.LENGTH_LONG).show();
                    return;
                }
                Intent intent = new Intent(mContext, GroupDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("groupinfo", mGroupList.get(position));
                intent.putExtra("bundle", bundle);
                intent.putExtra("ismygroup", isMygroupFlag);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than OK leaves the current lists as they are.
        if (resultCode == Activity.RESULT_OK) {
            getGroup();
        }

    }

    @Override
    protected void createHandler() {

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Each case matches the code passed by one request method: GETCIRCLELISTSUCCESS
                // from getCircleList, 1 from getHomeAdvList, 2 from getGroupList and 3 from
                // getMyGroupList. The flag is set before parsing, so a reply that fails
                // checkGetSuccess still counts as finished.
                switch (msg.what) {
                    case Constant.GETCIRCLELISTSUCCESS:
                        httpRequest1Finish = true;
                        getCircleListResult(msg.obj);
                        break;
                    case 1:
                        httpRequest2Finish = true;
                        getHomeAdvListResult(msg.obj);
                        break;
                    case 2:
                        httpRequest3Finish = true;
                        getGroupListResult(msg.obj, false);
                        break;
                    // Cases 2 and 3 share one flag, so an empty my-groups reply sets it even
                    // though it triggers a follow-up recommended request; the dialog can close
                    // before that request returns.
                    case 3:
                        httpRequest3Finish = true;
                        getGroupListResult(msg.obj, true);
                        break;

                    // A timeout closes the dialog but sets no flag, so this message does not start
                    // rotation.
                    case Constant.HTTP_TIMEOUT:
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                        showConnectTimeOut();
                        break;
                    default:
                        break;
                }
                // Runs for every message and ends the pull-to-refresh spinner, whether or not all
                // replies are in.
                mScrollview.onRefreshComplete();
                if (httpRequest1Finish && httpRequest2Finish
                        && httpRequest3Finish) {
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    // This branch can run again on later refreshes; startAutoPlay then replaces
                    // mAutoPlayHandler but schedules no second timer.
                    startAutoPlay(4);

                }
            }

        };
    }

    @Override
    protected void readCache() {
    }

    /**
     * The dot row is read as having five children. Dots past the advert count are hidden, so with
     * 3 adverts children 3 and 4 become invisible. With no advert no dot is selected.
     */
    private void initPoint(final ArrayList<Adverts> headAdvers) {

        LinearLayout pointlinearLayout = (LinearLayout) mMainView
                .findViewById(R.id.linearLayout);

        for (int i = headAdvers.size(); i < 5; i++) {
            pointlinearLayout.getChildAt(i).setVisibility(View.INVISIBLE);
        }

        // The array covers only the visible dots, so later lookups by page index must stay below
        // the advert count, as setCurDot checks.
        points = new ImageView[headAdvers.size()];

        // 循环取得小点图片
        for (int i = 0; i < headAdvers.size(); i++) {
            points[i] = (ImageView) pointlinearLayout.getChildAt(i);
            points[i].setEnabled(true);
            // Each dot carries its page index as its tag and sends its clicks to onClick.
            points[i].setOnClickListener(this);
            points[i].setTag(i);// 设置位置tag，方便取出与当前位置对应
        }
        if (headAdvers.isEmpty()) {
            return;
        }
        mCurrentIndex = 0;
        points[mCurrentIndex].setEnabled(false);// 选中状态
        mAdvertName.setText(headAdvers.get(mCurrentIndex).getTitle());
    }

    /**
     * 设置当前页面的位置
     */
    private void setCurView(int position) {
        if (position < 0 || position >= mHeadAdvers.size()) {
            return;
        }
        mAdvertviewpager.setCurrentItem(position);
    }

    /**
     * 设置当前的小点的位置
     */
    private void setCurDot(int positon) {
        // Ignores positions outside the advert list and a repeat of the current page. Example:
        // from page 0, selecting page 2 disables dot 2 as the selected one, re-enables dot 0 and
        // shows advert 2's title.
        if (positon < 0 || positon > mHeadAdvers.size() - 1
                || mCurrentIndex == positon) {
            return;
        }
        points[positon].setEnabled(false);
        points[mCurrentIndex].setEnabled(true);
        mCurrentIndex = positon;
        mAdvertName.setText(mHeadAdvers.get(positon).getTitle());
    }

    private void setAdvertViewPaper(final ArrayList<Adverts> headAdvers) {
        // The dots are reset first, so the selected dot and the title go back to advert 0 on every
        // reload.
        initPoint(headAdvers);
        mViews.clear();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < headAdvers.size(); i++) {
            // Each listener holds its own final copy of the index, because the anonymous class
            // cannot capture the loop variable; page 2 therefore opens advert 2's title and url.
            final int index = i;
            ImageView iv = new ImageView(mContext);
            iv.setLayoutParams(mParams);
            mImageloaderManager.displayImage(
                    headAdvers.get(i).getImage(), iv);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            mViews.add(iv);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            WebActivity.class);
                    intent.putExtra("title", headAdvers.get(index).getTitle());
                    intent.putExtra("url", headAdvers.get(index).getUrl());
                    startActivity(intent);
                }
            });
        }
        Adapter_AdvertPaper advertAdapter = new Adapter_AdvertPaper(mViews,
                headAdvers);

        // A new adapter replaces the old one on each reload, and the listener set here drives
        // setCurDot.
        mAdvertviewpager.setAdapter(advertAdapter);
        mAdvertviewpager.setOnPageChangeListener(this);
    }

    private void setMyCircleListView() {
        // Builds a fresh adapter on each call over the same mCircleList, sizes the list view to
        // all its rows and then attaches the adapter; loadCircleListView calls this after each
        // successful reply.
        Adapter_MyCircle<ArrayList<CircleInfo>> myCircleAdapter = new Adapter_MyCircle<ArrayList<CircleInfo>>(
                mContext, "FensaLorFragment", true);
        myCircleAdapter.setImageloaderManager(mImageloaderManager);

        if (mCircleList == null) {
            mCircleList = new ArrayList<CircleInfo>();
        }
        myCircleAdapter.setData(mCircleList);
        setListViewHeight(myCircleAdapter, mCircleListview);
        mCircleListview.setAdapter(myCircleAdapter);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        setCurDot(position);
    }

    public void setListViewHeight(BaseAdapter listAdapter, ListView listView) {
        if (listAdapter == null) {
            return;
        }
        // Measures every row unconstrained (measure(0, 0) passes UNSPECIFIED specs), sums the
        // heights and adds one divider between each pair of rows. Example: three rows of 100 px
        // with 2 px dividers give 300 + 2 × 2 = 304 px.
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int count = listAdapter.getCount();
        int dividerHeights = listView.getDividerHeight() * (count - 1);
        params.height = totalHeight + dividerHeights;
        ((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);
        listView.setLayoutParams(params);

    }

    // 获取圈子列表
    private void getCircleList() {
        RequestBaseInfo baseInfo = getRequestBaseInfo();
        baseInfo.setId("getposttypesinterface");
        HttpConnectService conn = new HttpConnectService(mHandler, mContext);
        // Sends an empty body; the handler picks up the reply under Constant.GETCIRCLELISTSUCCESS.
        conn.commonNoBodyInterface(baseInfo, new Body(),
                Constant.GETCIRCLELISTSUCCESS,
                "/Circle/interface/post/getPostTypesInterface.do");
    }

    private void getCircleListResult(Object obj) {
        String result = (String) obj;
        JsonUtil jsonUtil = new JsonUtil();
        Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>() {
        }.getType();
        DataOfSend<ResponseBaseInfo, FensaLorInfo> dataResult = jsonUtil
                .parserResut(type, result);
        // When the check fails nothing changes and the circle list stays as it was; the handler
        // has already set the finish flag.
        if (checkGetSuccess(dataResult)) {
            reConnect = true;
            FensaLorInfo fensaLorInfo = dataResult.getBody();
            loadCircleListView(fensaLorInfo.getUserFavorList(),
                    fensaLorInfo.getRecommendList());
            return;
        }
    }

    private void loadCircleListView(List<CircleInfo> userFavorList,
                                    List<CircleInfo> recommendList) {
        // Favourites win over recommendations. With 2 favourites and 5 recommended, the 2
        // favourites show under the my-circle title; with 0 favourites the 5 recommended show
        // instead. With both empty, the list is left cleared and the title unchanged. Both lists
        // must be non-null, since their sizes are read.
        mCircleList.clear();
        if (userFavorList.size() != 0) {
            mCircleList.addAll(userFavorList);
            mYcircletext.setText("我的圈子");
        } else {
            if (recommendList.size() != 0) {
                mYcircletext.setText("推荐圈子");
                mCircleList.addAll(recommendList);
            }
        }
        setMyCircleListView();
    }

    // 请求兴趣部落
    private void getGroupList() {

        RequestBaseInfo baseInfo = getRequestBaseInfo();
        baseInfo.setId("getGroupListInterface");
        HttpConnectService conn = new HttpConnectService(mHandler, mContext);
        // Code 2 marks the reply as recommended groups in the handler.
        conn.commonNoBodyInterface(baseInfo, new Body(), 2,
                "/Circle/interface/group/getGroupListInterface.do");
    }

    // 请求我的群组
    public void getMyGroupList() {

        RequestBaseInfo baseInfo = getRequestBaseInfo();
        baseInfo.setId("getMyGroupListInterface");
        HttpConnectService conn = new HttpConnectService(mHandler, mContext);
        CommonJson commonjson = new CommonJson();
        // The user is read again here; when no user is logged in, the body goes out without a user
        // id.
        mUserInfo = FensaLorApplication.getInstance().getUserInfo();
        if (mUserInfo != null) {
            // The stored user id is a string parsed to int; a non-numeric id throws
            // NumberFormatException before the request is sent.
            commonjson.setUserId(Integer.parseInt(mUserInfo.getUserId()));
        }
        // Code 3 marks the reply as the user's own groups in the handler.
        conn.commonInterface(baseInfo, commonjson,
                3,
                "/Circle/interface/group/getMyGroupListInterface.do",
                "|userId|");
    }

    // 结果处理
    private void getGroupListResult(Object obj, boolean ismygroup) {
        String result = (String) obj;
        Log.i("recomgroup", "result == " + result);
        JsonUtil jsonUtil = new JsonUtil();
        Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>() {
        }.getType();
        DataOfSend<ResponseBaseInfo, FensaLorInfo> dataResult = jsonUtil
                .parserResut(type, result);
        if (checkGetSuccess(dataResult)) {
            FensaLorInfo fensaLorInfo = dataResult.getBody();
            if (ismygroup) {

                // A non-empty list also stores the ids of its non-null groups on the application's
                // user object.
                if (fensaLorInfo.getMyGroupList().size() != 0) {
                    mYgrouptext.setText("我的群组");
                    ArrayList<String> groupIds = new ArrayList<String>();
                    ArrayList<GroupInfo> groupList = fensaLorInfo.getMyGroupList();
                    for (GroupInfo groupinfo : groupList) {
                        if (groupinfo != null) {
                            groupIds.add(groupinfo.getId());
                        }
                    }
                    mUserInfo = FensaLorApplication.getInstance().getUserInfo();
                    mUserInfo.setmYgroupList(groupIds);

                } else {
                    // An empty list triggers the recommended request, whose reply later replaces
                    // the list; until then the empty list is loaded below.
                    getGroupList();
                    mYgrouptext.setText("推荐群组");
                }
                loadGroupListView(fensaLorInfo.getMyGroupList(), true);
            } else {
                mYgrouptext.setText("推荐群组");
                loadGroupListView(fensaLorInfo.getRecommedGroupList(), false);
            }

        } else {
            // A failed my-groups reply also falls back to the recommended list; a failed
            // recommended reply changes nothing.
            if (ismygroup) {
                getGroupList();
            }
            return;
        }
    }

    // 加载群组列表数据
    private void loadGroupListView(List<GroupInfo> groupList, boolean ismygroup) {
        Log.i("loadGroupListView", "groupList == " + groupList.size());
        // The flag and the list must change together, because the item click pairs a position in
        // mGroupList with this flag.
        isMygroupFlag = ismygroup;
        if (mGroupList == null) {
            mGroupList = new ArrayList<GroupInfo>();
        }
        Adapter_Group<ArrayList<GroupInfo>> myGroupAdapter = new Adapter_Group<ArrayList<GroupInfo>>(
                mContext, ismygroup);
        myGroupAdapter.setImageloaderManager(mImageloaderManager);
        // mGroupList is refilled in place rather than replaced, so the click listener keeps
        // reading the same object.
        mGroupList.clear();
        mGroupList.addAll(groupList);
        myGroupAdapter.setData(mGroupList);
        setListViewHeight(myGroupAdapter, mGroupListView);
        mGroupListView.setAdapter(myGroupAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        reConnect = true;
    }

    // 获取广告位列表
    private void getHomeAdvList() {
        AutoPlay = false;
        RequestBaseInfo baseInfo = getRequestBaseInfo();
        baseInfo.setId("getHomeAdvListInterface");
        HttpConnectService conn = new HttpConnectService(mHandler, mContext);
        // Code 1 marks the reply as the advert list in the handler.
        conn.commonNoBodyInterface(baseInfo, new Body(),
                1,
                "/Circle/interface/adv/getHomeAdvListInterface.do");

    }

    private void getHomeAdvListResult(Object object) {
        String result = (String) object;
        L.i("group", "adverlist == " + result);
        JsonUtil jsonUtil = new JsonUtil();
        Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FensaLorInfo>>() {
        }.getType();

        DataOfSend<ResponseBaseInfo, FensaLorInfo> dataResult = jsonUtil
                .parserResut(type, result);
        // When the check fails, the pager, dots and stored adverts stay as they were.
        if (checkGetSuccess(dataResult)) {
            FensaLorInfo headPageCircleInfo = dataResult.getBody();
            LoadHeadAndMidAdvers(headPageCircleInfo);
        }

    }

    private void LoadHeadAndMidAdvers(FensaLorInfo headPageCircleInfo) {
        // Both lists are replaced by the parsed ones even when null. onClick checks mMidAdvers for
        // null, the pager is rebuilt only when head adverts are present, and the rotation timer
        // reads the new mHeadAdvers on its next tick.
        mHeadAdvers = headPageCircleInfo.getHead();
        mMidAdvers = headPageCircleInfo.getMiddle();
        if (mHeadAdvers != null) {
            setAdvertViewPaper(mHeadAdvers);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the rotation thread; without this the fixed-delay task would keep running after
        // the fragment is destroyed.
        if (mAutoPlayExecutor != null) {
            mAutoPlayExecutor.shutdownNow();
        }
    }

    private void startAutoPlay(int count) {
        // A no-argument Handler binds to the looper of the calling thread, so the page change runs
        // there and not on the executor thread. It moves the pager to currentItem as set by the
        // timer.
        mAutoPlayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mAdvertviewpager.setCurrentItem(currentItem);
            }
        };

        // Only the first call schedules the task: the first tick comes after 2 seconds, and each
        // later tick 2 seconds after the previous one ends.
        if (mAutoPlayRunable == null) {
            mAutoPlayRunable = new AutoPlayRunable();
            mAutoPlayExecutor = Executors
                    .newSingleThreadScheduledExecutor();
            mAutoPlayExecutor.scheduleWithFixedDelay(mAutoPlayRunable, 2,
                    2, TimeUnit.SECONDS);
        }
    }

    class AutoPlayRunable implements Runnable {

        @Override
        public void run() {
            // Skips ticks while no head adverts are loaded. Otherwise it advances and wraps: with
            // 3 adverts, currentItem 2 becomes (2 + 1) % 3 = 0. The message then asks
            // mAutoPlayHandler to show that page, which in turn fires onPageSelected and moves the
            // dot.
            if (mHeadAdvers != null && mHeadAdvers.size() != 0) {
                currentItem = (currentItem + 1) % mHeadAdvers.size();
                Message msg = mAutoPlayHandler.obtainMessage();
                msg.sendToTarget();
            }
        }
    }

    @Override
    protected void ReleaseObjects() {
        super.ReleaseObjects();
        // Lists are cleared before their references are dropped. Because AutoPlayRunable checks
        // mHeadAdvers for null and empty, any timer tick left after this sends no page change.
        if (mViews != null) {
            mViews.clear();
        }
        if (mMidAdvers != null) {
            mMidAdvers.clear();
        }
        if (mHeadAdvers != null) {
            mHeadAdvers.clear();
        }
        mItemlistview = null;
        mAdvertviewpager = null;
        mViews = null;
        points=null;
        mAdvertName= null;
        mCircleListview= null;
        mMycirclelayout= null;
        mMoregrouplayout= null;
        mScrollview= null;

        mGroupList = null;

        middleadver1= null;
        middleadver2= null;
        middleadver3= null;
        middleadver4= null;

        mMidAdvers= null;
        mHeadAdvers= null;

        mGroupListView= null;

        mDialog= null;
        mYgrouptext= null;
        mYcircletext= null;
    }
}
