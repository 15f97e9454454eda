/*
 * Tests the screens about people: a user's profile reached from a group's detail, its group and
 * circle lists, following, private chat for a member and a guest, the friends and fans lists,
 * sharing a web page, and a few screens checked only for opening. Text and menu helpers come from
 * GroupTest; openOwnerProfile walks from the main screen to the profile of user 102 and waits
 * until its name has loaded. Sharing is checked through static fields on the SDK classes that
 * record the last request. Two tests destroy or recreate a screen and then wait on
 * server.quietFor(300) so outstanding requests settle before the test ends or asserts.
 */
package com.fensalor;

import static com.fensalor.GroupTest.clickText;
import static com.fensalor.GroupTest.menu;
import static com.fensalor.GroupTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import android.view.ViewGroup;
import java.util.List;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.fensalor.activitys.FensaLorActivity;
import com.fensalor.activitys.WebActivity;
import com.fensalor.activitys.GetVersionActivity;
import com.fensalor.activitys.LoginActivity;
import com.fensalor.activitys.TestActivity;
import com.fensalor.activitys.chatactivity.ChatActivity;
import com.fensalor.activitys.studyactivity.FriendsActivity;
import com.fensalor.activitys.studyactivity.GroupActivity;
import com.fensalor.activitys.studyactivity.GroupDetailActivity;
import com.fensalor.activitys.studyactivity.GroupListActivity;
import com.fensalor.activitys.studyactivity.PersonalActivity;
import com.fensalor.activitys.studyactivity.SearchResultActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PeopleTest extends StandInTest {

	@Test
	public void profileShowsTheUserWithGroupsAndCircles() {
		PersonalActivity personal = openOwnerProfile();
		// The friend and fan counts are there at once; the circle and group counts load later and
		// are waited for.
		assertEquals("好友1", text(personal, R.id.fridend_text));
		assertEquals("粉丝1", text(personal, R.id.fans_text));
		waitFor(() -> text(personal, R.id.circlenum).equals("1") && text(personal, R.id.groupnum).equals("1"));
		// Each section shows its first item's name inside its own layout.
		assertEquals("三年级二班家长群", text(personal.findViewById(R.id.grouplayout), R.id.itemname));
		assertEquals("英语角", text(personal.findViewById(R.id.criclelayout), R.id.itemname));
	}

	@Test
	public void profileOpensTheFullGroupAndCircleLists() {
		PersonalActivity personal = openOwnerProfile();
		waitFor(() -> text(personal, R.id.circlenum).equals("1") && text(personal, R.id.groupnum).equals("1"));
		personal.findViewById(R.id.grouplayout).performClick();
		ListView groups = open(GroupListActivity.class).findViewById(android.R.id.list);
		// The group is read at position 1, not 0, and the click passes position and id 1.
		View row = groups.getAdapter().getView(1, null, groups);
		assertEquals("三年级二班家长群", text(row, R.id.mygroupname));
		assertEquals("2/200", text(row, R.id.mygroupnumber));
		groups.performItemClick(row, 1, 1);
		// The detail screen opened from that row shows the group's number.
		assertEquals("100001", text(open(GroupDetailActivity.class), R.id.groupnumber));
		personal.findViewById(R.id.criclelayout).performClick();
		ListView circles = open(GroupListActivity.class).findViewById(android.R.id.list);
		row = circles.getAdapter().getView(1, null, circles);
		// The circle list uses the same activity with another row layout; its post count and read
		// count are both 1.
		assertEquals("英语角", text(row, R.id.childname));
		assertEquals("1", text(row, R.id.mycirclepostcount));
		assertEquals("1", text(row, R.id.mycirclereadedcount));
	}

	@Test
	public void followsTheUser() {
		PersonalActivity personal = openOwnerProfile();
		// The follow button starts unfollowed; after the tap the server's follows list must hold a
		// record from user 104 to user 102.
		assertEquals("关注", text(personal, R.id.favor_button));
		personal.findViewById(R.id.favor_button_layout).performClick();
		waitFor(() -> text(personal, R.id.favor_button).equals("已关注"));
		assertTrue(server.data.getAsJsonArray("follows").toString().contains("{\"userId\":\"104\",\"friendId\":\"102\"}"));
	}

	@Test
	public void opensAPrivateChatWithTheUser() {
		PersonalActivity personal = openOwnerProfile();
		clickText(personal, "私信");
		ChatActivity chat = open(ChatActivity.class);
		// The chat target is the user id with an fs prefix, and issixin is true for this chat.
		assertEquals("fs102", chat.getIntent().getStringExtra("userId"));
		assertEquals("李老师", chat.getIntent().getStringExtra("nick"));
		assertTrue(chat.getIntent().getBooleanExtra("issixin", false));
	}

	@Test
	public void aGuestIsSentToLogInBeforeAPrivateChat() {
		// no saved account: the profile is built with the intent a member row passes
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("userid", "102");
		PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
		waitFor(() -> text(personal, R.id.personalname).equals("李老师"));
		clickText(personal, "私信");
		// A guest's tap opens the login screen instead of a chat.
		assertNotNull(open(LoginActivity.class));
	}

	@Test
	public void showsTheUsersFriendsAndFans() {
		PersonalActivity personal = openOwnerProfile();
		// Tapping the friend count opens the friends screen on its first list.
		personal.findViewById(R.id.fridend_text).performClick();
		FriendsActivity friends = open(FriendsActivity.class);
		ListView list = friends.findViewById(R.id.friendslist).findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("陈小雨妈妈", text(list.getAdapter().getView(1, null, list), R.id.membername));
		// button2 switches to the fans list, which adds a second fragment; its list is read from
		// that fragment's view.
		friends.findViewById(R.id.button2).performClick();
		waitFor(() -> friends.getSupportFragmentManager().getFragments().size() == 2);
		ListView fans = friends.getSupportFragmentManager().getFragments().get(1).getView()
				.findViewById(R.id.friendslist).findViewById(android.R.id.list);
		waitFor(() -> fans.getAdapter().getCount() == 2);
		View row = fans.getAdapter().getView(1, null, fans);
		assertEquals("张老师", text(row, R.id.membername));
		// Tapping a fan opens that user's profile, named by the userid extra.
		fans.performItemClick(row, 1, 1);
		assertEquals("103", open(PersonalActivity.class).getIntent().getStringExtra("userid"));
	}

	@Test
	public void aWebPageIsSharedToWeChatAndQQ() {
		// The first middle tile opens the advert page in WebActivity.
		startLoggedIn("13800000004", "123456", 2).findViewById(R.id.middleadver1).performClick();
		WebActivity web = open(WebActivity.class);
		String url = web.getIntent().getStringExtra("url");
		share(web, R.id.weixinshare2);
		// weixinshare2 sends to the timeline and weixinshare1 to a chat session; qqshare sends the
		// page title as summary and its URL as target.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastReq.scene);
		share(web, R.id.weixinshare1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.lastReq.scene);
		share(web, R.id.qqshare);
		assertEquals(web.getIntent().getStringExtra("title"), Tencent.lastShareParams.getString("summary"));
		assertEquals(url, Tencent.lastShareParams.getString("targetUrl"));
	}

	private static void share(WebActivity web, int target) {
		// The right title button opens the share popup in a new window; the last window in the
		// global list is taken to be it.
		web.findViewById(R.id.title_right_button).performClick();
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		windows.get(windows.size() - 1).findViewById(target).performClick();
	}

	@Test
	public void aProfileLeftBeforeTheUserComesLetsTheAppRunOn() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalActivity.class).putExtra("userid", "102");
		// The profile is destroyed right after create, so its request can answer after the
		// activity is gone; the test only waits for the server to go quiet.
		Robolectric.buildActivity(PersonalActivity.class, intent).create().destroy();
		waitFor(() -> server.quietFor(300));
	}

	@Test
	public void aRecreatedFriendsScreenShowsOneListAtATime() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendsActivity.class).putExtra("friendtype", 0).putExtra("userId", "102");
		// recreate rebuilds the activity after setup; after switching lists, exactly one child of
		// the content container may be visible.
		FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class, intent).setup().recreate().get();
		friends.findViewById(R.id.button2).performClick();
		waitFor(() -> server.quietFor(300));
		ViewGroup content = friends.findViewById(R.id.id_content);
		int shown = 0;
		for (int i = 0; i < content.getChildCount(); i++)
			shown += content.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		assertEquals(1, shown);
	}

	@Test
	public void versionScreenShowsTheAppVersion() {
		// Opens the version entry through the overflow menu helper.
		menu(startLoggedIn("13800000003", "123456", 1), R.id.menu_version);
		assertEquals("当前版本：1.0", text(open(GetVersionActivity.class), R.id.version_code));
	}

	@Test
	public void searchResultAndTestScreensOpenWithTheirLayouts() {
		SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class).setup().get();
		// The search result screen is built without an intent and lists two groups; the test
		// screen only needs its testpic view.
		assertEquals(2, ((ExpandableListView) result.findViewById(R.id.resultexpandlistview)).getExpandableListAdapter().getGroupCount());
		assertNotNull(Robolectric.buildActivity(TestActivity.class).setup().get().findViewById(R.id.testpic));
	}

	/** A parent opens her group's owner (李老师, user 102) from the group's detail. */
	private PersonalActivity openOwnerProfile() {
		// Logs in with type argument 2 and opens the full group list from the home tab.
		FensaLorActivity main = startLoggedIn("13800000004", "123456", 2);
		main.findViewById(R.id.moregrouplayout).performClick();
		GroupActivity groups = open(GroupActivity.class);
		ListView mine = groups.findViewById(R.id.mygrouplistview);
		// Waits for both of the user's groups; the first one's owner is user 102.
		waitFor(() -> mine.getAdapter().getCount() == 2);
		mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
		GroupDetailActivity detail = open(GroupDetailActivity.class);
		((View) detail.findViewById(R.id.groupowner_name).getParent()).performClick();
		PersonalActivity personal = open(PersonalActivity.class);
		waitFor(() -> text(personal, R.id.personalname).equals("李老师"));
		return personal;
	}
}
