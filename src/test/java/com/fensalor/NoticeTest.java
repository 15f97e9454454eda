/*
 * Tests the class-notice screens reached from the school tab: paged listing, the homework filter,
 * posting with a picture, refusing an empty post, deleting and the server's refusals, and showing
 * a picture full screen. The static helpers lay pull-to-refresh lists out at a fixed 480 by 8000
 * size so their rows exist as child views, read the rows' texts and drag the lists to refresh or
 * load more; they are package-visible and take the activity or test as an argument. Tests change
 * the server's JSON data to stand for changes made elsewhere and read it back to check what the
 * app sent. Picked pictures live in the static Bimp.drr list, which is emptied before each test.
 */
package com.fensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalor.activitys.FensaLorActivity;
import com.fensalor.activitys.schoolactivity.ClassNoticeActivity;
import com.fensalor.activitys.schoolactivity.EditNoticeActivity;
import com.fensalor.activitys.schoolactivity.ImageGridActivity;
import com.fensalor.activitys.schoolactivity.ShowImageActivity;
import com.fensalor.activitys.schoolactivity.TestPicActivity;
import com.fensalor.utils.Bimp;
import com.fensalor.views.schoolview.TitleView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obterio.listview.PullToRefreshListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowToast;

public class NoticeTest extends StandInTest {

	/**
	 * Login phone used by every test here; its user can post and delete class notices, as the
	 * tests show.
	 */
	static final String HEAD_TEACHER = "13800000002";

	/** A fresh app process: no pictures picked yet. */
	@Before
	public void noPicturesPicked() {
		// Bimp.drr is static, so pictures picked in one test would otherwise still be there in the
		// next.
		Bimp.drr.clear();
	}

	/** From the start: the school tab, then the grid icon with the given id. */
	static void tapTile(StandInTest test, String phone, int type, int tile) {
		// The type argument goes straight to startLoggedIn. The tile is waited for because it only
		// appears once the school tab is shown.
		FensaLorActivity main = test.startLoggedIn(phone, "123456", type);
		main.findViewById(R.id.tab_school).performClick();
		waitFor(() -> main.findViewById(tile) != null);
		main.findViewById(tile).performClick();
	}

	/**
	 * Returns once the notice list shows at least one row, so tests assert on loaded content.
	 */
	private ClassNoticeActivity notices(int tile) {
		tapTile(this, HEAD_TEACHER, 1, tile);
		ClassNoticeActivity a = open(ClassNoticeActivity.class);
		waitFor(() -> texts(a, R.id.messagelistview, R.id.messagecontent).size() > 0);
		return a;
	}

	/** The list laid out tall enough to show every row. */
	static ListView list(Activity a, int listId) {
		ListView lv = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		// getChildCount counts only rows that have been laid out, so a measure and layout at a
		// fixed 480 by 8000 exact size are done before any row is read; children include header
		// views.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 8000);
		return lv;
	}

	/** The texts a list's rows show in the text view with the given id. */
	static List<String> texts(Activity a, int listId, int textId) {
		ListView lv = list(a, listId);
		List<String> texts = new ArrayList<String>();
		// Children without a TextView of that id, such as headers, are skipped, so an index into
		// the result is not a child index.
		for (int i = 0; i < lv.getChildCount(); i++) {
			View t = lv.getChildAt(i).findViewById(textId);
			if (t instanceof TextView)
				texts.add(((TextView) t).getText().toString());
		}
		return texts;
	}

	static View row(Activity a, int listId, int textId, String text) {
		ListView lv = list(a, listId);
		// Adding the header count turns a text index back into a child index. If the text is
		// absent, indexOf gives -1 and the child just before the first row is returned, or null
		// when there are no headers.
		return lv.getChildAt(texts(a, listId, textId).indexOf(text) + lv.getHeaderViewsCount());
	}

	/** Drags the list from the middle up (more) or down (refresh) far enough to let go. */
	static void pull(Activity a, int listId, boolean down) {
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(listId);
		// The container itself is laid out so the touch coordinates below fall inside it.
		ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		ptr.layout(0, 0, 480, 8000);
		long t = SystemClock.uptimeMillis();
		// The drag starts mid-list at y=4000; down ends 600 pixels lower at 4600, up ends 600
		// pixels higher at 3400.
		float from = 4000, to = down ? 4600 : 3400;
		ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, from, 0));
		ptr.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 240, to, 0));
		ptr.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 240, to, 0));
	}

	static void clickTitleRight(Activity a) {
		a.findViewById(R.id.title_right_button).performClick();
	}

	static String title(Activity a) {
		// The title is read from inside the TitleView so another title_name elsewhere in the
		// window cannot be picked up.
		return ((TextView) ((TitleView) a.findViewById(R.id.title)).findViewById(R.id.title_name)).getText().toString();
	}

	/** The device's gallery: Robolectric's media provider with one PNG image on the device. */
	static Uri deviceImage(String name) throws Exception {
		// Registers Robolectric's media provider so the app's gallery queries see the inserted
		// image.
		Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// The provider gives the image a file path in its DATA column; a real PNG is copied there
		// so the picker has a file to show. Files.copy fails if that file already exists.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			c.moveToFirst();
			File file = new File(c.getString(0));
			file.getParentFile().mkdirs();
			Files.copy(Paths.get("stubs/standin/www/class1.png"), file.toPath());
		}
		return uri;
	}

	/**
	 * The objects returned are the ones in server.data, not copies.
	 */
	static List<JsonObject> stored(String key) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : server.data.getAsJsonArray(key))
			all.add(e.getAsJsonObject());
		return all;
	}

	@Test
	public void classNoticesComeNewestFirstInPagesOfSixAndMoreOnPullUp() {
		// Newest first, with six rows on the first page; pulling up loads more, and the seventh
		// row shown is checked.
		ClassNoticeActivity a = notices(R.id.classmessage_id);
		List<String> shown = texts(a, R.id.messagelistview, R.id.messagecontent);
		assertEquals(6, shown.size());
		assertEquals("下周三进行期中考试，请做好复习。", shown.get(0));
		pull(a, R.id.messagelistview, false);
		waitFor(() -> texts(a, R.id.messagelistview, R.id.messagecontent).size() == 7);
		assertEquals("明天上午八点在操场集合，参加升旗仪式。", texts(a, R.id.messagelistview, R.id.messagecontent).get(6));
	}

	@Test
	public void homeworkTileListsHomeworkOnly() {
		// The homework tile opens the same screen with another title, and only the two homework
		// notices are listed.
		ClassNoticeActivity a = notices(R.id.homework_id);
		assertEquals("作业通知", title(a));
		assertEquals(List.of("数学：完成练习册第12页。", "语文：背诵第五课课文。"),
				texts(a, R.id.messagelistview, R.id.messagecontent));
	}

	@Test
	public void teacherPostsANoticeWithAPictureAndSeesItOnTop() throws Exception {
		// The image must be in the media provider before the picker screens query it.
		deviceImage("sports.png");
		ClassNoticeActivity a = notices(R.id.classmessage_id);
		clickTitleRight(a);
		// The editor is built with a controller so the same instance can later be handed a new
		// intent.
		ActivityController<EditNoticeActivity> editor = Robolectric.buildActivity(EditNoticeActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		EditNoticeActivity edit = editor.get();
		GridView grid = (GridView) edit.findViewById(R.id.noticegridview);
		grid.performItemClick(null, 0, 0);// the "add picture" cell
		// Picking goes through the album list first, then the image grid of the first album.
		TestPicActivity buckets = open(TestPicActivity.class);
		((GridView) buckets.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		ImageGridActivity pick = open(ImageGridActivity.class);
		GridView images = (GridView) pick.findViewById(R.id.gridview);
		// The image grid is laid out by hand so its first cell exists; the cell's image view is
		// the click target and bt confirms the choice.
		images.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		images.layout(0, 0, 480, 800);
		images.getChildAt(0).findViewById(R.id.image).performClick();
		pick.findViewById(R.id.bt).performClick();
		editor.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());// singleTask
		((EditText) edit.findViewById(R.id.noticecontent)).setText("周五下午举行春季运动会");
		clickTitleRight(edit);
		// Posting runs asynchronously; the editor finishing is the sign that it is done.
		waitFor(edit::isFinishing);

		// the single editor instance answers the list's request 10006
		shadowOf(a).callOnActivityResult(10006, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// The reloaded list has the new notice on top and still holds six rows.
		waitFor(() -> texts(a, R.id.messagelistview, R.id.messagecontent).get(0).equals("周五下午举行春季运动会"));
		assertEquals(6, texts(a, R.id.messagelistview, R.id.messagecontent).size());
		// The last stored notice is the new one; its images field must be a /files/ path of digits
		// ending in .png, showing the picture was uploaded.
		JsonObject posted = stored("notices").get(stored("notices").size() - 1);
		assertTrue(posted.get("images").getAsString().matches("/files/\\d+\\.png"));
	}

	@Test
	public void anEmptyNoticeIsRefused() {
		ClassNoticeActivity a = notices(R.id.classmessage_id);
		clickTitleRight(a);
		EditNoticeActivity edit = open(EditNoticeActivity.class);
		clickTitleRight(edit);
		// Refused on the device: a toast, the editor stays open, and the server still holds nine
		// notices.
		assertEquals("请输入通知内容", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		assertEquals(9, stored("notices").size());
	}

	@Test
	public void teacherDeletesANotice() {
		ClassNoticeActivity a = notices(R.id.classmessage_id);
		// Finds the row showing that notice and taps its delete button.
		row(a, R.id.messagelistview, R.id.messagecontent, "流感高发期，请注意个人卫生。").findViewById(R.id.del).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(texts(a, R.id.messagelistview, R.id.messagecontent).contains("流感高发期，请注意个人卫生。"));
		// The notice with id 15 is gone from the server's data.
		assertTrue(stored("notices").stream().noneMatch(n -> n.get("clazzNoticeId").getAsString().equals("15")));
	}

	@Test
	public void deletingANoticeGoneFromTheServerShowsTheServersAnswer() {
		ClassNoticeActivity a = notices(R.id.classmessage_id);
		server.data.getAsJsonArray("notices").remove(4);// 15, deleted meanwhile elsewhere
		row(a, R.id.messagelistview, R.id.messagecontent, "流感高发期，请注意个人卫生。").findViewById(R.id.del).performClick();
		waitFor(() -> "通知不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The loading overlay must be hidden again after the error answer.
		assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
	}

	@Test
	public void aNoticeTheServerRefusesToDeleteIsListedAgain() {
		ClassNoticeActivity a = notices(R.id.classmessage_id);
		server.data.getAsJsonArray("classes").get(0).getAsJsonObject().remove("teacherIds");// taken off the class meanwhile
		row(a, R.id.messagelistview, R.id.messagecontent, "流感高发期，请注意个人卫生。").findViewById(R.id.del).performClick();
		waitFor(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
		// After the refused delete the notice is listed again.
		waitFor(() -> texts(a, R.id.messagelistview, R.id.messagecontent).contains("流感高发期，请注意个人卫生。"));
	}

	@Test
	public void aTapOnANoticePictureShowsItFullScreen() {
		ClassNoticeActivity a = notices(R.id.classmessage_id);
		GridView pictures = (GridView) row(a, R.id.messagelistview, R.id.messagecontent, "春游照片已上传到班级相册。")
				.findViewById(R.id.item_gridview);
		// The picture grid inside the row is laid out here so its first cell exists to be tapped.
		pictures.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		pictures.layout(0, 0, 480, 400);
		pictures.getChildAt(0).findViewById(R.id.item_grida_image).performClick();
		ShowImageActivity show = open(ShowImageActivity.class);
		// The url extra carries the picture's path as stored for the notice.
		assertEquals("/class1.png", show.getIntent().getStringExtra("url"));
		// Waits for the loading progress bar to be hidden once the picture has loaded.
		waitFor(() -> show.findViewById(R.id.pb_load_local).getVisibility() == View.GONE);
	}
}
