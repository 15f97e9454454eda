package com.fensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalor.activitys.FensaLorActivity;
import com.fensalor.activitys.WebActivity;
import com.fensalor.activitys.schoolactivity.EducAidActivity;
import com.fensalor.activitys.schoolactivity.ShareFileActivity;
import com.fensalor.activitys.schoolactivity.TravelStudyActivity;
import com.fensalor.infos.ShareFileInfo;
import com.fensalor.service.DownFileService;
import com.fensalor.utils.FileUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FileTest extends StandInTest {

	/**
	 * Created by the first tapTile call of a test and reused by later calls, so a second tile tap
	 * in the same test does not log in again.
	 */
	private FensaLorActivity mMain;

	/** The head teacher (or another account) taps a tile of the school tab's grid. */
	private void tapTile(String phone, int type, int tile) {
		// Only the first call logs in and switches to the school tab; on a later call phone and
		// type have no effect, because mMain already exists.
		if (mMain == null) {
			mMain = startLoggedIn(phone, "123456", type);
			mMain.findViewById(R.id.tab_school).performClick();
		}
		// The tile appears only once the school tab has built its grid, so the wait keeps
		// findViewById from returning null at the click.
		waitFor(() -> mMain.findViewById(tile) != null);
		mMain.findViewById(tile).performClick();
	}

	/**
	 * Returns only after at least one data row has arrived, so callers can use row 0 straight
	 * away; a class with no files would never pass this wait.
	 */
	private ShareFileActivity shareFiles(String phone, int type) {
		tapTile(phone, type, R.id.sharefile_id);
		ShareFileActivity a = open(ShareFileActivity.class);
		waitFor(() -> count(a) > 0);
		return a;
	}

	/**
	 * ShareFileActivity uses its own list id and every other screen here uses the shared one; in
	 * both cases the inner ListView of the pull-to-refresh wrapper is returned.
	 */
	private static ListView list(Activity a) {
		return ((com.obterio.listview.PullToRefreshListView) a.findViewById(
				a instanceof ShareFileActivity ? R.id.sharefilelistview : R.id.listview)).getRefreshableView();
	}

	/** Data rows (the list's first row is the pull header). */
	private static int count(Activity a) {
		ListView l = list(a);
		// Example: an adapter count of 7 means 6 data rows plus the header; a null adapter, before
		// the first reply, counts as 0 so waitFor conditions can poll without failing.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - 1;
	}

	private static ShareFileInfo info(ShareFileActivity a, int i) {
		// Data row i is at adapter position i + 1, because position 0 is the header.
		return (ShareFileInfo) list(a).getItemAtPosition(i + 1);
	}

	/** The row view showing data row i, after a layout pass. */
	private static View row(Activity a, int i) {
		ListView l = list(a);
		// Runs pending main-looper work first, so adapter changes are applied before the views are
		// laid out.
		shadowOf(Looper.getMainLooper()).idle();
		// A ListView creates row views only during layout, so it is measured and laid out at a
		// fixed 480 by 4000 size that leaves room for the rows under test.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 4000);
		// each row is wrapped by the swipe-menu list; the adapter's own view is the top child
		ViewGroup wrapper = (ViewGroup) l.getChildAt(i + 1 - l.getFirstVisiblePosition());
		return wrapper.getChildAt(wrapper.getChildCount() - 1);
	}

	/**
	 * Confirms the dialog shown most recently by tapping its right button, as the download and
	 * delete taps ask for confirmation first.
	 */
	private static void confirmDialog() {
		ShadowDialog.getLatestDialog().findViewById(R.id.rightbtn).performClick();
	}

	@Test
	public void listsTheClassFilesInPagesOfSix() {
		ShareFileActivity a = shareFiles("13800000002", 1);
		// The first page holds six rows; loadmore is called with the activity's own start index
		// and page size, so the second page starts after those six and adds the seventh file.
		assertEquals(6, count(a));
		assertEquals("口算练习.txt", info(a, 0).getName());
		a.loadmore(a.mStartIdx, a.mPageNum);
		waitFor(() -> count(a) == 7);
		assertEquals("班级公约.txt", info(a, 6).getName());
	}

	@Test
	public void teacherUploadsAFileAndSeesItListed() throws Exception {
		ShareFileActivity a = shareFiles("13800000002", 1);
		a.loadmore(a.mStartIdx, a.mPageNum);
		waitFor(() -> count(a) == 7);
		File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
		picked.getParentFile().mkdirs();
		Files.copy(Paths.get("stubs/standin/www/head.png"), picked.toPath());
		// The title's right button starts a content chooser for a result; the test answers that
		// request directly with the file's Uri instead of showing a picker.
		a.findViewById(R.id.title_right_button).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// the refresh after the upload starts again from the first page, where the new file is
		waitFor(() -> count(a) > 0 && "photo.png".equals(info(a, 0).getName()));
		// Six again, not eight: the refresh replaced the seven loaded rows with the first page
		// only.
		assertEquals(6, count(a));
		// The server had seven files before the upload, so the new one is its eighth entry, index
		// 7.
		JsonElement stored = server.data.getAsJsonArray("shareFiles").get(7);
		assertEquals("photo.png", stored.getAsJsonObject().get("name").getAsString());
		assertEquals(1, stored.getAsJsonObject().get("fileType").getAsInt());
		assertTrue(stored.getAsJsonObject().get("file").getAsString().startsWith("/files/"));
	}

	@Test
	public void downloadsAFileInPartsAndShowsItDoneInTheRow() throws Exception {
		ShareFileActivity a = shareFiles("13800000002", 1);
		// The screen starts DownFileService, which Robolectric does not run by itself, so the test
		// builds the service from the captured intent and gives it a start command before any
		// download.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(DownFileService.class, service).create().startCommand(0, 1);
		a.loadmore(a.mStartIdx, a.mPageNum);
		waitFor(() -> count(a) == 7);
		// The download area of the second data row is tapped, and the confirmation dialog must be
		// accepted before the service fetches anything.
		row(a, 1).findViewById(R.id.downbtnlayout).performClick();
		confirmDialog();
		ShareFileInfo file = info(a, 1);
		// The row's ShareFileInfo is polled directly because the download updates that same
		// object; progress 100 marks the whole file as fetched.
		waitFor(() -> file.isExist());
		assertEquals(100, file.getProgresssize());
		assertEquals(7, count(a)); // a download after a load-more keeps the list as it was
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/standin/www/share/trip.txt")), "UTF-8"),
				new String(Files.readAllBytes(Paths.get(file.getFilepath())), "UTF-8"));
		ImageView icon = (ImageView) row(a, 1).findViewById(R.id.downloadicon);
		// Once finished, the row shows the play drawable, checked through the resource id the
		// drawable was created from.
		assertEquals(R.drawable.play, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void opensADownloadedFileWithItsMimeType() throws Exception {
		// A file with row 0's name is put in the download folder first, so tapping that row's
		// download area starts a view intent rather than a download.
		File local = new File(new FileUtils().getDownLoadfileDir(), "口算练习.txt");
		local.getParentFile().mkdirs();
		Files.write(local.toPath(), "12+35=".getBytes("UTF-8"));
		ShareFileActivity a = shareFiles("13800000002", 1);
		row(a, 0).findViewById(R.id.downbtnlayout).performClick();
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("text/plain", view.getType()); // the row has no type: it comes from the server path
		// The view intent points at the local copy, not at the server path.
		assertEquals(local.getAbsolutePath(), view.getData().getPath());
	}

	@Test
	public void teacherDeletesAFile() {
		ShareFileActivity a = shareFiles("13800000002", 1);
		// The second row's view is taken before the first delete, so the second tap hits the row
		// as it was shown at that moment.
		View second = row(a, 1);
		row(a, 0).findViewById(R.id.delbtn).performClick();
		confirmDialog();
		// a second delete before the first one's reply is refused
		second.findViewById(R.id.delbtn).performClick();
		confirmDialog();
		assertEquals("正在删除其他文件,请稍后", ShadowToast.getTextOfLatestToast());
		// Only the first delete went through: five rows remain on screen and six files on the
		// server.
		waitFor(() -> count(a) == 5);
		assertEquals(6, server.data.getAsJsonArray("shareFiles").size());
		assertFalse(server.data.toString().contains("口算练习"));
		// the next page starts right after the rows left, so no file is skipped
		a.loadmore(a.mStartIdx, a.mPageNum);
		waitFor(() -> count(a) == 6);
		assertEquals("班级公约.txt", info(a, 5).getName());
	}

	@Test
	public void aDeleteTheServerRefusesKeepsTheRow() {
		ShareFileActivity a = shareFiles("13800000002", 1);
		// Server entry 6 is the file shown as row 0, since new files are appended to the array and
		// listed first, so this delete asks for a file the server no longer has.
		server.data.getAsJsonArray("shareFiles").remove(6);
		row(a, 0).findViewById(R.id.delbtn).performClick();
		confirmDialog();
		waitFor(() -> "共享文件不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The refused delete leaves all six rows in place.
		assertEquals(6, count(a));
	}

	@Test
	public void parentSeesNoDeleteButtons() {
		ShareFileActivity a = shareFiles("13800000004", 2);
		// Delete buttons still take their space in each row but are invisible for this account.
		assertEquals(View.INVISIBLE, row(a, 0).findViewById(R.id.delbtn).getVisibility());
	}

	@Test
	public void anEmptyFileTheServerDoesNotKeepIsReported() throws Exception {
		ShareFileActivity a = shareFiles("13800000002", 1);
		File picked = new File(Environment.getExternalStorageDirectory(), "Download/empty.txt");
		picked.getParentFile().mkdirs();
		// A zero-byte file is picked, which the server does not keep, so the upload fails.
		picked.createNewFile();
		a.findViewById(R.id.title_right_button).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		waitFor(() -> a.getString(R.string.imageuploadfail).equals(ShadowToast.getTextOfLatestToast()));
		// The loading overlay is hidden again after the failure, not left covering the screen.
		assertEquals(View.GONE, a.findViewById(R.id.loading_layout).getVisibility());
	}

	@Test
	public void aPictureFromAnAppThatGivesNoPathIsNotFound() {
		ShareFileActivity a = shareFiles("13800000002", 1);
		// NamesOnly is registered under the authority of the Uri returned below, so resolving the
		// picked picture queries it.
		Robolectric.setupContentProvider(NamesOnly.class, "fensalor.test.files");
		a.findViewById(R.id.title_right_button).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://fensalor.test.files/photo.png")));
		// Checked without waiting: the cursor has no path column, so the activity finds no file
		// for the Uri and shows its not-found toast at once, before any request.
		assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
	}

	/** Another app's files, given by name and size as a file provider does, with no path column. */
	public static class NamesOnly extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_display_name", "_size" });
			c.addRow(new Object[] { uri.getLastPathSegment(), 1024 });
			return c;
		}
		@Override public String getType(Uri uri) { return "image/png"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void aFileWhoseServerPathHasNoExtensionOpensForAnyApp() throws Exception {
		File local = new File(new FileUtils().getDownLoadfileDir(), "口算练习.txt");
		local.getParentFile().mkdirs();
		Files.write(local.toPath(), "12+35=".getBytes("UTF-8"));
		// Entry 6 is row 0's file; a server path with no extension leaves no type to derive, so
		// the view intent falls back to the wildcard type.
		server.data.getAsJsonArray("shareFiles").get(6).getAsJsonObject().addProperty("file", "/share/sums");
		ShareFileActivity a = shareFiles("13800000002", 1);
		row(a, 0).findViewById(R.id.downbtnlayout).performClick();
		assertEquals("*/*", shadowOf(a).getNextStartedActivity().getType());
	}

	@Test
	public void aClassWithoutSharedFilesShowsNone() {
		// Replacing the array empties the class's files; shareFiles cannot be used, because it
		// waits for at least one row.
		server.data.add("shareFiles", new JsonArray());
		tapTile("13800000002", 1, R.id.sharefile_id);
		ShareFileActivity a = open(ShareFileActivity.class);
		// Waits for the adapter instead, which is set even when the reply holds no rows.
		waitFor(() -> list(a).getAdapter() != null);
		assertEquals(0, count(a));
	}

	@Test
	public void educationAidAndStudyCampListTheirAdvertsAndOpenThePage() {
		tapTile("13800000002", 1, R.id.educaid_id);
		EducAidActivity aid = open(EducAidActivity.class);
		waitFor(() -> count(aid) > 0);
		assertEquals(1, count(aid));
		assertEquals("三年级数学同步练习", ((TextView) row(aid, 0).findViewById(R.id.messagetitle)).getText().toString());
		row(aid, 0).performClick();
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(server.url() + "/upload/page.html?adv=105", web.getStringExtra("url"));
		assertEquals("辅导教材", web.getStringExtra("title"));

		// The second tapTile call reuses mMain, so the same login and school tab open the
		// study-camp screen.
		tapTile("13800000002", 1, R.id.Learningcamp_id);
		EducAidActivity camp = open(EducAidActivity.class);
		waitFor(() -> count(camp) > 0);
		assertEquals(1, count(camp));
		assertEquals("暑期科技馆游学营", ((TextView) row(camp, 0).findViewById(R.id.messagetitle)).getText().toString());
		assertEquals("游学营", ((TextView) camp.findViewById(R.id.title_name)).getText().toString());
	}

	@Test
	public void travelStudyOpensFromTheMainMenu() {
		FensaLorActivity main = startLoggedIn("13800000002", "123456", 1);
		// A RoboMenu is filled and the menu item selected directly, as no real options menu opens
		// under Robolectric.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.menu_travelstudy));
		TravelStudyActivity travel = open(TravelStudyActivity.class);
		assertEquals("游学营", ((TextView) travel.findViewById(R.id.title_name)).getText().toString());
	}
}
