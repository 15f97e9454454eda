/*
 * Friends list screen: shows the members returned by the getMyFriendInterface request with their
 * icons and names, and opens PersonalActivity for a tapped member. Setup runs once, from the first
 * onCreateView, and the inflated view is kept for later calls. The request is sent with mHandler.
 * Its messages either report a timeout or carry the JSON response, which is parsed and appended to
 * mMembers, the list the adapter shows.
 */
package com.fensalor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.studyactivity.PersonalActivity;
import com.fensalor.adapters.common.CommonAdapter;
import com.fensalor.adapters.common.ViewHolder;
import com.fensalor.httpthreads.HttpConnectService;
import com.fensalor.infos.DataOfSend;
import com.fensalor.infos.MemberInfo;
import com.fensalor.infos.RequestBaseInfo;
import com.fensalor.infos.ResponseBaseInfo;
import com.fensalor.infos.circle.FriendsJson;
import com.fensalor.infos.parserInfos.CommonJson;
import com.fensalor.utils.Constant;
import com.fensalor.utils.JsonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FriendsFragment extends BaseFragment {
	private View mMainView;
	private int type;
	private String userId;
	private PullToRefreshListView mItemlistview;
	private ArrayList<MemberInfo> mMembers=new ArrayList<MemberInfo>();
	private CommonAdapter<MemberInfo> mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the cached view means initialize, and so the request, runs once per fragment
		// instance.
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.fragment_friends, container,
					false);
			initialize();
		}
		return mMainView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void initialize() {
		// Must run first: it creates the adapter and mHandler that getFriends and the response
		// handling rely on.
		super.initialize();
		adapterItemListView();
		// The arguments must carry userId and friendtype; a missing bundle throws here.
		Bundle bundle = getArguments();
		userId=bundle.getString("userId");
		type=bundle.getInt("friendtype");
		getFriends();
	}

	protected void adapterItemListView() { // 绑定数据到View

	}

	@Override
	protected void findViewByids() {// 初始化view对象
		mItemlistview = (PullToRefreshListView) mMainView
				.findViewById(R.id.friendslist);
		mAdapter=new CommonAdapter<MemberInfo>(getActivity(), mMembers, R.layout.item_groupmember) {
			@Override
			public void convert(ViewHolder helper, MemberInfo item, int position) {
				helper.setImageByUrl(R.id.membericon, item.getUserIcon());
				helper.setText(R.id.membername, item.getUserName());
			}
		};
		mItemlistview.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {// 按钮点击事件

	}

	@Override
	protected void setViewOnclickListener() {// 设置监听事件
		mItemlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),PersonalActivity.class);
				// The clicked position is reduced by one before indexing mMembers, so position 1
				// opens the member at index 0.
				intent.putExtra("userid", mMembers.get(position-1).getUserId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void createHandler() {// 创建handler事件
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == Constant.HTTP_TIMEOUT) {// 网络超时
					showConnectTimeOut();
				} else {
					// Any message other than a timeout is treated as a response string.
					getFriendsResult(msg.obj);
				}

			}
		};
	}

	@Override
	protected void readCache() {
	}

	private void getFriends() {
		RequestBaseInfo baseInfo = getRequestBaseInfo();
		baseInfo.setId("getMyFriendInterface");

		HttpConnectService conn = new HttpConnectService(mHandler, getActivity());
		CommonJson commonjson = new CommonJson();
		// userId must be a decimal integer string, otherwise parseInt throws
		// NumberFormatException.
		commonjson.setUserId(Integer.parseInt(userId));
		commonjson.setType(String.valueOf(type));
		conn.commonInterface(baseInfo, commonjson, 2,"/Circle/interface/group/getMyFriendInterface.do","|userId|type|");
	}
	private void setListViewData(ArrayList<MemberInfo> members){
			// Appends rather than replacing, so a second result would add to the rows already
			// shown.
			mMembers.addAll(members);
			mAdapter.notifyDataSetChanged();
	
	};

	private void getFriendsResult(Object obj) {
		String result = (String) obj;
		Log.i("result", "result == " + result);
		JsonUtil jsonUtil = new JsonUtil();// 实例化解析json负责人
		Type type = new TypeToken<DataOfSend<ResponseBaseInfo, FriendsJson>>() {}.getType();
		DataOfSend dataResult = jsonUtil.parserResut(type, result);
		// On a failed status checkGetSuccess has already shown a toast, so nothing else happens
		// here.
		if (checkGetSuccess(dataResult)) {
			FriendsJson friendsJson = (FriendsJson) dataResult.getBody();
			ArrayList<MemberInfo> members=friendsJson.getList();
			setListViewData(members);
		}
	}
}
