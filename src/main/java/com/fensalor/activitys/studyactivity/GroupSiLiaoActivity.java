/*
 * Shows the user's recent chats, keeping only group conversations and those whose last message has
 * messageType 0, newest first, and opens the chat screen for a tapped row. Each onResume rebuilds
 * the list from EMChatManager into the same conversationList instance the ChatAllHistoryAdapter
 * holds, so initialize must have created both first. A click marks the conversation read, then
 * treats it as a group chat when its name matches the id of a group from EMGroupManager. The chat
 * screen's extras come from the last message's attributes.
 */
package com.fensalor.activitys.studyactivity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.obterio.listview.PullToRefreshListView;
import com.fensalor.R;
import com.fensalor.activitys.ActivitySupport;
import com.fensalor.activitys.FensaLorApplication;
import com.fensalor.activitys.chatactivity.ChatActivity;
import com.fensalor.adapters.chatadapter.ChatAllHistoryAdapter;
import com.fensalor.infos.GroupInfo;
import com.fensalor.views.schoolview.TitleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class GroupSiLiaoActivity extends ActivitySupport {

	private PullToRefreshListView mMemberListView;
	private ArrayList<EMConversation> conversationList;
	private ChatAllHistoryAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupsiliao);
		initialize();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Refills the list instance the adapter holds rather than replacing it, so the adapter
		// sees the new contents.
		conversationList.clear();
		conversationList.addAll(loadConversationsWithRecentChat());
		mAdapter.notifyDataSetChanged();
	}
	@Override
	public void initialize() {
		
		findViewByids();
		conversationList = new ArrayList<EMConversation>();
		// The adapter is built on conversationList, which must already exist, so these lines
		// follow its creation.
		mAdapter = new ChatAllHistoryAdapter(this, 1, conversationList, FensaLorApplication.mImageloaderManager);
		mAdapter.setUserinfo(mUserInfo);
		mMemberListView.setAdapter(mAdapter);
		mMemberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 进入聊天页面
				EMConversation conversation = mAdapter.getItem(position-1);
				// Only conversations with messages are listed, so a listed conversation always has
				// a last message.
				EMMessage lastMessage = conversation.getLastMessage();
				String username = conversation.getUserName();
				conversation.markAllMessagesAsRead();
				// A conversation keyed by the user's own name opens nothing.
				if (username.equals(mApp.getUserName()))
					Toast.makeText(GroupSiLiaoActivity.this, "不能和自己聊天", Toast.LENGTH_SHORT).show();
				else {
					// 进入聊天页面
					Intent intent = new Intent(GroupSiLiaoActivity.this, ChatActivity.class);
					
					EMContact emContact = null;
					// Does a linear search of all groups for one whose id equals the
					// conversation's user name.
					List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
					for(EMGroup group : groups){
						if(group.getGroupId().equals(username)){
							emContact = group;
							break;
						}
					}

					if (emContact != null && emContact instanceof EMGroup) {
						// it is group chat
						intent.putExtra("chatType", 2);
						GroupInfo groupInfo = new GroupInfo();
						String groupname = lastMessage.getStringAttribute("groupname", "");
						String groupicon = lastMessage.getStringAttribute("groupicon", "");
						groupInfo.setIcon(groupicon);
						// An absent "groupname" attribute reads as "", so the group's own name is
						// used instead.
						if("".equals(groupname)){
							groupname = ((EMGroup) emContact).getGroupName();
						}
						groupInfo.setName(groupname);
						Bundle bundle = new Bundle();
						bundle.putParcelable("groupinfo", groupInfo);
						intent.putExtra("bundle", bundle);
						intent.putExtra("groupId", ((EMGroup) emContact).getGroupId());
						intent.putExtra("nick", groupname);
					} else {
						// If the current user sent the last message, the other party's name and
						// icon come from "tousername" and "toicon"; otherwise they come from the
						// sender's "username" and "icon".
						if(lastMessage.getFrom().equals(mUserInfo.getEasemobUser())){
							intent.putExtra("nick", lastMessage.getStringAttribute("tousername", ""));
							intent.putExtra("toicon", lastMessage.getStringAttribute("toicon", ""));
						}else{
							intent.putExtra("nick", lastMessage.getStringAttribute("username", ""));
							intent.putExtra("toicon", lastMessage.getStringAttribute("icon", ""));
						}
						// For a private chat the conversation's user name is passed as the peer
						// id.
						intent.putExtra("userId", username);
						intent.putExtra("issixin", true);
					}
					intent.putExtra("userinfo", mUserInfo);
					startActivity(intent);

				}
			
			}
		});
	
		
	}

	@Override
	public void findViewByids() {
		mMemberListView = (PullToRefreshListView) findViewById(R.id.memberlistview);
	}

	@Override
	public void createHandler() {
		
	}

	@Override
	public void onInflateFinished(TitleView title) {
		mTitle = title;
		mTitle.setTitleName("群组和私聊");
		mTitle.setLeftButtonDrawableResoure(R.drawable.title_back_icon,
				getResources().getDimensionPixelSize(R.dimen.dimen50dp),
				getResources().getDimensionPixelSize(R.dimen.dimen49dp));
		setLeftButtonOclickListener();
	}

	/**
	 * 获取群组会话和messageType为0的会话，按最后一条消息的时间排序
	 * 
	 * @return 排序后的会话列表
	 */
	private ArrayList<EMConversation> loadConversationsWithRecentChat() {
		// 获取所有会话
		Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		// 过滤掉messages seize为0的conversation
		ArrayList<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
		// Holds the Hashtable's lock while iterating its values.
		synchronized (conversations) {
			for (EMConversation conversation : conversations.values()) {
				// Skipping empty conversations keeps getLastMessage from being called on one with
				// no messages.
				if (conversation.getAllMessages().size() != 0) {
					EMMessage message = conversation.getLastMessage();
					// getStringAttribute without a default throws EaseMobException when the
					// attribute is missing; here the exception is only logged.
					try {
						Log.i("GroupSiLiaoActivity", "icon == "+message.getStringAttribute("icon"));
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					try {
						Log.i("GroupSiLiaoActivity", "username == "+message.getStringAttribute("username"));
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					// A missing messageType reads as -1, so such a conversation is kept only if it
					// is a group.
					if (message.getIntAttribute("messageType", -1) == 0
							|| conversation.getIsGroup()) {
						// Each pair holds the last-message time, so sorting compares stored values
						// instead of querying each conversation again.
						sortList.add(new Pair<Long, EMConversation>(conversation
								.getLastMessage().getMsgTime(), conversation));
					} else {
						continue;
					}
					
				}
			}
		}
		// If sorting throws, the exception is printed and the list stays in the Hashtable's
		// iteration order.
		try {
			sortConversationByLastChatTime(sortList);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ArrayList<EMConversation> list = new ArrayList<EMConversation>();
		for (Pair<Long, EMConversation> sortItem : sortList) {
			list.add(sortItem.second);
		}
		return list;
	}

	/**
	 * 根据最后一条消息的时间排序
	 * 
	 * @param conversationList
	 */
	private void sortConversationByLastChatTime(
			List<Pair<Long, EMConversation>> conversationList) {
		Collections.sort(conversationList,
				new Comparator<Pair<Long, EMConversation>>() {
					@Override
					public int compare(final Pair<Long, EMConversation> con1,
							final Pair<Long, EMConversation> con2) {

						// Sorts newest first, e.g. times 100 and 200 put the conversation at 200
						// ahead.
						if (con1.first.longValue() == con2.first.longValue()) {
							return 0;
						} else if (con2.first.longValue() > con1.first
								.longValue()) {
							return 1;
						} else {
							return -1;
						}
					}

				});
	}
	@Override
	protected void onDestroy() {
		ReleaseObjects();
		super.onDestroy();
	}
	@Override
	protected void ReleaseObjects() {
		 super.ReleaseObjects();
		 mMemberListView = null;
		 // Clears the list the adapter holds before dropping the references.
		 conversationList.clear();
		 conversationList = null;
		 mAdapter = null;
	}
}
