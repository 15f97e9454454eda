/*
 * Drives the main screen under Robolectric against a local server whose JSON data the tests read
 * and change, and checks what the home tab shows and which screens its taps start. Most tests log
 * in with startLoggedIn and then poll with waitFor until the carousel pager and both home lists
 * are filled, because that content arrives asynchronously. A tap is checked by taking the next
 * started intent from the application's shadow, or with open when the started screen must really
 * be built. Server data is edited before login, or inside a synchronized block once the screen is
 * live, followed by a pull-to-refresh to see the change.
 */
package com.fensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalor.activitys.EmptyActivity;
import com.fensalor.activitys.FensaLorActivity;
import com.fensalor.activitys.GetVersionActivity;
import com.fensalor.activitys.SplashActivity;
import com.fensalor.activitys.WebActivity;
import com.fensalor.activitys.schoolactivity.AddClassMemberActivity;
import com.fensalor.activitys.schoolactivity.ModifyPassActivity;
import com.fensalor.activitys.schoolactivity.PersonalInfoActivity;
import com.fensalor.activitys.schoolactivity.TravelStudyActivity;
import com.fensalor.activitys.studyactivity.GroupDetailActivity;
import com.fensalor.activitys.studyactivity.GroupSiLiaoActivity;
import com.fensalor.activitys.studyactivity.MessageListActivity;
import com.fensalor.activitys.studyactivity.NoteDetailActivity;
import com.fensalor.activitys.studyactivity.SelectClassActivity;
import com.fensalor.activitys.studyactivity.UpToDateAnswerActivity;
import com.fensalor.infos.GroupInfo;
import com.fensalor.infos.UserInfo;
import com.fensalor.infos.circle.CircleInfo;
import com.fensalor.infos.circle.Post;
import com.google.gson.JsonElement;
import com.obterio.listview.PullToRefreshBase;
import com.obterio.listview.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen's home tab and course centre, from the start. */
public class HomeTest extends StandInTest {

	/**
	 * Login phone that most tests sign in with, always with password 123456; the overflow-menu
	 * test expects this account's user id to come back as 103.
	 */
	private static final String TEACHER = "13800000003";

	/** Home loaded: the carousel, the circles and the groups have come back. */
	private static void waitForHome(FensaLorActivity main) {
		// All three conditions must hold together: the carousel and the two lists are filled
		// separately, so waiting on only one could let assertions run before the others are shown.
		waitFor(() -> pager(main).getAdapter() != null && list(main, R.id.circlelistview).getCount() > 0
				&& list(main, R.id.grouplistview).getCount() > 0);
	}

	/**
	 * waitForHome treats a null adapter on this pager as adverts not yet loaded.
	 */
	private static ViewPager pager(FensaLorActivity main) {
		return (ViewPager) main.findViewById(R.id.advertviewpager);
	}

	/**
	 * Returns an empty placeholder adapter while the list has none, so polling conditions can call
	 * getCount without a null check; only getCount is used on it here, so its layout id 0 is never
	 * inflated.
	 */
	private static ListAdapter list(FensaLorActivity main, int id) {
		ListAdapter adapter = ((ListView) main.findViewById(id)).getAdapter();
		return adapter == null ? new android.widget.ArrayAdapter<String>(main, 0) : adapter;
	}

	/**
	 * Searches from the window's decor view, so views outside the content area, such as the title
	 * bar, are found too.
	 */
	private static String text(android.app.Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Casts without checking, so an id that is missing or not a TextView fails the test with an
	 * exception rather than an assertion.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Shows the first carousel page and taps each page the pager holds: the intents started, by title. */
	private static Map<String, Intent> tapPages(ViewPager pager) {
		// Jumps to the first page without smooth scrolling, so no page animation is still pending
		// when the pages are clicked.
		pager.setCurrentItem(0, false);
		Map<String, Intent> opened = new HashMap<String, Intent>();
		// Only the pages the pager currently holds as child views are tapped, which can be fewer
		// than the adapter's count; pages are visited in child order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
			// Each click must start an activity: if none starts, intent is null and the next line
			// throws. Pages that share a title overwrite each other in the map.
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			opened.put(intent.getStringExtra("title"), intent);
		}
		return opened;
	}

	/** Scrolls to the top and pulls the pull-to-refresh view down far enough to refresh. */
	static void pull(View view) {
		// The pull is made by feeding raw touch events to the pull-to-refresh container itself,
		// not to the view it wraps.
		PullToRefreshBase<?> pullView = (PullToRefreshBase<?>) view;
		// Pull-to-refresh views take a downward drag as a refresh only when the wrapped content is
		// at its top, so it is scrolled there first.
		pullView.getRefreshableView().scrollTo(0, 0);
		long t = SystemClock.uptimeMillis();
		// All three events share one timestamp; the move from y=10 to y=2000 is a 1990-pixel drag,
		// and the up event at the same point releases it.
		pullView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pullView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		pullView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 2000, 0));
	}

	/**
	 * Three head adverts are served; the name under the pager shows the first page's title, and
	 * tapping that page must open WebActivity with the advert's page URL built on the server's
	 * base URL.
	 */
	@Test
	public void carouselTapOpensTheAdvertPageInWebActivity() throws Exception {
		FensaLorActivity main = startLoggedIn(TEACHER, "123456", 1);
		waitForHome(main);
		assertEquals(3, pager(main).getAdapter().getCount());
		assertEquals("春季研学报名开始", text(main, R.id.advertname));

		Intent intent = tapPages(pager(main)).get("春季研学报名开始");
		assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
		String url = server.url() + "/upload/page.html?adv=1";
		assertEquals(url, intent.getStringExtra("url"));
		// Building WebActivity from the captured intent checks the screen itself: the title it
		// shows and the URL its WebView last loaded.
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals("春季研学报名开始", text(web, R.id.title_name));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
		// Fetching the URL checks that the server really serves that page, so the test does not
		// pass on a URL that only matches as a string.
		try (InputStream page = new URL(url).openStream()) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>助学圈</h1>"));
		}
	}

	@Test
	public void withNoHeadAdvertTheCarouselIsEmpty() {
		// Moves every head advert elsewhere before login. String.valueOf gives the element's JSON
		// text, quotes included, hence the quoted literal; a missing place prints as null and is
		// left alone.
		for (JsonElement e : server.data.getAsJsonArray("adverts"))
			if (String.valueOf(e.getAsJsonObject().get("place")).equals("\"head\""))
				e.getAsJsonObject().addProperty("place", "none");
		FensaLorActivity main = startLoggedIn(TEACHER, "123456", 1);
		waitForHome(main);
		// The pager still gets an adapter, only with zero pages, which is why waitForHome can
		// still finish.
		assertEquals(0, pager(main).getAdapter().getCount());
	}

	@Test
	public void featureTilesOpenTheMiddleAdverts() {
		FensaLorActivity main = startLoggedIn(TEACHER, "123456", 1);
		waitForHome(main);
		// Tile i maps to advert id i+4, so the first tile expects adv=4 and the fourth adv=7; the
		// tile and title arrays must stay in the same order.
		int[] tiles = { R.id.middleadver1, R.id.middleadver2, R.id.middleadver3, R.id.middleadver4 };
		String[] titles = { "助学圈", "游学营", "辅导教材", "培训" };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
			assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(titles[i], intent.getStringExtra("title"));
			assertEquals(server.url() + "/upload/page.html?adv=" + (i + 4), intent.getStringExtra("url"));
		}
	}

	@Test
	public void withNoFollowedCircleTheRecommendedOnesOpenTheCircleAndItsPost() {
		FensaLorActivity main = startLoggedIn(TEACHER, "123456", 1);
		waitForHome(main);
		// This account follows no circle, so the heading switches to the recommended label and two
		// recommended circles are listed.
		assertEquals("推荐圈子", text(main, R.id.mycircletext));
		ListView circles = (ListView) main.findViewById(R.id.circlelistview);
		assertEquals(2, circles.getAdapter().getCount());
		// getView builds the first row straight from the adapter with no convert view, so its
		// child views can be clicked without laying out the list.
		View row = circles.getAdapter().getView(0, null, circles);
		assertEquals("数学天地", text(row, R.id.mycirclename));
		assertEquals("分享一道有趣的数独题", text(row, R.id.post1title));

		// The title area opens the circle's post list, with the circle, postTypeId 1 and isfavor
		// false passed in a bundle.
		row.findViewById(R.id.titllayout).performClick();
		Intent intent = shadowOf(main.getApplication()).getNextStartedActivity();
		assertEquals(UpToDateAnswerActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getBundleExtra("bundle").getString("postTypeId"));
		assertFalse(intent.getBundleExtra("bundle").getBoolean("isfavor"));
		assertEquals("数学天地", ((CircleInfo) intent.getBundleExtra("bundle").getParcelable("circle")).name);

		// The row's first post opens the post detail, carrying the post id, the circle name and
		// the post object.
		row.findViewById(R.id.post1layout).performClick();
		intent = started();
		assertEquals(NoteDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("postId"));
		assertEquals("数学天地", intent.getStringExtra("cirlcename"));
		assertEquals("分享一道有趣的数独题", ((Post) intent.getSerializableExtra("post")).title);
	}

	@Test
	public void aFollowedCircleIsShownAsMyCircle() {
		// Logs in with an account that follows one circle, so the heading becomes the my-circle
		// label and only that circle is listed.
		FensaLorActivity main = startLoggedIn("13800000002", "123456", 1);
		waitForHome(main);
		assertEquals("我的圈子", text(main, R.id.mycircletext));
		ListView circles = (ListView) main.findViewById(R.id.circlelistview);
		assertEquals(1, circles.getAdapter().getCount());
		assertEquals("英语角", text(circles.getAdapter().getView(0, null, circles), R.id.mycirclename));
	}

	@Test
	public void myGroupOpensGroupDetail() {
		FensaLorActivity main = startLoggedIn(TEACHER, "123456", 1);
		waitForHome(main);
		assertEquals("我的群组", text(main, R.id.mygrouptext));
		ListView groups = (ListView) main.findViewById(R.id.grouplistview);
		assertEquals(1, groups.getAdapter().getCount());
		View row = groups.getAdapter().getView(0, null, groups);
		assertEquals("数学兴趣小组", text(row, R.id.mygroupname));

		// The item click goes through the list's item listener; open must find GroupDetailActivity
		// started, and its intent carries the group in a bundle with ismygroup true.
		groups.performItemClick(row, 0, 0);
		Intent intent = open(GroupDetailActivity.class).getIntent();
		assertEquals("数学兴趣小组", ((GroupInfo) intent.getBundleExtra("bundle").getParcelable("groupinfo")).getName());
		assertTrue(intent.getBooleanExtra("ismygroup", false));
	}

	@Test
	public void aGuestSeesTheRecommendedGroupsAndMustLogInToOpenOne() {
		// No login here: the splash screen runs first and the main looper is advanced five seconds
		// so any delayed work it posts runs before the main screen opens as a guest.
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		FensaLorActivity main = open(FensaLorActivity.class);
		waitForHome(main);
		assertEquals("推荐群组", text(main, R.id.mygrouptext));
		ListView groups = (ListView) main.findViewById(R.id.grouplistview);
		assertEquals(2, groups.getAdapter().getCount());
		View row = groups.getAdapter().getView(0, null, groups);
		assertEquals("三年级二班家长群", text(row, R.id.mygroupname));

		// A guest's tap only shows a login toast, and the null from started() shows no screen was
		// launched.
		groups.performItemClick(row, 0, 0);
		assertEquals("请登录后查看", ShadowToast.getTextOfLatestToast());
		assertEquals(null, started());
	}

	@Test
	public void pullToRefreshReloadsAdvertsCirclesAndGroups() {
		FensaLorActivity main = startLoggedIn(TEACHER, "123456", 1);
		waitForHome(main);
		// Edits are made under a lock on server.data because the live screen's requests may read
		// it at the same time: the first advert is retitled, and user 103 follows the second
		// circle and joins the second group.
		synchronized (server.data) {
			server.data.getAsJsonArray("adverts").get(0).getAsJsonObject().addProperty("title", "春季研学报名截止");
			server.data.getAsJsonArray("circles").get(1).getAsJsonObject().getAsJsonArray("followers").add("103");
			server.data.getAsJsonArray("groups").get(1).getAsJsonObject().getAsJsonArray("members").add("103");
		}

		// The old adapter is kept so the wait can tell when the refresh has installed a new one.
		Object carousel = pager(main).getAdapter();
		pull(main.findViewById(R.id.scrollview));
		// Waits for all three changes together: a new carousel adapter, two groups listed, and the
		// heading switched to the my-circle label.
		waitFor(() -> pager(main).getAdapter() != carousel && list(main, R.id.grouplistview).getCount() == 2
				&& text(main, R.id.mycircletext).equals("我的圈子"));
		assertEquals(3, pager(main).getAdapter().getCount());
		ListView circles = (ListView) main.findViewById(R.id.circlelistview);
		// The newly followed circle is now the first row.
		assertEquals("阅读花园", text(circles.getAdapter().getView(0, null, circles), R.id.mycirclename));
		Map<String, Intent> pages = tapPages(pager(main));
		assertTrue(pages.containsKey("春季研学报名截止"));
		assertFalse(pages.containsKey("春季研学报名开始"));
	}

	@Test
	public void courseCentreItemOpensEmptyActivity() {
		FensaLorActivity main = startLoggedIn(TEACHER, "123456", 1);
		// Switching tabs runs through fragment transactions, so the main looper is idled before
		// checking that tab2 is visible and tab0 hidden.
		main.findViewById(R.id.tab_course).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab2").isVisible());
		assertFalse(main.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());
		ListView items = ((PullToRefreshListView) main.findViewById(R.id.itemlistview)).getRefreshableView();
		String[] names = main.getResources().getStringArray(R.array.coursecenteritems);
		// The adapter holds one entry more than the string array, with the array's first name at
		// position 1, so position 0 is an extra row and position i shows names[i-1].
		assertEquals(names.length, items.getAdapter().getCount() - 1);
		assertEquals(names[0], items.getAdapter().getItem(1));

		// Position 1, the first course item, is clicked with a null view.
		items.performItemClick(null, 1, 0);
		EmptyActivity empty = open(EmptyActivity.class);
		assertEquals("欢迎", text(empty, R.id.title_name));
	}

	@Test
	public void theActionBarsOverflowOpensEachScreenNothingElseStarts() {
		// The overflow is opened afresh for every entry; the items and screens arrays are parallel
		// and must follow the menu's order.
		FensaLorActivity main = startLoggedIn(TEACHER, "123456", 1);
		int[] items = { R.id.menu_personalinfo, R.id.menu_modifypass, R.id.menu_selectclass, R.id.menu_siliao,
				R.id.menu_groupmessage, R.id.menu_addmember, R.id.menu_travelstudy, R.id.menu_version };
		Class<?>[] screens = { PersonalInfoActivity.class, ModifyPassActivity.class, SelectClassActivity.class,
				GroupSiLiaoActivity.class, MessageListActivity.class, AddClassMemberActivity.class,
				TravelStudyActivity.class, GetVersionActivity.class };
		for (int i = 0; i < items.length; i++) {
			ListView entries = overflow(main);
			assertEquals(items.length, entries.getAdapter().getCount());
			assertEquals(items[i], ((MenuItem) entries.getAdapter().getItem(i)).getItemId());
			entries.performItemClick(null, i, 0);
			Intent intent = started();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Every screen receives the logged-in user, whose id is 103 for this account.
			assertEquals("103", ((UserInfo) intent.getSerializableExtra("userinfo")).getUserId());
			// Only the group-message entry adds the messagetype and messagename extras, with type
			// 4.
			assertEquals(screens[i] == MessageListActivity.class, intent.hasExtra("messagetype"));
			if (screens[i] == MessageListActivity.class) {
				assertEquals(4, intent.getIntExtra("messagetype", -1));
				assertEquals("入群申请", intent.getStringExtra("messagename"));
			}
			// asSubclass turns the Class<?> entry into an Activity class token, failing with
			// ClassCastException for a non-activity entry.
			assertNotNull(open(screens[i].asSubclass(android.app.Activity.class)));
		}
	}

	/** Taps the action bar's overflow button, above the tabs: the list of entries it drops down. */
	private static ListView overflow(FensaLorActivity main) {
		// Idling first lets the action bar finish building its views before the button is looked
		// for.
		shadowOf(Looper.getMainLooper()).idle();
		// The button is looked up by its class's simple name, searching the whole decor view tree.
		View button = find(main.getWindow().getDecorView(), "OverflowMenuButton");
		assertNotNull("no overflow button", button);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the click and another idle, the entries sit in the most recently shown popup
		// window; the first ListView inside its content is returned.
		return (ListView) find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				"ListView");
	}

	/** The first view under root whose class (or a superclass) has the simple name. */
	private static View find(View root, String simpleName) {
		// The class chain is walked first so a subclass of the named class matches too; the root
		// is tested before its children, giving a depth-first search that returns the first match
		// in child order, or null when nothing matches.
		for (Class<?> c = root.getClass(); c != null; c = c.getSuperclass())
			if (c.getSimpleName().equals(simpleName))
				return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), simpleName);
				if (found != null)
					return found;
			}
		return null;
	}
}
