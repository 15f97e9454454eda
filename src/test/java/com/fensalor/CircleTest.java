/*
 * Robolectric tests of study circles, reached from the home tab's "my circles": the overview with
 * recommended, followed and recently viewed circles, all circles page by page, search, a circle's
 * posts in three orders, a post with its floors, and following as a guest who must log in first.
 * Tests chain the helpers openCircles, openCircle, openMoreCircles and openBookCircle to reach a
 * screen, wait for its asynchronous loads with waitFor, and check the rows shown or the fake
 * server's JSON in server.data. Rows are read by asking each list's own adapter for views, with
 * header rows left out, rather than from laid-out children, so counts and indexes refer to data
 * rows only. pull fires touch events at a pull-to-refresh view to refresh or load more, and click
 * finds a view by its text.
 */
package com.fensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalor.activitys.FensaLorActivity;
import com.fensalor.activitys.LoginActivity;
import com.fensalor.activitys.SplashActivity;
import com.fensalor.activitys.studyactivity.CircleActivity;
import com.fensalor.activitys.studyactivity.MoreCircleActivity;
import com.fensalor.activitys.studyactivity.NoteDetailActivity;
import com.fensalor.activitys.studyactivity.SearchActivity;
import com.fensalor.activitys.studyactivity.SearchCircleActivity;
import com.fensalor.activitys.studyactivity.SendNoteActivity;
import com.fensalor.activitys.studyactivity.UpToDateAnswerActivity;
import com.fensalor.infos.circle.CircleInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Study circles from the home tab's "my circles": overview, all circles, search, a circle's posts, a post. */
public class CircleTest extends StandInTest {

	private static final String TEACHER = "13800000003";
	private static final String PARENT = "13800000004";

	@Test
	public void theOverviewShowsThreeRecommendedCirclesUntilExpanded() {
		// Marking circles 4 and 5 recommended raises the recommended count to four, one more than
		// the collapsed overview shows.
		circle("4").addProperty("isRecommend", "1");
		circle("5").addProperty("isRecommend", "1");
		CircleActivity circles = openCircles(startLoggedIn(TEACHER, "123456", 1));
		// The collapsed recommended list holds at most three circles; the logged-in teacher
		// follows none yet.
		assertEquals(3, rows(circles, R.id.recommend_lv).getCount());
		assertEquals(0, rows(circles, R.id.attention_lv).getCount());
		assertEquals("阅读花园", text(row(circles, R.id.recommend_lv, 1), R.id.mycirclename));

		circles.findViewById(R.id.expandlayout1).performClick();
		assertEquals(4, rows(circles, R.id.recommend_lv).getCount());
		// After expanding, the expand button shows the collapse label instead.
		assertEquals("点击收起", text(circles.findViewById(R.id.expandbtn1), R.id.expandbtn1));
	}

	@Test
	public void aPostOpenedFromTheOverviewIsRecentlyViewedUntilCleared() {
		CircleActivity circles = openCircles(startLoggedIn(TEACHER, "123456", 1));
		// The first post of the first recommended circle is opened, which records it as recently
		// viewed.
		row(circles, R.id.recommend_lv, 0).findViewById(R.id.post1layout).performClick();
		open(NoteDetailActivity.class);

		// A pull down on the overview reloads it, so the recently viewed list picks up the post
		// just opened.
		pull(circles, R.id.scrollview, true);
		waitFor(() -> rows(circles, R.id.nearbrowse_lv).getCount() == 1);
		assertEquals("分享一道有趣的数独题", text(row(circles, R.id.nearbrowse_lv, 0), R.id.notetitle));
		click(circles, "清空");
		assertEquals(0, rows(circles, R.id.nearbrowse_lv).getCount());
	}

	@Test
	public void followingARecommendedCircleMovesItToTheFollowedOnes() {
		CircleActivity circles = openCircles(startLoggedIn(TEACHER, "123456", 1));
		// Row 1 of the recommended list is circle 2, as the followers check below shows; 103 is
		// the teacher's user id.
		row(circles, R.id.recommend_lv, 1).findViewById(R.id.attentionbtn).performClick();
		waitFor(() -> rows(circles, R.id.attention_lv).getCount() == 1);
		assertEquals("阅读花园", text(row(circles, R.id.attention_lv, 0), R.id.mycirclename));
		// The followed circle leaves the recommended list, dropping it from two rows to one.
		assertEquals(1, rows(circles, R.id.recommend_lv).getCount());
		assertTrue(circle("2").getAsJsonArray("followers").contains(new JsonPrimitive("103")));
	}

	@Test
	public void aGuestIsRefusedAFollowByTheServer() {
		CircleActivity circles = openCircles(guest());
		row(circles, R.id.recommend_lv, 0).findViewById(R.id.attentionbtn).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// The server refuses the guest, so circle 1 keeps its one existing follower.
		assertEquals(1, circle("1").getAsJsonArray("followers").size());
	}

	@Test
	public void allCirclesComeSixAPageAndOneIsFollowedThere() {
		MoreCircleActivity more = openMoreCircles();
		// A pull up loads the next page: 6 rows then 7, so all circles number seven here.
		pull(more, R.id.pulltorefrelistview, false);
		waitFor(() -> rows(more, R.id.pulltorefrelistview).getCount() == 7);
		assertEquals("合唱团", text(row(more, R.id.pulltorefrelistview, 6), R.id.childname));

		// Row 3 of all circles is circle 4, which the server must then show as followed by user
		// 103.
		row(more, R.id.pulltorefrelistview, 3).findViewById(R.id.attentionbtn).performClick();
		waitFor(() -> circle("4").getAsJsonArray("followers").contains(new JsonPrimitive("103")));
	}

	@Test
	public void circlesAreSearchedByName() {
		CircleActivity circles = openCircles(startLoggedIn(TEACHER, "123456", 1));
		circles.findViewById(R.id.title_right_button).performClick();
		SearchCircleActivity search = open(SearchCircleActivity.class);
		EditText box = (EditText) search.findViewById(R.id.searchtext);
		box.setText("英语");
		// onEditorAction with the search action runs the search as the keyboard's search key
		// would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(search, R.id.pulltorefrelistview).getCount() == 1);
		assertEquals("英语角", text(row(search, R.id.pulltorefrelistview, 0), R.id.childname));

		box.setText("足球");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A name no circle has empties the result list.
		waitFor(() -> rows(search, R.id.pulltorefrelistview).getCount() == 0);
	}

	@Test
	public void aCircleShowsItsCountsAndPinnedPostWhichOpensWithItsFloors() {
		UpToDateAnswerActivity circle = openCircle(openCircles(startLoggedIn(TEACHER, "123456", 1)), 0);
		LinearLayout pinned = (LinearLayout) circle.findViewById(R.id.topnotelayout);
		// The pinned post is added as a child view of a LinearLayout, not through an adapter, so
		// its child count tells when it has come.
		waitFor(() -> pinned.getChildCount() == 1 && rows(circle, R.id.hotnotelistview).getCount() == 2);
		assertEquals("数学天地", text(circle.findViewById(R.id.circlename), R.id.circlename));
		assertEquals("1", text(circle.findViewById(R.id.attentionnum), R.id.attentionnum));
		assertEquals("7", text(circle.findViewById(R.id.postreplynum), R.id.postreplynum));
		assertEquals("分享一道有趣的数独题", text(pinned.getChildAt(0), R.id.notetitle));

		pinned.getChildAt(0).performClick();
		NoteDetailActivity note = open(NoteDetailActivity.class);
		// Row 0 shows the post's own text, with its floors below it.
		waitFor(() -> rows(note, R.id.notedetaillistview).getCount() == 6);
		assertEquals("九宫格里每行每列都要填满1到9,答案明天公布。", text(row(note, R.id.notedetaillistview, 0), R.id.replymessage));
	}

	@Test
	public void aCirclesPostsComeSixAPageInThreeOrders() {
		UpToDateAnswerActivity circle = openBookCircle();
		// openBookCircle shows the first 6 of the circle's 8 posts; the pull up adds the last 2.
		assertEquals("楷书要点", title(circle, 0));
		pull(circle, R.id.hotnotelistview, false);
		waitFor(() -> rows(circle, R.id.hotnotelistview).getCount() == 8);

		// The title opens the order choice; each other order reloads from the first page, so the
		// count is back to 6 and a different post comes first.
		circle.findViewById(R.id.title_middle_layout).performClick();
		circle.findViewById(R.id.newsent_btn).performClick();
		waitFor(() -> "本周作业".equals(title(circle, 0)));
		assertEquals(6, rows(circle, R.id.hotnotelistview).getCount());
		circle.findViewById(R.id.newasswer_btn).performClick();
		waitFor(() -> "毛笔入门".equals(title(circle, 0)));
	}

	@Test
	public void aPullFromTheTopAfterFourPagesShowsTheFirstPageAgain() {
		// Twelve copies of the post at index 4 are added to circle 4, the one openBookCircle
		// opens, each with its own id and a creation time one day apart.
		for (int i = 0; i < 12; i++) {
			JsonObject post = server.data.getAsJsonArray("posts").get(4).getAsJsonObject().deepCopy();
			post.addProperty("id", "9" + i);
			post.addProperty("postTypeId", "4");
			post.addProperty("ctime", "2024-03-" + (10 + i) + " 08:00:00");
			server.data.getAsJsonArray("posts").add(post);
		}
		UpToDateAnswerActivity circle = openBookCircle();
		// With 8 + 12 = 20 posts, each pull up adds a page of six: 6 → 12 → 18, and the last page
		// has only 2, giving 20.
		for (int rows : new int[] {12, 18, 20}) {
			pull(circle, R.id.hotnotelistview, false);
			waitFor(() -> rows(circle, R.id.hotnotelistview).getCount() == rows);
		}
		// A pull down from the top goes back to the first page, so the count falls to 6 and the
		// first post is the same as at the start.
		pull(circle, R.id.hotnotelistview, true);
		waitFor(() -> rows(circle, R.id.hotnotelistview).getCount() == 6);
		assertEquals("楷书要点", title(circle, 0));
	}

	@Test
	public void aGuestWhoFollowsACircleLogsInFirstAndThenFollowsIt() {
		UpToDateAnswerActivity circle = openCircle(openCircles(guest()), 1);
		// Circle 2's follower count of 0 shows the circle's counts have loaded.
		waitFor(() -> "0".equals(text(circle.findViewById(R.id.attentionnum), R.id.attentionnum)));
		circle.findViewById(R.id.attentionbtn).performClick();
		// A guest's follow starts the login screen for a result with request code 2 instead of
		// following.
		assertEquals(2, shadowOf(circle).peekNextStartedActivityForResult().requestCode);
		LoginActivity login = open(LoginActivity.class);
		((EditText) login.findViewById(R.id.account_edittext)).setText(TEACHER);
		((EditText) login.findViewById(R.id.password_edittext)).setText("123456");
		login.findViewById(R.id.login_button).performClick();
		waitFor(login::isFinishing);

		// The login result is handed back to the circle screen as onActivityResult would get it,
		// and the follow then proceeds with the new login.
		shadowOf(circle).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(circle("2").getAsJsonArray("followers").contains(new JsonPrimitive("103")));
	}

	@Test
	public void aParentWritesAPostInTheCircle() {
		// The parent logs in as user type 2; the post written must carry her user id 104 and
		// circle 1's id, the first recommended circle.
		UpToDateAnswerActivity circle = openCircle(openCircles(startLoggedIn(PARENT, "123456", 2)), 0);
		circle.findViewById(R.id.title_right_button).performClick();
		SendNoteActivity send = open(SendNoteActivity.class);
		((EditText) send.findViewById(R.id.notetitleedit)).setText("口算小游戏");
		((EditText) send.findViewById(R.id.notecontentedit)).setText("每天十道，边玩边算。");
		send.findViewById(R.id.title_right_button).performClick();
		waitFor(send::isFinishing);
		JsonObject post = post("口算小游戏");
		assertEquals("1", post.get("postTypeId").getAsString());
		assertEquals("104", post.get("userId").getAsString());
	}

	@Test
	public void aCirclesPostsAreSearchedByKeyword() {
		UpToDateAnswerActivity circle = openCircle(openCircles(startLoggedIn(TEACHER, "123456", 1)), 0);
		circle.findViewById(R.id.searchlayout).performClick();
		SearchActivity search = open(SearchActivity.class);
		EditText box = (EditText) search.findViewById(R.id.searchtext);
		box.setText("口诀");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> rows(search, R.id.pulltorefrelistview).getCount() == 1);
		assertEquals("三年级乘法口诀怎么背得快？", title(search, 0));
	}

	@Test
	public void aReplyToAFloorComesBelowThePost() {
		CircleActivity circles = openCircles(startLoggedIn(TEACHER, "123456", 1));
		row(circles, R.id.recommend_lv, 0).findViewById(R.id.post2layout).performClick();
		NoteDetailActivity note = open(NoteDetailActivity.class);
		waitFor(() -> rows(note, R.id.notedetaillistview).getCount() == 3);
		// The reply button of row 1, the post's second floor, so the reply is addressed to that
		// floor.
		row(note, R.id.notedetaillistview, 1).findViewById(R.id.replybtn).performClick();
		((EditText) note.findViewById(R.id.replyedit)).setText("背熟一句再背下一句。");
		note.findViewById(R.id.sendreplybtn).performClick();
		waitFor(() -> rows(note, R.id.notedetaillistview).getCount() == 4);
		View reply = row(note, R.id.notedetaillistview, 3);
		assertEquals("背熟一句再背下一句。", text(reply, R.id.replymessage));
		// The reply row is added at the end, with its quoted text starting with the floor it
		// replies to.
		assertTrue(text(reply, R.id.reContent).startsWith("回复2楼"));
		// The server's reply count for the post goes up to 3.
		assertEquals("3", post("三年级乘法口诀怎么背得快？").get("replyCount").getAsString());
	}

	@Test
	public void aCircleParceledForAnotherScreenKeepsTodaysPostCount() {
		CircleInfo circle = new CircleInfo();
		circle.id = "1";
		circle.postNumToday = "3";
		Parcel parcel = Parcel.obtain();
		circle.writeToParcel(parcel, 0);
		// Rewinding to position 0 lets createFromParcel read from the start of what writeToParcel
		// wrote; without it reading would begin at the end.
		parcel.setDataPosition(0);
		assertEquals("3", CircleInfo.CREATOR.createFromParcel(parcel).postNumToday);
	}

	@Test
	public void circleScreensLeftBeforeTheirRepliesComeLetTheAppRunOn() {
		// Each circle screen is left before its request is answered: opened then destroyed,
		// created then destroyed, or a search then destroyed.
		CircleActivity circles = openCircles(startLoggedIn(TEACHER, "123456", 1));
		row(circles, R.id.recommend_lv, 0).findViewById(R.id.titllayout).performClick();
		Robolectric.buildActivity(UpToDateAnswerActivity.class, started()).create().destroy();
		Robolectric.buildActivity(CircleActivity.class).create().destroy();
		ActivityController<SearchCircleActivity> search = Robolectric.buildActivity(SearchCircleActivity.class).setup();
		((EditText) search.get().findViewById(R.id.searchtext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		search.destroy();
		// waitFor holds until server.quietFor(300) is true, so no late reply is still on its way
		// when the next screen opens.
		waitFor(() -> server.quietFor(300));
		ActivityController<MoreCircleActivity> more = Robolectric.buildActivity(MoreCircleActivity.class).setup();
		waitFor(() -> rows(more.get(), R.id.pulltorefrelistview).getCount() == 6);
		// The follow request is sent just before its screen is destroyed and must still reach the
		// server.
		row(more.get(), R.id.pulltorefrelistview, 3).findViewById(R.id.attentionbtn).performClick();
		more.destroy();
		waitFor(() -> server.quietFor(300));
		assertTrue(circle("4").getAsJsonArray("followers").contains(new JsonPrimitive("103")));
	}

	@Test
	public void recentlyViewedIsClearedBeforeTheOverviewHasCome() {
		startLoggedIn(TEACHER, "123456", 1);
		// Only create runs and nothing is awaited, so clearing happens while the recently viewed
		// list has nothing loaded yet.
		CircleActivity circles = Robolectric.buildActivity(CircleActivity.class).create().get();
		click(circles, "清空");
		assertEquals(0, rows(circles, R.id.nearbrowse_lv).getCount());
	}

	@Test
	public void theHeadersPinnedListKeepsItsHeightAsMorePostsCome() {
		UpToDateAnswerActivity circle = openBookCircle();
		// The pinned list's height is read right after the pull starts and must not change once
		// the extra posts arrive.
		pull(circle, R.id.hotnotelistview, false);
		View pinned = circle.findViewById(R.id.topnotelistview);
		int height = pinned.getLayoutParams().height;
		waitFor(() -> rows(circle, R.id.hotnotelistview).getCount() == 8);
		assertEquals(height, pinned.getLayoutParams().height);
	}

	// ------------------------------------------------------------------------------------------------

	/** The splash with no saved login waits 5 s and opens the main screen as a guest. */
	private static FensaLorActivity guest() {
		// idleFor moves the main looper's clock 5 seconds forward so the splash's delayed step
		// runs at once.
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return open(FensaLorActivity.class);
	}

	/** Home tab → 我的圈子, once the overview's lists have come. */
	private static CircleActivity openCircles(FensaLorActivity main) {
		main.findViewById(R.id.mycirclelayout).performClick();
		CircleActivity circles = open(CircleActivity.class);
		// The overview is ready once the recommended list has any row.
		waitFor(() -> rows(circles, R.id.recommend_lv).getCount() > 0);
		return circles;
	}

	/** A recommended circle of the overview, opened by its title row. */
	private static UpToDateAnswerActivity openCircle(CircleActivity circles, int index) {
		row(circles, R.id.recommend_lv, index).findViewById(R.id.titllayout).performClick();
		return open(UpToDateAnswerActivity.class);
	}

	/** Overview → 更多圈子, first page in. */
	private MoreCircleActivity openMoreCircles() {
		CircleActivity circles = openCircles(startLoggedIn(TEACHER, "123456", 1));
		click(circles, "更多圈子");
		MoreCircleActivity more = open(MoreCircleActivity.class);
		waitFor(() -> rows(more, R.id.pulltorefrelistview).getCount() == 6);
		return more;
	}

	/** 书法社 (8 posts) opened from all circles, first page in. */
	private UpToDateAnswerActivity openBookCircle() {
		MoreCircleActivity more = openMoreCircles();
		ListView list = list(more, R.id.pulltorefrelistview);
		// The item click needs the list position, so the header count is added to adapter index 3.
		list.performItemClick(row(more, R.id.pulltorefrelistview, 3), 3 + list.getHeaderViewsCount(), 0);
		UpToDateAnswerActivity circle = open(UpToDateAnswerActivity.class);
		waitFor(() -> rows(circle, R.id.hotnotelistview).getCount() == 6);
		return circle;
	}

	private static JsonObject circle(String id) {
		// Linear scan of the server's circles by id; a missing id fails the test with an
		// AssertionError.
		for (JsonElement e : server.data.getAsJsonArray("circles"))
			if (e.getAsJsonObject().get("id").getAsString().equals(id))
				return e.getAsJsonObject();
		throw new AssertionError("no circle " + id);
	}

	private static JsonObject post(String title) {
		// The lock on server.data is held while the posts are scanned, so a writer that locks the
		// same object cannot change the array mid-scan.
		synchronized (server.data) {
			for (JsonElement e : server.data.getAsJsonArray("posts"))
				if (e.getAsJsonObject().get("title").getAsString().equals(title))
					return e.getAsJsonObject();
		}
		throw new AssertionError("no post " + title);
	}

	private static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// Pull-to-refresh views wrap their ListView; other ids are taken to be plain ListViews.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The screen's own adapter of the list (without the pull-to-refresh and header rows). */
	private static ListAdapter rows(Activity a, int id) {
		ListAdapter adapter = list(a, id).getAdapter();
		// Unwrapping the HeaderViewListAdapter leaves only the screen's rows, so counts and
		// indexes skip header rows.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(Activity a, int id, int index) {
		// A new row view is made with no view to reuse, so rows off screen are reachable without
		// laying out the list.
		return rows(a, id).getView(index, null, list(a, id));
	}

	/**
	 * SearchActivity lists its posts under a different list id than a circle's screen.
	 */
	private static String title(Activity a, int index) {
		return text(row(a, a instanceof SearchActivity ? R.id.pulltorefrelistview : R.id.hotnotelistview, index), R.id.notetitle);
	}

	private static String text(View root, int id) {
		// root itself may be the text view sought.
		return ((TextView) (root.getId() == id ? root : root.findViewById(id))).getText().toString();
	}

	/** Clicks the view showing this text (a handler the layout names). */
	private static void click(Activity a, String text) {
		assertTrue("no view " + text, click(a.getWindow().getDecorView(), text));
	}

	/**
	 * Depth-first search of the view tree; the first view with exactly this text is clicked and
	 * performClick's result is returned.
	 */
	private static boolean click(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v.performClick();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (click(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	/** Drags the pull-to-refresh view down (refresh) or up (more), laid out tall enough to show all its rows. */
	private static void pull(Activity a, int id, boolean down) {
		// Laid out 8000 pixels tall so every row fits; the drag starts mid-height at 4000 and
		// moves 600 pixels, down for a refresh or up to load more.
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) a.findViewById(id);
		ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		ptr.layout(0, 0, 480, 8000);
		long t = SystemClock.uptimeMillis();
		float from = 4000, to = down ? 4600 : 3400;
		ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, from, 0));
		ptr.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 240, to, 0));
		ptr.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 240, to, 0));
	}
}
