/*
 * Course-centre screen that lists the titles from the coursecenteritems string array in a
 * pull-to-refresh list and opens EmptyActivity on any tap. Setup happens in onStart through
 * initialize, which needs mMainView from onCreateView. The view lookup, click listener and adapter
 * are therefore rebuilt each time the fragment starts.
 */
package com.fensalor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.EmptyActivity;
import com.fensalor.adapters.Adapter_Item;

import java.util.ArrayList;

public class CourseCoreFragment extends BaseFragment {
	private View mMainView;
	private PullToRefreshListView mItemlistview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mMainView = inflater.inflate(R.layout.layout_fragment, container, false);
		return mMainView;
	}

	@Override
	public void onStart() {
		super.onStart();
		initialize();

	}

	@Override
	protected void initialize() {
		// The base setup finds mItemlistview, which adapterItemListView then configures.
		super.initialize();
		adapterItemListView();
	}

	protected void adapterItemListView() { // 绑定数据到View
		// BOTH allows pulling from top and bottom. The items are local, so a pull ends at once.
		mItemlistview.setMode(PullToRefreshBase.Mode.BOTH);
		mItemlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				// Ends the refresh immediately; nothing is reloaded.
				refreshView.onRefreshComplete();
			}
		});
		// Copies the resource array into a list for the adapter, keeping resource order.
		String[] items = getResources().getStringArray(R.array.coursecenteritems);
		ArrayList<String> datalist = new ArrayList<String>();
		for(int i=0;i<items.length;i++){
			datalist.add(items[i]);
		}
		Adapter_Item<ArrayList<String>> itemadapter = new Adapter_Item<ArrayList<String>>(
				mAc);
		itemadapter.setData(datalist);
		mItemlistview.setAdapter(itemadapter);

	}

	@Override
	protected void findViewByids() {// 初始化view对象
		// mMainView must already be inflated, which holds because onStart runs after onCreateView.
		mItemlistview = (PullToRefreshListView) mMainView.findViewById(R.id.itemlistview);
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
				
				// Every row opens the same screen; the position is not used.
				Intent intent=new Intent(mContext,EmptyActivity.class);
				startActivity(intent);
				
			}
		});
		
	}

	@Override
	protected void createHandler() {// 创建handler事件

	}

	@Override
	protected void readCache() {
	}

}
