/*
 * Robolectric tests of class albums and their photos. They cover listing, creating, renaming and
 * deleting albums, paging through photos, saving a photo to the device gallery, uploading,
 * editing, and deleting photos one at a time or in edit mode. Each test opens the album list from
 * the home tile as a given phone and login type, and usually then opens the 春游 album. Loading is
 * asynchronous, so the helpers wait on the list's text fields. Checks read both the screen and the
 * server's stored albums and photos. Bimp.drr is cleared before each test so that no picked
 * pictures carry over.
 */
package com.fensalor;

import static com.fensalor.NoticeTest.clickTitleRight;
import static com.fensalor.NoticeTest.deviceImage;
import static com.fensalor.NoticeTest.list;
import static com.fensalor.NoticeTest.pull;
import static com.fensalor.NoticeTest.row;
import static com.fensalor.NoticeTest.stored;
import static com.fensalor.NoticeTest.tapTile;
import static com.fensalor.NoticeTest.texts;
import static com.fensalor.NoticeTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fensalor.activitys.schoolactivity.AlbumActivity;
import com.fensalor.activitys.schoolactivity.ClassAlbumActivity;
import com.fensalor.activitys.schoolactivity.EditPhotoActivity;
import com.fensalor.activitys.schoolactivity.ImageGridActivity;
import com.fensalor.activitys.schoolactivity.PublishedActivity;
import com.fensalor.activitys.schoolactivity.ShowImageActivity;
import com.fensalor.activitys.schoolactivity.TestPicActivity;
import com.fensalor.dialogs.CreateAlbumDialog;
import com.fensalor.utils.Bimp;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class AlbumTest extends StandInTest {

	/**
	 * Photos are listed newest first, so this time marks the top row of 春游.
	 */
	private static final String NEWEST = "2024-03-03 15:00:00";// 归途, photo 37

	@Before
	public void noPicturesPicked() {
		Bimp.drr.clear();
	}

	private ClassAlbumActivity albums(String phone, int type) {
		tapTile(this, phone, type, R.id.classalbum_id);
		ClassAlbumActivity a = open(ClassAlbumActivity.class);
		// Waits until at least one album title is on screen, since the list loads asynchronously.
		waitFor(() -> texts(a, R.id.classalbumlistview, R.id.albumtitle).size() > 0);
		return a;
	}

	private AlbumActivity photos(String phone, int type) {
		ClassAlbumActivity albums = albums(phone, type);
		// Opens 春游, the album whose photos the photo tests use.
		click(albums, R.id.classalbumlistview, row(albums, R.id.classalbumlistview, R.id.albumtitle, "春游"));
		AlbumActivity a = open(AlbumActivity.class);
		waitFor(() -> times(a).size() > 0);
		return a;
	}

	private static List<String> times(Activity a) {
		return texts(a, R.id.albumlistview, R.id.imagetime);
	}

	private static void click(Activity a, int listId, View row) {
		ListView lv = list(a, listId);
		// Goes through the list's item-click path with the row's list position, so header rows
		// count just as they do for the app.
		lv.performItemClick(row, lv.getPositionForView(row), 0);
	}

	private static void longPress(Activity a, int listId, View row) {
		ListView lv = list(a, listId);
		// Calls the list's long-click listener directly with the row's position, as the list would
		// on a long press.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row, lv.getPositionForView(row), 0);
	}

	private static CreateAlbumDialog fill(String name, String description) {
		// Assumes the latest dialog is the album dialog just opened by the title button or the
		// edit button.
		CreateAlbumDialog dialog = (CreateAlbumDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialogtext)).setText(name);
		((EditText) dialog.findViewById(R.id.descriptionedit)).setText(description);
		dialog.findViewById(R.id.update_text_ok).performClick();
		return dialog;
	}

	private static JsonObject photo(String id) {
		// Returns null when no stored photo has that id, which is how the tests check deletions.
		return stored("photos").stream().filter(p -> p.get("photoId").getAsString().equals(id)).findFirst().orElse(null);
	}

	@Test
	public void classAlbumsAreListedNewestFirst() {
		ClassAlbumActivity a = albums(NoticeTest.HEAD_TEACHER, 1);
		// Newest first, so 运动会 is listed above 春游.
		assertEquals(List.of("运动会", "春游"), texts(a, R.id.classalbumlistview, R.id.albumtitle));
	}

	@Test
	public void teacherCreatesAnAlbum() {
		ClassAlbumActivity a = albums(NoticeTest.HEAD_TEACHER, 1);
		clickTitleRight(a);
		fill("毕业照", "六年级毕业留念");
		waitFor(() -> texts(a, R.id.classalbumlistview, R.id.albumtitle).size() == 3);
		assertEquals("毕业照", texts(a, R.id.classalbumlistview, R.id.albumtitle).get(0));
		// New albums are appended to the stored list, so index 2 is the one just created.
		assertEquals(1, stored("albums").get(2).get("clazzId").getAsInt());
	}

	@Test
	public void anAlbumWithoutANameIsRefused() {
		ClassAlbumActivity a = albums(NoticeTest.HEAD_TEACHER, 1);
		clickTitleRight(a);
		fill("", "没有名字");
		assertEquals("名称不能为空", ShadowToast.getTextOfLatestToast());
		// The server still holds only its two albums.
		assertEquals(2, stored("albums").size());
	}

	@Test
	public void teacherRenamesAnAlbum() {
		ClassAlbumActivity a = albums(NoticeTest.HEAD_TEACHER, 1);
		longPress(a, R.id.classalbumlistview, row(a, R.id.classalbumlistview, R.id.albumtitle, "春游"));
		a.findViewById(R.id.editbtn).performClick();
		CreateAlbumDialog dialog = (CreateAlbumDialog) ShadowDialog.getLatestDialog();
		// The edit dialog opens filled in with the current name.
		assertEquals("春游", ((EditText) dialog.findViewById(R.id.dialogtext)).getText().toString());
		fill("春游记", "三月春游留影");
		waitFor(() -> texts(a, R.id.classalbumlistview, R.id.albumtitle).contains("春游记"));
		assertEquals("春游记", stored("albums").get(0).get("name").getAsString());
	}

	@Test
	public void teacherDeletesAnAlbumWithItsPhotos() {
		ClassAlbumActivity a = albums(NoticeTest.HEAD_TEACHER, 1);
		longPress(a, R.id.classalbumlistview, row(a, R.id.classalbumlistview, R.id.albumtitle, "春游"));
		a.findViewById(R.id.delbtn).performClick();
		waitFor(() -> texts(a, R.id.classalbumlistview, R.id.albumtitle).equals(List.of("运动会")));
		// Deleting 春游 also removed its photos, leaving no stored photos at all.
		assertEquals(0, stored("photos").size());
	}

	@Test
	public void anAlbumShowsItsPhotosInPagesOfSix() {
		AlbumActivity a = photos(NoticeTest.HEAD_TEACHER, 1);
		assertEquals("春游", title(a));
		// The first page holds six photos.
		assertEquals(6, times(a).size());
		assertEquals(NEWEST, times(a).get(0));
		// Pulling up loads the next page, which adds the seventh photo, the oldest one.
		pull(a, R.id.albumlistview, false);
		waitFor(() -> times(a).size() == 7);
		assertEquals("2024-03-03 09:00:00", times(a).get(6));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)// MediaStore.insertImage decodes the saved file with ImageDecoder
	public void aPhotoShownFullScreenIsSavedToTheGallery() throws Exception {
		// Registers a fake media provider so that insertImage has a place to write its gallery
		// row.
		Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		AlbumActivity a = photos(NoticeTest.HEAD_TEACHER, 1);
		click(a, R.id.albumlistview, row(a, R.id.albumlistview, R.id.imagetime, NEWEST));
		ShowImageActivity show = open(ShowImageActivity.class);
		assertEquals("归途", ((TextView) show.findViewById(R.id.photoname)).getText().toString());
		// Waits for the full image to load, shown by the local progress bar hiding, before saving.
		waitFor(() -> show.findViewById(R.id.pb_load_local).getVisibility() == View.GONE);
		show.findViewById(R.id.downlaodbtn).performClick();
		// Confirms the save in the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.rightbtn).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// Exactly one file is written under CircleStudy on external storage.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "CircleStudy").listFiles();
		assertEquals(1, saved.length);
		try (Cursor c = show.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE }, null, null, null)) {
			assertEquals(1, c.getCount());// the gallery row insertImage made
			c.moveToFirst();
			assertEquals(saved[0].getName() + " image/jpeg", c.getString(0) + " " + c.getString(1));
		}
	}

	@Test
	public void teacherUploadsAPhotoFromTheDevice() throws Exception {
		deviceImage("trip.png");
		AlbumActivity a = photos(NoticeTest.HEAD_TEACHER, 1);
		// Position 1 is clicked with no view, so the app acts on the position alone.
		list(a, R.id.albumlistview).performItemClick(null, 1, 0);// the upload header
		TestPicActivity buckets = open(TestPicActivity.class);
		((GridView) buckets.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		ImageGridActivity pick = open(ImageGridActivity.class);
		GridView images = (GridView) pick.findViewById(R.id.gridview);
		// The grid is measured and laid out to 480 by 800 px by hand, so that it has child views
		// before child 0 is tapped.
		images.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		images.layout(0, 0, 480, 800);
		// Tapping the first image selects it. bt confirms the choice and opens the publish screen.
		images.getChildAt(0).findViewById(R.id.image).performClick();
		pick.findViewById(R.id.bt).performClick();
		PublishedActivity publish = open(PublishedActivity.class);
		clickTitleRight(publish);
		waitFor(publish::isFinishing);
		// Once the upload is done the list reloads, and the new photo replaces NEWEST at the top.
		waitFor(() -> !times(a).get(0).equals(NEWEST));
		// Seven photos were stored before, so index 7 is the upload.
		JsonObject uploaded = stored("photos").get(7);
		assertTrue(uploaded.get("name").getAsString().matches("trip.*\\.png"));// the device's file name
		assertTrue(uploaded.get("image").getAsString().matches("/files/\\d+\\.png"));
	}

	@Test
	public void aParentMayNotUploadPhotos() {
		AlbumActivity a = photos("13800000004", 2);
		list(a, R.id.albumlistview).performItemClick(null, 1, 0);
		// The parent account is refused with the no-permission toast.
		assertEquals("您没有上传照片的权限", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void teacherEditsAPhotosNameCoverAndImage() throws Exception {
		Uri picked = deviceImage("new.png");
		AlbumActivity a = photos(NoticeTest.HEAD_TEACHER, 1);
		longPress(a, R.id.albumlistview, row(a, R.id.albumlistview, R.id.imagetime, NEWEST));
		a.findViewById(R.id.editbtn).performClick();
		EditPhotoActivity edit = open(EditPhotoActivity.class);
		assertEquals("归途", ((EditText) edit.findViewById(R.id.photoname)).getText().toString());
		((EditText) edit.findViewById(R.id.photoname)).setText("回家路上");
		edit.findViewById(R.id.titlepage).performClick();// set as the album cover
		clickTitleRight(edit);// pick another image
		// Answers the image picker that the edit screen started, returning the device image as its
		// data.
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picked));
		edit.findViewById(R.id.submitbtn).performClick();
		waitFor(edit::isFinishing);
		// Delivers the edit screen's result to the album screen.
		shadowOf(a).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());

		JsonObject changed = photo("37");
		assertEquals("回家路上", changed.get("name").getAsString());
		assertTrue(changed.get("cover").getAsBoolean());
		// Only one photo stays the cover, so making 37 the cover clears the flag on photo 31.
		assertFalse(photo("31").get("cover").getAsBoolean());
		// Uploaded images are stored as /files/ followed by digits and .png.
		assertTrue(changed.get("image").getAsString().matches("/files/\\d+\\.png"));
	}

	@Test
	public void theWaitDialogStaysUpUntilTheEditedPhotoIsSaved() throws Exception {
		EditPhotoActivity edit = editNewestWith(deviceImage("new.png"));
		edit.findViewById(R.id.submitbtn).performClick();
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Ten-second wall-clock limit, so the loop fails instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (!edit.isFinishing()) {// one task at a time: the dialog stays up until the photo is saved
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			// Runs a single main-looper task per pass so that the dialog is checked between every
			// step. When the looper is idle, the loop sleeps so background work can post more
			// tasks.
			if (main.isIdle())
				Thread.sleep(10);
			else
				main.runOneTask();
		}
	}

	@Test
	public void teacherReplacesAPhotosImageWithAFileOutsideTheGallery() throws Exception {
		File picked = new File(Environment.getExternalStorageDirectory(), "Download/new.png");
		picked.getParentFile().mkdirs();
		// Copies a test image into Download and picks it by a file Uri rather than a content Uri.
		java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/standin/www/class1.png"), picked.toPath());
		EditPhotoActivity edit = editNewestWith(Uri.fromFile(picked));
		edit.findViewById(R.id.submitbtn).performClick();
		waitFor(edit::isFinishing);
		assertTrue(photo("37").get("image").getAsString().matches("/files/\\d+\\.png"));
	}

	/** The teacher edits the newest photo and picks another image. */
	private EditPhotoActivity editNewestWith(Uri picked) {
		AlbumActivity a = photos(NoticeTest.HEAD_TEACHER, 1);
		longPress(a, R.id.albumlistview, row(a, R.id.albumlistview, R.id.imagetime, NEWEST));
		a.findViewById(R.id.editbtn).performClick();
		EditPhotoActivity edit = open(EditPhotoActivity.class);
		clickTitleRight(edit);
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(picked));
		return edit;
	}

	@Test
	public void teacherDeletesAPhoto() {
		AlbumActivity a = photos(NoticeTest.HEAD_TEACHER, 1);
		longPress(a, R.id.albumlistview, row(a, R.id.albumlistview, R.id.imagetime, NEWEST));
		a.findViewById(R.id.delbtn).performClick();
		// The list still shows six, because the seventh photo moves up into the first page.
		waitFor(() -> !times(a).contains(NEWEST) && times(a).size() == 6);
		assertEquals(null, photo("37"));
		assertNotEquals(NEWEST, times(a).get(0));
	}

	@Test
	public void teacherDeletesThePhotosPickedInEditMode() {
		AlbumActivity a = photos(NoticeTest.HEAD_TEACHER, 1);
		clickTitleRight(a);// edit
		// In edit mode, tapping a photo's imagelayout marks it, and dellayout deletes what is
		// marked.
		row(a, R.id.albumlistview, R.id.imagetime, NEWEST).findViewById(R.id.imagelayout).performClick();
		a.findViewById(R.id.dellayout).performClick();
		waitFor(() -> photo("37") == null && !times(a).contains(NEWEST));
	}
}
