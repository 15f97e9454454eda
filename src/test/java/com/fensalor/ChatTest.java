/*
 * Robolectric tests of the chat features: the class member list each role sees, chatting with one
 * member or sending one text to several, the recent-conversation lists, friend requests from the
 * add-member screen, and notifications for messages meant for another chat. Each test logs in with
 * the inherited startLoggedIn helper, clicks real views to reach each screen, then checks the chat
 * SDK's conversations, the latest toast or the fake server's data. The private helpers read rows
 * out of pull-to-refresh lists, find the view a row's tap goes to, pick options-menu entries and
 * inject incoming messages. Loads that finish later are awaited with waitFor conditions, so the
 * tests do not depend on fixed delays.
 */
package com.fensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fensalor.activitys.FensaLorActivity;
import com.fensalor.activitys.chatactivity.ChatActivity;
import com.fensalor.activitys.schoolactivity.AddClassMemberActivity;
import com.fensalor.activitys.schoolactivity.ClassMemberListActivity;
import com.fensalor.activitys.schoolactivity.MassSendActivity2;
import com.fensalor.activitys.studyactivity.GroupSiLiaoActivity;
import com.obterio.listview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends StandInTest {

	/**
	 * Account logged in as user type 1 in several tests; the add-member test treats fs103 as this
	 * account's own chat name.
	 */
	private static final String TEACHER = "13800000003";

	/** From the start: school tab, tap the member avatars, and wait for the member list. */
	private ClassMemberListActivity members(String phone, int type) {
		FensaLorActivity main = startLoggedIn(phone, "123456", type);
		main.findViewById(R.id.tab_school).performClick();
		main.findViewById(R.id.memberimglistview).performClick();
		ClassMemberListActivity list = open(ClassMemberListActivity.class);
		// The member list fills only after its load completes, so the helper returns only once at
		// least one name row is shown.
		waitFor(() -> names(list, R.id.classmemberlistview, R.id.membername).size() > 0);
		return list;
	}

	/** The texts of the rows a list shows now (the text view with the given id in each row). */
	private static List<String> names(Activity a, int listId, int textId) {
		// Reads the rows the ListView has laid out, not its adapter. Measuring and laying it out
		// at 480 by 2000 pixels creates the child views first; without this getChildCount would be
		// 0. Only rows that fit in those 2000 pixels are read.
		ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 2000);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(textId);
			// Header rows lack the text view and are skipped, so an index into the returned list
			// does not count headers; row adds getHeaderViewsCount back.
			if (t != null)
				names.add(t.getText().toString());
		}
		return names;
	}

	/** The row showing the name; a member row is the view inside the swipe wrapper that takes the tap. */
	private static View row(Activity a, int listId, int textId, String name) {
		ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		// Example: with names ["李", "张", "陈"] and one header view, "张" is at index 1 and its
		// wrapper is child 2. names is called here again so the list is laid out before
		// getChildAt.
		View wrapper = lv.getChildAt(names(a, listId, textId).indexOf(name) + lv.getHeaderViewsCount());
		View v = wrapper.findViewById(textId);
		// Walks up from the text view to the first ancestor with a click listener and stops at the
		// wrapper, so performClick on the result runs the handler a real tap would.
		while (v != wrapper && !v.hasOnClickListeners())
			v = (View) v.getParent();
		return v;
	}

	/** Picks an entry of the main screen's options menu. */
	private static void menu(FensaLorActivity main, int id) {
		// The menu is filled by the activity's own onCreateOptionsMenu and the chosen item goes
		// straight to onOptionsItemSelected, as if picked, without showing any menu.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(id));
	}

	private static void clickTitleRight(Activity a) {
		a.findViewById(R.id.title_right_button).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Stands in for the chat cloud: a text from another user reaches the logged-in user. */
	private static void deliver(String from, String groupId, String text, int messageType, String username) {
		// With a group ID the message becomes a group chat addressed to that group; without one it
		// stays a one-to-one chat. The tests pass messageType 6 for school chats and 0 for the
		// others, which the circle's conversation list tells apart.
		EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		m.setFrom(from);
		if (groupId != null) {
			m.setChatType(EMMessage.ChatType.GroupChat);
			m.setReceipt(groupId);
		}
		m.addBody(new TextMessageBody(text));
		if (groupId != null)
			m.setAttribute("groupname", "数学兴趣组");// as ChatActivity sets on a group message
		m.setAttribute("messageType", messageType);
		m.setAttribute("username", username);
		// The SDK's deliverMessage takes the message as if it had come from the server, so the
		// app's receive handling runs on it.
		EMChatManager.getInstance().deliverMessage(RuntimeEnvironment.getApplication(), m);
		try {
			Thread.sleep(5);// 消息时间各不相同
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static EMMessage last(String username) {
		// The latest message of the conversation with this chat user name; the tests use it to
		// check what a screen just sent.
		return EMChatManager.getInstance().getConversation(username, false).getLastMessage();
	}

	@Test
	public void teacherSeesTheClassMembers() {
		ClassMemberListActivity list = members(TEACHER, 1);
		assertEquals(Arrays.asList("李", "张", "陈"), names(list, R.id.classmemberlistview, R.id.membername));
	}

	@Test
	public void schoolMasterSeesTheHeadTeachersByFullName() {
		ClassMemberListActivity list = members("13800000001", 0);
		assertEquals(Arrays.asList("李秀英"), names(list, R.id.classmemberlistview, R.id.membername));
	}

	@Test
	public void parentSeesHerHeadTeacher() {
		ClassMemberListActivity list = members("13800000004", 2);
		assertEquals(Arrays.asList("李秀英"), names(list, R.id.classmemberlistview, R.id.membername));
	}

	@Test
	public void tapOnAMemberOpensTheChatWhichSendsATextWithTheListAttributes() {
		// The chat name of the user with userId 102 is fs102, as the later last("fs102") shows;
		// the head photo set here comes back on the sent message as toicon.
		server.user("userId", "102").addProperty("headPhotoUrl", "/li.png");
		ClassMemberListActivity list = members(TEACHER, 1);
		row(list, R.id.classmemberlistview, R.id.membername, "李").performClick();
		ChatActivity chat = open(ChatActivity.class);
		type(chat, R.id.messageedit, "明天开家长会");
		chat.findViewById(R.id.sendbtn).performClick();

		EMMessage sent = last("fs102");
		assertEquals("明天开家长会", ((TextMessageBody) sent.getBody()).getMessage());
		// 6 is the messageType of a school chat; username and tousername carry the sender's and
		// the receiver's names as the member list shows them.
		assertEquals(6, sent.getIntAttribute("messageType", -1));
		assertEquals("张", sent.getStringAttribute("username", null));
		assertEquals("李", sent.getStringAttribute("tousername", null));
		assertEquals("/li.png", sent.getStringAttribute("toicon", null));
		ListView messages = (ListView) chat.findViewById(R.id.messagelistview);
		// The adapter's last item is the message just sent, so the chat shows it at once.
		TextMessageBody shown = (TextMessageBody) ((EMMessage) messages.getAdapter()
				.getItem(messages.getAdapter().getCount() - 1)).getBody();
		assertEquals("明天开家长会", shown.getMessage());

		// 李 logs in afterwards: the school tab's recent chats hold the message from 张
		FensaLorActivity li = startLoggedIn("13800000002", "123456", 1);
		li.findViewById(R.id.tab_school).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<String> who = names(li, R.id.memberlistview, R.id.name);
		// The name and message columns are read from the same laid-out rows, so the sender's index
		// in one picks the matching message in the other.
		assertEquals("明天开家长会", names(li, R.id.memberlistview, R.id.message).get(who.indexOf("张")));
	}

	@Test
	public void teacherSendsOneMessageToThePickedMembers() {
		ClassMemberListActivity list = members(TEACHER, 1);
		clickTitleRight(list);// 群发
		clickTitleRight(list);// 下一步 with nobody picked
		assertEquals("请选择发送对象", ShadowToast.getTextOfLatestToast());
		// Selecting everyone includes the logged-in teacher, so the next tap on the own row clears
		// that tick again.
		list.findViewById(R.id.allselect).performClick();
		row(list, R.id.classmemberlistview, R.id.membername, "张").performClick();// untick myself
		clickTitleRight(list);
		MassSendActivity2 mass = open(MassSendActivity2.class);
		// The chosen recipients' names are joined by a space in list order.
		assertEquals("李 陈", ((TextView) mass.findViewById(R.id.membernames)).getText().toString());
		type(mass, R.id.messageedit, "周五春游");
		mass.findViewById(R.id.sendbtn).performClick();

		// fs102 and fs104 are the two members left ticked; each gets its own conversation holding
		// the text.
		for (String to : new String[] { "fs102", "fs104" })
			assertEquals("周五春游", ((TextMessageBody) last(to).getBody()).getMessage());
		assertEquals("陈", last("fs104").getStringAttribute("tousername", null));
		// The mass-send screen closes itself after sending.
		assertTrue(mass.isFinishing());
	}

	@Test
	public void conversationsAreListedNewestFirstAndAGroupOneOpensAsAGroupChat() {
		// A group holding fs102 and fs104 is created so the group message delivered next belongs
		// to a known group with a name.
		EMGroupManager.getInstance().addGroupOnServer("g-siliao", "数学兴趣组", Arrays.asList("fs102", "fs104"));
		FensaLorActivity main = startLoggedIn("13800000002", "123456", 1);
		// The three messages arrive in this order, so the private one from 张明 is newest and must
		// be listed above the group's row; the type-6 school chat must not appear at all.
		deliver("fs104", "g-siliao", "今天作业是什么", 0, "陈丽");
		deliver("fs101", null, "学校通知", 6, "王建国");// a school chat: not listed here
		deliver("fs103", null, "圈子里的私信", 0, "张明");
		menu(main, R.id.menu_siliao);
		GroupSiLiaoActivity siliao = open(GroupSiLiaoActivity.class);
		List<String> rows = names(siliao, R.id.memberlistview, R.id.name);
		assertFalse(rows.contains("王建国"));
		assertFalse(rows.contains("陈丽"));// a group's row shows the group, not the sender
		assertTrue(rows.indexOf("张明") < rows.indexOf("数学兴趣组"));

		ListView lv = ((PullToRefreshListView) siliao.findViewById(R.id.memberlistview)).getRefreshableView();
		View group = row(siliao, R.id.memberlistview, R.id.name, "数学兴趣组");
		// The conversation row opens through the list's item click, and getPositionForView
		// supplies the position with the header rows counted.
		lv.performItemClick(group, lv.getPositionForView(group), 0);
		ChatActivity chat = open(ChatActivity.class);
		assertEquals("数学兴趣组", ((TextView) chat.findViewById(R.id.title_name)).getText().toString());
		type(chat, R.id.messageedit, "第三页练习");
		chat.findViewById(R.id.sendbtn).performClick();
		EMConversation conversation = EMChatManager.getInstance().getConversation("g-siliao", true);
		// Two messages: the one received from the group member and the one just sent.
		assertEquals(2, conversation.getAllMessages().size());
		EMMessage sent = conversation.getLastMessage();
		assertEquals(EMMessage.ChatType.GroupChat, sent.getChatType());
		assertEquals("数学兴趣组", sent.getStringAttribute("groupname", null));
		assertEquals(0, sent.getIntAttribute("messageType", -1));
	}

	@Test
	public void addMemberSendsAFriendRequestByUserName() throws Exception {
		FensaLorActivity main = startLoggedIn(TEACHER, "123456", 1);
		menu(main, R.id.menu_addmember);
		AddClassMemberActivity add = open(AddClassMemberActivity.class);
		type(add, R.id.edit_note, "fs104");
		clickTitleRight(add);// 查找
		add.findViewById(R.id.search).performClick();
		// The friend request completes asynchronously, so the test waits for the success toast
		// before reading the contact list.
		waitFor(() -> "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(EMContactManager.getInstance().getContactUserNames().contains("fs104"));
	}

	@Test
	public void addMemberRefusesOnesOwnName() throws Exception {
		FensaLorActivity main = startLoggedIn(TEACHER, "123456", 1);
		menu(main, R.id.menu_addmember);
		AddClassMemberActivity add = open(AddClassMemberActivity.class);
		type(add, R.id.edit_note, "fs103");
		clickTitleRight(add);
		add.findViewById(R.id.search).performClick();
		assertEquals("不能添加自己", ShadowToast.getTextOfLatestToast());
		assertFalse(EMContactManager.getInstance().getContactUserNames().contains("fs103"));
	}

	@Test
	public void leavingWhileAFriendRequestIsOnItsWayStillReportsIt() throws Exception {
		FensaLorActivity main = startLoggedIn(TEACHER, "123456", 1);
		menu(main, R.id.menu_addmember);
		// Built through a controller, unlike open, so the test can pause, stop and destroy this
		// screen itself.
		ActivityController<AddClassMemberActivity> add = Robolectric
				.buildActivity(AddClassMemberActivity.class, started()).setup();
		type(add.get(), R.id.edit_note, "fs101");
		clickTitleRight(add.get());
		add.get().findViewById(R.id.search).performClick();
		// The screen is destroyed before the request's reply comes; the success toast must still
		// be shown afterwards.
		add.pause().stop().destroy();
		waitFor(() -> "发送请求成功,等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aMessageForAnotherChatRaisesTheNotificationThatOpensTheMainScreen() throws Exception {
		ClassMemberListActivity list = members(TEACHER, 1);
		row(list, R.id.classmemberlistview, R.id.membername, "李").performClick();
		ChatActivity chat = open(ChatActivity.class);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		ListView messages = (ListView) chat.findViewById(R.id.messagelistview);
		int before = messages.getAdapter().getCount();
		deliver("fs102", null, "收到", 6, "李");// this chat: shown, no notification
		// The message from the open chat's partner is added to its list; waiting for exactly one
		// more row shows it arrived before the notification check.
		waitFor(() -> messages.getAdapter().getCount() == before + 1);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());

		// A message from a member other than the open chat's partner goes to a notification, whose
		// ticker text ends with the message.
		deliver("fs104", null, "老师好", 6, "陈");
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertTrue(n.tickerText.toString().endsWith("老师好"));
		// Sending the notification's content intent must start the main screen, which open is then
		// expected to find.
		n.contentIntent.send();
		open(FensaLorActivity.class);
	}
}
