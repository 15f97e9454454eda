/*
 * Drives the group screens (group list, create and edit, join, detail, members, join-request
 * messages and class switching) through Robolectric against StandInTest's server, checking both
 * the views and the JSON the server stores. Tests reach each screen as a user would: openGroups
 * logs in and taps the main screen's group entry, openDetail and openMembers click further in, and
 * menu picks options-menu entries. Stored results are read from server.data through group and
 * lastMessage. The last two tests destroy screens before their replies arrive and then wait for
 * the server to go quiet, so the late replies are handled while the test is still running.
 */
package com.fensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalor.activitys.FensaLorActivity;
import com.fensalor.activitys.chatactivity.ChatActivity;
import com.fensalor.activitys.studyactivity.CreateGroupActivity;
import com.fensalor.activitys.studyactivity.GroupActivity;
import com.fensalor.activitys.studyactivity.GroupDetailActivity;
import com.fensalor.activitys.studyactivity.GroupGreadeActivity;
import com.fensalor.activitys.studyactivity.GroupMemberActivity;
import com.fensalor.activitys.studyactivity.JoinGroupActivity;
import com.fensalor.activitys.studyactivity.MessageListActivity;
import com.fensalor.activitys.studyactivity.SelectClassActivity;
import com.fensalor.utils.PreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GroupTest extends StandInTest {

	@Test
	public void groupScreenListsMyGroupsAndRecommendedOnes() {
		GroupActivity groups = openGroups("13800000003", 1);
		ListView mine = groups.findViewById(R.id.mygrouplistview);
		// The own-groups list fills after its own request, so it is waited on even though
		// openGroups already waited for the recommended list.
		waitFor(() -> mine.getAdapter().getCount() == 1);
		assertEquals("数学兴趣小组", text(mine.getAdapter().getView(0, null, mine), R.id.mygroupname));
		// Two recommended rows are already there, because openGroups waited for them.
		assertEquals(2, ((ListView) groups.findViewById(R.id.recommedGroupList)).getAdapter().getCount());
	}

	@Test
	public void aRowReusedFromTheParentsOwnGroupHidesTheMasterIconForAnothersGroup() {
		GroupActivity groups = openGroups("13800000004", 2);
		ListView mine = groups.findViewById(R.id.mygrouplistview);
		waitFor(() -> mine.getAdapter().getCount() == 2);
		// A fresh row for position 1 shows the master icon; handing that row back as the convert
		// view for position 0 checks that the adapter hides the icon again when it reuses the row.
		View row = mine.getAdapter().getView(1, null, mine);
		assertEquals(View.VISIBLE, row.findViewById(R.id.groupmastericon).getVisibility());
		row = mine.getAdapter().getView(0, row, mine);
		assertEquals(View.GONE, row.findViewById(R.id.groupmastericon).getVisibility());
	}

	@Test
	public void createsAGroupThatItsOwnerThenOpensAsHis() throws Exception {
		// This account starts with no groups, so the no-groups layout is shown before the create
		// flow.
		GroupActivity groups = openGroups("13800000001", 0);
		View noGroups = groups.findViewById(R.id.nogrouplayout);
		waitFor(() -> noGroups.getVisibility() == View.VISIBLE);
		groups.findViewById(R.id.title_right_button).performClick();
		CreateGroupActivity create = open(CreateGroupActivity.class);
		pickIcon(create);
		fillGroup(create, "校长信箱", "城东", "和校长聊聊");
		// fillGroup confirms the dialog; the success toast arrives only after the server's reply.
		waitFor(() -> "创建成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject group = group("name", "校长信箱");
		// The stored group names the creating account as owner and holds an uploaded icon path
		// under /files/.
		assertEquals("101", group.get("userId").getAsString());
		assertTrue(group.get("icon").getAsString().startsWith("/files/"));
		// the group-change broadcast reloads the list; the new group opens as the owner's
		waitFor(() -> ((ListView) groups.findViewById(R.id.mygrouplistview)).getAdapter().getCount() == 1);
		assertEquals(View.GONE, noGroups.getVisibility());
		// Opening the new group shows the owner's labels: a chat button and an edit button in the
		// title.
		GroupDetailActivity detail = openDetail(groups, R.id.mygrouplistview, 0);
		assertEquals("开始聊天", ((TextView) detail.findViewById(R.id.joingroupbtn)).getText().toString());
		assertEquals("修改群资料", ((TextView) detail.findViewById(R.id.title_right_button)).getText().toString());
	}

	@Test
	public void createRefusesAnEmptyNameAndASecondOwnGroup() {
		GroupActivity groups = openGroups("13800000003", 1);
		groups.findViewById(R.id.title_right_button).performClick();
		CreateGroupActivity create = open(CreateGroupActivity.class);
		// The group count is taken first, to prove neither attempt below adds a group.
		int before = server.data.getAsJsonArray("groups").size();
		fillGroup(create, "", "城东", "简介");
		// An empty name is refused on the device, so the toast is checked without waiting; the
		// second try reaches the server, which refuses it because this account already owns a
		// group.
		assertEquals("请填写群组名称", ShadowToast.getTextOfLatestToast());
		fillGroup(create, "第二个群", "城东", "简介");
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("一个用户只能创建一个群组"));
		assertEquals(before, server.data.getAsJsonArray("groups").size());
	}

	@Test
	public void ownerEditsHisGroup() {
		GroupDetailActivity detail = openDetail(openGroups("13800000003", 1), R.id.mygrouplistview, 0);
		detail.findViewById(R.id.title_right_button).performClick();
		CreateGroupActivity edit = open(CreateGroupActivity.class);
		assertEquals("数学兴趣小组", ((TextView) edit.findViewById(R.id.groupNameEdt)).getText().toString());
		((TextView) edit.findViewById(R.id.groupNameEdt)).setText("数学思维小组");
		edit.findViewById(R.id.createGroupBtn).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// Both the server record and the still-open detail screen show the new name, so the detail
		// refreshes after the edit.
		assertEquals("数学思维小组", group("id", "3").get("name").getAsString());
		assertEquals("数学思维小组", text(detail, R.id.groupname));
	}

	@Test
	public void joinsByNumberWithARequestToTheOwner() {
		GroupActivity groups = openGroups("13800000003", 1);
		groups.findViewById(R.id.title_right_second_button).performClick();
		JoinGroupActivity join = open(JoinGroupActivity.class);
		((TextView) join.findViewById(R.id.joingroupnumber)).setText("100001");
		join.findViewById(R.id.joinbtn).performClick();
		waitFor(() -> "申请已发送，请等待群主同意".equals(ShadowToast.getTextOfLatestToast()));
		// The join request is stored as a group message addressed to the group's owner, with a
		// generated text.
		JsonObject request = lastMessage();
		assertEquals("102", request.get("toUserId").getAsString());
		assertEquals("张老师申请加入群组三年级二班家长群", request.get("content").getAsString());
		((TextView) join.findViewById(R.id.joingroupnumber)).setText("100003");
		join.findViewById(R.id.joinbtn).performClick();
		waitFor(() -> "您已经是该群成员".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailShowsTheGroupAndItsMembers() {
		GroupDetailActivity detail = openDetail(openGroups("13800000003", 1), R.id.recommedGroupList, 0);
		// The member count text is waited on, because the detail loads its members after the
		// screen opens.
		waitFor(() -> text(detail, R.id.groupmember).equals("群组成员(2/200)"));
		assertEquals("李老师", text(detail, R.id.groupowner_name));
		assertEquals("100001", text(detail, R.id.groupnumber));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.memberimglistview)).getChildCount());
	}

	@Test
	public void nonMemberAsksToJoinFromTheDetail() {
		GroupDetailActivity detail = openDetail(openGroups("13800000003", 1), R.id.recommedGroupList, 1);
		// For a non-member the leave button is hidden and the join button sends a request to that
		// group's owner.
		assertEquals(View.GONE, detail.findViewById(R.id.destorygroupbtn).getVisibility());
		detail.findViewById(R.id.joingroupbtn).performClick();
		waitFor(() -> "申请已发送，请等待群主同意".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("104", lastMessage().get("toUserId").getAsString());
	}

	@Test
	public void memberOpensTheGroupChat() {
		GroupDetailActivity detail = openDetail(openGroups("13800000003", 1), R.id.mygrouplistview, 0);
		detail.findViewById(R.id.joingroupbtn).performClick();
		ChatActivity chat = open(ChatActivity.class);
		// The group chat is opened with the group id and the group chat type carried in the
		// intent.
		assertEquals("g3", chat.getIntent().getStringExtra("groupId"));
		assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
	}

	@Test
	public void memberLeavesTheGroup() {
		GroupDetailActivity detail = openDetail(openGroups("13800000004", 2), R.id.mygrouplistview, 0);
		assertEquals("三年级二班家长群", text(detail, R.id.groupname));
		detail.findViewById(R.id.destorygroupbtn).performClick();
		// Leaving finishes the detail screen; afterwards the account's id is gone from the group's
		// members.
		waitFor(detail::isFinishing);
		assertFalse(group("id", "1").getAsJsonArray("members").toString().contains("104"));
	}

	@Test
	public void gradePageShowsTheGroup() {
		GroupDetailActivity detail = openDetail(openGroups("13800000003", 1), R.id.recommedGroupList, 1);
		// The grade entry has no id used here, so it is found by its shown text.
		clickText(detail, "群等级");
		GroupGreadeActivity grade = open(GroupGreadeActivity.class);
		assertEquals("亲子阅读小组", text(grade, R.id.groupname));
		assertEquals("100002", text(grade, R.id.groupnum));
	}

	@Test
	public void memberScreenListsTheMembers() {
		ListView list = openMembers("13800000003", 1, R.id.recommedGroupList, 0);
		// One adapter entry is the header, so two members remain; position 2 is the second member.
		assertEquals(2, list.getAdapter().getCount() - 1);
		assertEquals("陈小雨妈妈", text(list.getAdapter().getView(2, null, list), R.id.membername));
	}

	@Test
	public void ownerRemovesAMemberButNotHimself() {
		ListView list = openMembers("13800000002", 1, R.id.mygrouplistview, 0);
		// Position 1 is the owner himself and is refused with a toast; position 2, the other
		// member, is removed, leaving one id on the server and one row on screen.
		swipeMenu(list, 1, 0);
		assertEquals("您不能删除自己", ShadowToast.getTextOfLatestToast());
		swipeMenu(list, 2, 0);
		waitFor(() -> "已将成员移出群组".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[\"102\"]", group("id", "1").getAsJsonArray("members").toString());
		assertEquals(1, list.getAdapter().getCount() - 1);
	}

	@Test
	public void messageListShowsJoinRequests() {
		ListView list = openMessages();
		// Adapter position 1 is the first message below the header.
		assertEquals("陈小雨妈妈申请加入群组数学兴趣小组", text(list.getAdapter().getView(1, null, list), R.id.messagecontent));
	}

	@Test
	public void ownerAcceptsAJoinRequest() {
		ListView list = openMessages();
		list.getAdapter().getView(1, null, list).findViewById(R.id.agreebtn).performClick();
		waitFor(() -> "已同意入群申请".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(group("id", "3").getAsJsonArray("members").toString().contains("104"));
		assertEquals("已同意入群申请", text(list.getAdapter().getView(1, null, list), R.id.handlerresult));
	}

	@Test
	public void deletesAMessageWithTheSwipeMenu() {
		ListView list = openMessages();
		swipeMenu(list, 1, 0);
		// A count of 1 is the header alone, so the only message is gone on screen and on the
		// server.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(0, server.data.getAsJsonArray("groupMessages").size());
	}

	@Test
	public void switchesTheCurrentClassThatTheSchoolTabThenShows() {
		// a second class that the teacher teaches
		server.data.getAsJsonArray("classes").add(JsonParser.parseString("{\"clazzId\":\"2\",\"schoolId\":\"1\","
				+ "\"name\":\"三年级一班\",\"declaration\":\"快乐学习\",\"headTeacherId\":\"\",\"teacherIds\":[\"103\"]}"));
		FensaLorActivity main = startLoggedIn("13800000003", "123456", 1);
		menu(main, R.id.menu_selectclass);
		SelectClassActivity select = open(SelectClassActivity.class);
		ListView list = select.findViewById(R.id.lv_selectclass).findViewById(android.R.id.list);
		// Three entries: position 2 is the class added above, the last one in the list.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("三年级一班", text(list.getAdapter().getView(2, null, list), R.id.tv_selecwhich));
		// Picking the class stores its id in preferences and closes the selection screen.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertTrue(select.isFinishing());
		assertEquals("2", PreferenceUtils.getInstance().getLoginClassId());
		main.findViewById(R.id.tab_school).performClick();
		com.fensalor.fragments.SchoolPaperFragment school = (com.fensalor.fragments.SchoolPaperFragment) main
				.getSupportFragmentManager().findFragmentByTag("tab1");
		// The fragment's resume and pull-down are called directly, so it reloads with the newly
		// stored class id.
		school.onResume();
		school.onPullDownToRefresh(null);
		waitFor(() -> "三年级一班".equals(text(main, R.id.classname)));
	}

	@Test
	public void groupScreensLeftBeforeTheirRepliesComeLetTheAppRunOn() throws Exception {
		GroupActivity groups = openGroups("13800000003", 1);
		ListView mine = groups.findViewById(R.id.mygrouplistview);
		mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
		// Each screen is built and destroyed at once, so its requests are still pending when it is
		// gone; started() supplies the intent the list click just started.
		Robolectric.buildActivity(GroupDetailActivity.class, started()).create().destroy();
		Robolectric.buildActivity(GroupActivity.class).create().destroy();
		ActivityController<CreateGroupActivity> create = Robolectric.buildActivity(CreateGroupActivity.class).setup();
		pickIcon(create.get());
		fillGroup(create.get(), "读书会", "城东", "一起读书");
		create.destroy();
		// The test stays running until server.quietFor(300) reports true, so the late replies
		// reach the destroyed screens inside the test.
		waitFor(() -> server.quietFor(300));
	}

	@Test
	public void messagesLeftBeforeAnAcceptIsAnsweredLetTheAppRunOn() {
		menu(startLoggedIn("13800000003", "123456", 1), R.id.menu_groupmessage);
		ActivityController<MessageListActivity> messages = Robolectric.buildActivity(MessageListActivity.class, started()).setup();
		ListView list = messages.get().findViewById(R.id.groupmemberlistview).findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// The accept is sent and the screen destroyed right away, before the reply arrives.
		list.getAdapter().getView(1, null, list).findViewById(R.id.agreebtn).performClick();
		messages.destroy();
		waitFor(() -> server.quietFor(300));
	}

	// --- helpers ---

	private GroupActivity openGroups(String phone, int type) {
		FensaLorActivity main = startLoggedIn(phone, "123456", type);
		main.findViewById(R.id.moregrouplayout).performClick();
		GroupActivity groups = open(GroupActivity.class);
		// Two recommended rows mean the first load has finished before a test taps anything.
		waitFor(() -> ((ListView) groups.findViewById(R.id.recommedGroupList)).getAdapter().getCount() == 2);
		return groups;
	}

	private GroupDetailActivity openDetail(GroupActivity groups, int listId, int row) {
		ListView list = groups.findViewById(listId);
		// Waits until the requested row exists, then clicks it with a freshly built view for that
		// position.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return open(GroupDetailActivity.class);
	}

	private ListView openMembers(String phone, int type, int listId, int row) {
		GroupDetailActivity detail = openDetail(openGroups(phone, type), listId, row);
		// Member pictures appear only after the detail has loaded its members; clicking that strip
		// opens the member screen.
		waitFor(() -> ((ViewGroup) detail.findViewById(R.id.memberimglistview)).getChildCount() > 0);
		detail.findViewById(R.id.memberimglistview).performClick();
		GroupMemberActivity members = open(GroupMemberActivity.class);
		ListView list = members.findViewById(R.id.groupmemberlistview).findViewById(android.R.id.list);
		// More than one entry means the header plus at least one member.
		waitFor(() -> list.getAdapter().getCount() > 1);
		return list;
	}

	private ListView openMessages() {
		FensaLorActivity main = startLoggedIn("13800000003", "123456", 1);
		menu(main, R.id.menu_groupmessage);
		MessageListActivity messages = open(MessageListActivity.class);
		ListView list = messages.findViewById(R.id.groupmemberlistview).findViewById(android.R.id.list);
		// Two entries: the header and the one stored join-request message.
		waitFor(() -> list.getAdapter().getCount() == 2);
		return list;
	}

	/** Gallery → ClipPictureActivity: the clipped picture comes back as "bitmappath". */
	private static void pickIcon(CreateGroupActivity create) throws Exception {
		// A real 8 by 8 PNG is written, so the picked picture can be decoded.
		File png = File.createTempFile("icon", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		create.findViewById(R.id.headimagelayout).performClick();
		// The head-image tap shows a popup; its from-file entry starts the gallery pick.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.takefromfile).performClick();
		ShadowActivity shadow = Shadows.shadowOf(create);
		// Answering the gallery request with the file's Uri makes the screen start the clip step
		// with that path, whose result is then faked with the same file as the clipped picture.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Intent clip = shadow.getNextStartedActivity();
		assertEquals(png.getPath(), clip.getStringExtra("picturePath"));
		shadow.receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("bitmappath", png.getPath()));
	}

	private static void fillGroup(CreateGroupActivity create, String name, String address, String desc) {
		((TextView) create.findViewById(R.id.groupNameEdt)).setText(name);
		((TextView) create.findViewById(R.id.groupLocEdt)).setText(address);
		((TextView) create.findViewById(R.id.groupProfileEdt)).setText(desc);
		create.findViewById(R.id.createGroupBtn).performClick();
		// Confirms by tapping the right button of the latest dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.rightbtn).performClick();
	}

	/** Picks an entry of the main screen's options menu as the user would. */
	static void menu(FensaLorActivity main, int itemId) {
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(itemId));
	}

	/** Swipes a list row (position counts the pull-to-refresh header) left and taps its menu item. */
	static void swipeMenu(ListView list, int position, int index) {
		// Idles the looper for 50 ms so pending layout runs and the row's view exists.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The touch starts 10 px in from the list's right edge at the row's middle and moves to a
		// third of that x: with width 480 it goes from 470 to about 156.7, a left swipe that opens
		// the row's menu.
		float y = row.getTop() + row.getHeight() / 2f;
		float x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x / 3, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x / 3, y, 0));
		((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(index).performClick();
	}

	static void clickText(Activity activity, String text) {
		// Searches the whole window for a TextView showing exactly this text and fails with that
		// text named if none does.
		View view = find(activity.getWindow().getDecorView(), text);
		assertTrue("no view shows " + text, view != null);
		view.performClick();
	}

	private static View find(View view, String text) {
		// Only an exact match counts; the first match found, depth first in child order, wins.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Compares the field as a string in each stored group and returns the first match; with no
	 * match it throws an AssertionError naming the field and value.
	 */
	private static JsonObject group(String field, String value) {
		for (JsonElement e : server.data.getAsJsonArray("groups"))
			if (e.getAsJsonObject().get(field).getAsString().equals(value))
				return e.getAsJsonObject();
		throw new AssertionError("no group with " + field + " " + value);
	}

	private static JsonObject lastMessage() {
		JsonArray all = server.data.getAsJsonArray("groupMessages");
		// The newest message is the last in the array.
		return all.get(all.size() - 1).getAsJsonObject();
	}
}
