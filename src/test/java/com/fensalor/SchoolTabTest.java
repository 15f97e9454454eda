/*
 * Exercises the school tab of the main screen as the school master (type 0), a teacher (type 1)
 * and a parent (type 2), against the server's seeded class, members, school, news and chats.
 * school() logs in, switches to the tab and waits for the first reply before handing back the
 * tab's root view. Clicks on that view start activities that are not built; next() takes each
 * started intent off Robolectric's queue, and the tests check its target class and extras. Only
 * the class edit test builds the child screens and hands their results back by hand, to see the
 * header redrawn.
 */
package com.fensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fensalor.activitys.FensaLorActivity;
import com.fensalor.activitys.WebActivity;
import com.fensalor.activitys.chatactivity.ChatActivity;
import com.fensalor.activitys.schoolactivity.ClassAlbumActivity;
import com.fensalor.activitys.schoolactivity.ClassMemberListActivity;
import com.fensalor.activitys.schoolactivity.ClassNoticeActivity;
import com.fensalor.activitys.schoolactivity.CourseSkipActivity;
import com.fensalor.activitys.schoolactivity.EditClassInfoActivity;
import com.fensalor.activitys.schoolactivity.EditNameActivity;
import com.fensalor.activitys.schoolactivity.EducAidActivity;
import com.fensalor.activitys.schoolactivity.ShareFileActivity;
import com.fensalor.infos.ClassInfo;
import com.fensalor.infos.MemberInfo;
import com.fensalor.infos.UserInfo;
import com.google.gson.JsonObject;
import com.obterio.listview.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The school tab (家校通), from the start. */
public class SchoolTabTest extends StandInTest {

	/**
	 * Logging in with this number gives user id "103", which the started screens receive in their
	 * userinfo extra.
	 */
	private static final String TEACHER = "13800000003";
	private static final String PARENT = "13800000004";

	/** Logs in, shows the school tab and gives its view once the class header (or, for the school master, the members) came back. */
	private View school(String phone, int type, String classId) {
		FensaLorActivity main = startLoggedIn(phone, "123456", type, classId);
		main.findViewById(R.id.tab_school).performClick();
		View tab = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
		// The school master has no class, so the tab is ready once the member count, which ends in
		// " 人", arrives; otherwise once the class name is non-empty.
		waitFor(() -> classId.isEmpty() ? text(tab, R.id.classnumber).endsWith(" 人") : text(tab, R.id.classname).length() > 0);
		return tab;
	}

	/**
	 * Class "1" is the seeded class used by teachers and parents.
	 */
	private View school(String phone, int type) {
		return school(phone, type, "1");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Unlike started(), which only peeks, this removes the intent, so each click's intent is read
	 * exactly once and an empty queue gives null.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aParentSeesTheClassHeaderAndNoOaButton() {
		View tab = school(PARENT, 2);
		assertEquals("三年级二班", text(tab, R.id.classname));
		assertEquals("团结 勤奋 求实 创新", text(tab, R.id.classslogan));
		// Parents get neither the member row nor the right title button.
		assertEquals(View.GONE, tab.findViewById(R.id.memberlayout).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.title_right_button).getVisibility());
	}

	@Test
	public void aTeacherEditsTheClassNameAndSeesTheHeaderRedrawn() {
		View tab = school(TEACHER, 1);
		tab.findViewById(R.id.personallayout).performClick();
		// started() only peeks here, so open() below still finds this intent, and it is kept to
		// hand the edit result back to the main screen later.
		Intent editIntent = started();
		assertEquals("三年级二班", ((ClassInfo) editIntent.getSerializableExtra("clazzinfo")).getName());
		EditClassInfoActivity edit = open(EditClassInfoActivity.class);

		edit.findViewById(R.id.namelayout).performClick();
		Intent nameIntent = started();
		EditNameActivity name = open(EditNameActivity.class);
		((EditText) name.findViewById(R.id.nameedit)).setText("三年级二班（实验班）");
		// This saves through the server and finishes asynchronously, hence the wait before its
		// result is read.
		name.findViewById(R.id.title_right_button).performClick();
		waitFor(name::isFinishing);
		shadowOf(edit).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		// The left title button sets the class result and finishes the edit screen at once.
		edit.findViewById(R.id.title_left_button).performClick();
		assertTrue(edit.isFinishing());

		Activity main = (Activity) tab.getContext();
		// The tab's context is the main activity, which receives the edit screen's result and
		// redraws the header from it without a further wait.
		shadowOf(main).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("三年级二班（实验班）", text(tab, R.id.classname));
	}

	@Test
	public void aTeacherSeesTheClassMembersAndOpensTheList() {
		View tab = school(TEACHER, 1);
		// The member count comes in a separate reply after the class name, so it needs its own
		// wait.
		waitFor(() -> text(tab, R.id.classnumber).equals("3 人"));
		assertEquals("班级成员", text(tab, R.id.classmember));
		// One image per member is added to the strip: three members, three children.
		assertEquals(3, ((LinearLayout) tab.findViewById(R.id.memberimglistview)).getChildCount());

		tab.findViewById(R.id.memberimglistview).performClick();
		Intent intent = next();
		assertEquals(ClassMemberListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("103", ((UserInfo) intent.getSerializableExtra("userinfo")).getUserId());
	}

	@Test
	public void theSchoolMasterWithNoClassSeesTheHeadTeachers() {
		// The school master logs in with type 0 and the empty class id, so school() waits on the
		// member count instead of the class name.
		View tab = school("13800000001", 0, "");
		assertEquals("1 人", text(tab, R.id.classnumber));
		assertEquals("学校成员", text(tab, R.id.classmember));
		// The row for chatting with the school master is hidden for the school master.
		assertEquals(View.GONE, tab.findViewById(R.id.schoolmasterlayout).getVisibility());

		tab.findViewById(R.id.memberlayout).performClick();
		assertEquals(ClassMemberListActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void aTeacherChatsWithTheSchoolMaster() {
		View tab = school(TEACHER, 1);
		// The master's name arrives after the class header, so the row is waited for separately.
		waitFor(() -> text(tab, R.id.schoolmaster).length() > 0);
		assertEquals("王建国", text(tab, R.id.schoolmaster));

		tab.findViewById(R.id.schoolmasterlayout).performClick();
		Intent intent = next();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("王建国", intent.getStringExtra("nick"));
		assertEquals("/head.png", intent.getStringExtra("toicon"));
		// The chat is addressed to the master's chat account, not to the phone number.
		assertEquals("fs101", intent.getStringExtra("userId"));
		assertEquals("103", ((UserInfo) intent.getSerializableExtra("userinfo")).getUserId());
	}

	@Test
	public void theSchoolMasterRowDoesNothingUntilTheMasterIsKnown() {
		// Setting the first school's masterId to "0" leaves the master unknown for this test.
		server.data.getAsJsonArray("schools").get(0).getAsJsonObject().addProperty("masterId", "0");
		View tab = school(TEACHER, 1);
		// Waiting until the server has been quiet for 300 ms lets every reply arrive, so the click
		// below sees the final state.
		waitFor(() -> server.quietFor(300));
		while (next() != null);
		tab.findViewById(R.id.schoolmasterlayout).performClick();
		assertEquals(null, next());
	}

	@Test
	public void aParentChatsWithTheHeadTeacher() {
		View tab = school(PARENT, 2);
		waitFor(() -> text(tab, R.id.schoolmaster).length() > 0);
		assertEquals("李秀英", text(tab, R.id.schoolmaster));

		tab.findViewById(R.id.schoolmasterlayout).performClick();
		Intent intent = next();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		// For a parent the same row leads to the head teacher's chat account.
		assertEquals("fs102", intent.getStringExtra("userId"));
	}

	@Test
	public void aReceivedPrivateChatIsListedAndOpensTheChat() {
		FensaLorActivity main = startLoggedIn(TEACHER, "123456", 1);
		main.findViewById(R.id.tab_school).performClick();
		View tab = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
		waitFor(() -> text(tab, R.id.classnumber).equals("3 人"));
		// a parent writes while the teacher is away from the main screen
		Instrumentation instrumentation = new Instrumentation();
		instrumentation.callActivityOnPause(main);
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom("fs104");
		message.addBody(new TextMessageBody("张老师好，孩子今天请假"));
		message.setAttribute("username", "陈丽");
		message.setAttribute("icon", "/head.png");
		// deliverMessage stores the message in the teacher's conversation with fs104 and sends the
		// new-message broadcast through main; it returns false only when nobody is logged in to
		// chat.
		assertTrue(EMChatManager.getInstance().deliverMessage(main, message));
		instrumentation.callActivityOnResume(main);
		// Idling the looper after resume lets the tab refresh its chat list before the rows are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView chats = ((PullToRefreshListView) tab.findViewById(R.id.memberlistview)).getRefreshableView();
		// Row 1 of the adapter is the one holding this chat; its view is built directly from the
		// adapter.
		View row = chats.getAdapter().getView(1, null, chats);
		assertEquals("陈丽", text(row, R.id.name));
		assertEquals("张老师好，孩子今天请假", text(row, R.id.message));

		chats.performItemClick(row, 1, 0);
		Intent intent = next();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("陈丽", intent.getStringExtra("nick"));
		assertEquals("fs104", intent.getStringExtra("userId"));
		// The sender's name set as a message attribute is also carried as the member's full name
		// in the started chat.
		assertEquals("陈丽", ((MemberInfo) intent.getSerializableExtra("memberinfo")).getFullName());
	}

	@Test
	public void theNewsListOpensTheNewsPage() {
		View tab = school(TEACHER, 1);
		ListView news = (ListView) tab.findViewById(R.id.newmessagelistview);
		waitFor(() -> news.getAdapter() != null);
		// Three seeded news items fill the list.
		assertEquals(3, news.getAdapter().getCount());
		View row = news.getAdapter().getView(0, null, news);
		assertEquals("关于春季运动会的通知", text(row, R.id.messagetitle));

		row.performClick();
		Intent intent = next();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("最新消息", intent.getStringExtra("title"));
		// The page URL is built from the server's base URL and the news item's id.
		assertEquals(server.url() + "/upload/page.html?adv=101", intent.getStringExtra("url"));
	}

	@Test
	public void theFeatureGridOpensEachSchoolScreen() {
		View tab = school(TEACHER, 1);
		// ids and screens are read pairwise by index, so both arrays must keep the same order and
		// length.
		int[] ids = { R.id.classmessage_id, R.id.homework_id, R.id.classalbum_id, R.id.classrank_id, R.id.educaid_id,
				R.id.Learningcamp_id, R.id.sharefile_id };
		Class<?>[] screens = { ClassNoticeActivity.class, ClassNoticeActivity.class, ClassAlbumActivity.class,
				CourseSkipActivity.class, EducAidActivity.class, EducAidActivity.class, ShareFileActivity.class };
		for (int i = 0; i < ids.length; i++) {
			tab.findViewById(ids[i]).performClick();
			Intent intent = next();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals("103", ((UserInfo) intent.getSerializableExtra("userinfo")).getUserId());
		}
		tab.findViewById(R.id.homework_id).performClick();
		// The default passed is the opposite of the expected value, so a missing extra fails the
		// check; the same holds for the next three checks.
		assertTrue(next().getBooleanExtra("iswork", false));
		tab.findViewById(R.id.classmessage_id).performClick();
		assertFalse(next().getBooleanExtra("iswork", true));
		tab.findViewById(R.id.educaid_id).performClick();
		// Both buttons open EducAidActivity and differ only by this type extra: 4 here, 2 for the
		// next one.
		assertEquals(4, next().getIntExtra("type", 0));
		tab.findViewById(R.id.Learningcamp_id).performClick();
		assertEquals(2, next().getIntExtra("type", 0));
	}

	@Test
	public void aTeacherOpensOa() {
		View tab = school(TEACHER, 1);
		TextView oa = (TextView) tab.findViewById(R.id.title_right_button);
		// The right title button is visible for a teacher and reads OA.
		assertEquals("OA", oa.getText().toString());
		oa.performClick();
		Intent intent = next();
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("OA", intent.getStringExtra("title"));
		assertEquals("http://oa.example", intent.getStringExtra("url"));
	}

	@Test
	public void pullToRefreshWorksAfterTheNewsFailedAndReloadsTheTab() {
		JsonObject broken = new JsonObject();
		// An object where the news type is read makes the news reply fail, which the tab reports
		// with a toast.
		broken.add("type", new JsonObject());
		// The shared data is changed while holding its monitor, so code that locks the same object
		// never sees it half done.
		synchronized (server.data) {
			server.data.getAsJsonArray("adverts").add(broken);
		}
		View tab = school(TEACHER, 1);
		// String.valueOf turns a null toast, before any has shown, into text that simply does not
		// match yet.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("服务器错误"));
		ListView news = (ListView) tab.findViewById(R.id.newmessagelistview);
		// After the failure the news list has no adapter at all.
		assertEquals(null, news.getAdapter());
		synchronized (server.data) {
			server.data.getAsJsonArray("adverts").remove(broken);
			server.data.getAsJsonArray("classes").get(0).getAsJsonObject().addProperty("name", "三年级二班（实验班）");
		}

		// A pull on the scroll view refreshes the tab, reloading news and the class header
		// together.
		HomeTest.pull(tab.findViewById(R.id.scrollview));
		// Both changes must show, so the pull reloads the class as well as the news that failed
		// earlier.
		waitFor(() -> news.getAdapter() != null && text(tab, R.id.classname).equals("三年级二班（实验班）"));
		assertEquals(3, news.getAdapter().getCount());
	}
}
