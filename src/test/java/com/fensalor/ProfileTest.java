/*
 * Drives the profile screens through their UI against the server's seeded data: class info for the
 * head teacher, personal info for a teacher and a parent, camera, gallery and crop for photos, the
 * notice toggle and the password change. Each scenario logs in afresh through startLoggedIn,
 * reaches a child screen by clicks, and builds that screen from the intent the app started, using
 * open. Results go back by hand: back() feeds a child's result code and intent to the activity
 * that started it. Server-side effects are read from server.data through clazz() and user().
 */
package com.fensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensalor.activitys.FensaLorActivity;
import com.fensalor.activitys.schoolactivity.ClipPictureActivity;
import com.fensalor.activitys.schoolactivity.EditClassInfoActivity;
import com.fensalor.activitys.schoolactivity.EditNameActivity;
import com.fensalor.activitys.schoolactivity.ModifyPassActivity;
import com.fensalor.activitys.schoolactivity.PersonalInfoActivity;
import com.fensalor.infos.ClassInfo;
import com.fensalor.utils.Md5Util;
import com.fensalor.utils.PreferenceUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends StandInTest {

	/**
	 * Main screen of the current scenario, set by classInfo() and personalInfo(); the rename test
	 * hands the class info result back to it.
	 */
	private FensaLorActivity main;

	/**
	 * The header values come from class 1 as seeded on the server for teacher 13800000002.
	 */
	@Test
	public void classInfoShowsNameLevelAndDeclaration() {
		EditClassInfoActivity info = classInfo();
		assertEquals("三年级二班", text(info, R.id.classname));
		assertEquals("3 级", text(info, R.id.dengji));
		assertEquals("团结 勤奋 求实 创新", text(info, R.id.declaration));
	}

	@Test
	public void aRenamedClassShowsOnTheSchoolTabAfterBack() {
		EditClassInfoActivity info = classInfo();
		// Saving waits for the edit screen to finish and passes its result back, so the class info
		// screen already shows the new name on the next line.
		save(edit(info, R.id.namelayout, "三年级三班"), info);
		assertEquals("三年级三班", text(info, R.id.classname));
		// The rename reaches the server as well as the screen.
		assertEquals("三年级三班", clazz().get("name").getAsString());
		// Pressing back on class info sets the result that back() then delivers to the main
		// screen.
		info.onBackPressed();
		back(info, main);
		// The school tab header redraws from the returned result without any further wait.
		assertEquals("三年级三班", text(main, R.id.classname));
	}

	@Test
	public void anEmptyDeclarationIsRefusedAndANewOneSaved() {
		EditClassInfoActivity info = classInfo();
		EditNameActivity name = edit(info, R.id.declarationlayout, "");
		// With an empty field the save button only shows a toast, so the screen stays open and the
		// same field can be filled in.
		name.mTitle.findViewById(R.id.title_right_button).performClick();
		assertEquals(name.getString(R.string.namenotallow), ShadowToast.getTextOfLatestToast());
		((EditText) name.findViewById(R.id.nameedit)).setText("快乐学习");
		save(name, info);
		assertEquals("快乐学习", text(info, R.id.declaration));
		// The class name stays as seeded, so saving the declaration does not overwrite the other
		// field on the server.
		assertEquals("三年级二班", clazz().get("name").getAsString());
		assertEquals("快乐学习", clazz().get("declaration").getAsString());
	}

	@Test
	public void aCameraPictureCroppedBecomesTheClassPhoto() throws Exception {
		EditClassInfoActivity info = classInfo();
		// The take-picture button in the head popup starts the camera intent, which names through
		// EXTRA_OUTPUT the file the app will read.
		Intent camera = choose(info, R.id.takepicbtn);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its picture where the app told it to
		picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// The result carries no data because the picture is already in the file named by
		// EXTRA_OUTPUT.
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		crop(info);
		// The upload is asynchronous; the class record's headImage turns into a server path
		// starting with /files/ once it is stored.
		waitFor(() -> clazz().get("headImage").getAsString().startsWith("/files/"));
		waitFor(() -> "班级头像已更新".equals(ShadowToast.getTextOfLatestToast()));
		// a tap on the class photo shows the cropped picture full screen
		ViewGroup layout = (ViewGroup) info.findViewById(R.id.personallayout);
		info.findViewById(R.id.headimg).performClick();
		// The full-screen view is the last child appended to personallayout, and it holds a bitmap
		// decoded from the cropped file.
		ImageView big = (ImageView) layout.getChildAt(layout.getChildCount() - 1);
		assertTrue(big.getVisibility() == View.VISIBLE && big.getDrawable() instanceof BitmapDrawable);
		info.onBackPressed();
		// The class info handed back on back press carries the same head image path the server
		// stored.
		ClassInfo returned = (ClassInfo) shadowOf(info).getResultIntent().getSerializableExtra("classinfo");
		assertEquals(clazz().get("headImage").getAsString(), returned.getHeadImage());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)// a missing file decodes to null, as on a device
	public void aTapOnTheClassPhotoBeforeAnyPictureIsTakenShowsAnEmptyView() {
		EditClassInfoActivity info = classInfo();
		ViewGroup layout = (ViewGroup) info.findViewById(R.id.personallayout);
		info.findViewById(R.id.headimg).performClick();
		assertEquals(View.VISIBLE, layout.getChildAt(layout.getChildCount() - 1).getVisibility());
	}

	/**
	 * Name and number are those of teacher 13800000002 as seeded.
	 */
	@Test
	public void myInfoShowsNicknameAndNumber() {
		PersonalInfoActivity me = personalInfo("13800000002", 1);
		assertEquals("李老师", text(me, R.id.personalname));
		assertEquals("13800000002", text(me, R.id.circlenumber));
	}

	@Test
	public void aGalleryPictureCroppedBecomesMyPhoto() throws Exception {
		PersonalInfoActivity me = personalInfo("13800000004", 2);
		// The picture is written to DCIM on external storage before the gallery returns it, as an
		// existing gallery file would be.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo1.png");
		picture(photo);
		Intent gallery = choose(me, R.id.takefromfile);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// A gallery pick returns the chosen picture as the data Uri of the result.
		shadowOf(me).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		crop(me);
		// mUserInfo is updated in place once the upload answers; the next line checks it matches
		// the server's own record.
		waitFor(() -> me.mUserInfo.getHeadPhotoUrl().startsWith("/files/"));
		assertEquals(user("13800000004").get("headPhotoUrl").getAsString(), me.mUserInfo.getHeadPhotoUrl());
	}

	@Test
	public void aPictureTurnedHalfWayKeepsItsShapeForCropping() throws Exception {
		PersonalInfoActivity me = personalInfo("13800000004", 2);
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo2.png");
		// The EXIF tag below says the pixels must be turned 180 degrees to display upright, which
		// keeps a 1200 x 1600 portrait a portrait.
		picture(photo);// 1200 x 1600, stored upside down
		ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
		exif.saveAttributes();
		shadowOf(me).receiveResult(choose(me, R.id.takefromfile), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The crop screen is built with external storage reported mounted, the same state crop()
		// sets.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ClipPictureActivity clip = open(ClipPictureActivity.class);
		ImageView shown = (ImageView) ((ViewGroup) clip.findViewById(R.id.id_clipImageLayout)).getChildAt(0);
		Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		// A portrait stays taller than wide after a half turn; the message gives the actual size
		// if it does not.
		assertTrue(bitmap.getWidth() + " x " + bitmap.getHeight(), bitmap.getHeight() > bitmap.getWidth());
	}

	@Test
	public void aParentChangesTheNicknameAndSeesIt() {
		PersonalInfoActivity me = personalInfo("13800000004", 2);
		EditNameActivity name = edit(me, R.id.namelayout, "小雨妈妈");
		// The edit screen opened from the nickname row carries this title.
		assertEquals("名称修改", text(name, R.id.title_name));
		save(name, me);
		assertEquals("小雨妈妈", user("13800000004").get("nickName").getAsString());
		assertEquals("小雨妈妈", text(me, R.id.personalname));
		// The full name is a separate field and is left unchanged by a nickname edit.
		assertEquals("陈丽", me.mUserInfo.getFullName());
	}

	@Test
	public void chatSoundAndVibrationToggle() {
		PersonalInfoActivity me = personalInfo("13800000002", 1);
		me.findViewById(R.id.allownotice).performClick();
		// Each click flips the stored flag between 1 and -1: the first click gives -1, the second
		// brings it back to 1.
		assertEquals(-1, PreferenceUtils.getInstance().getAllowFlag());
		me.findViewById(R.id.allownotice).performClick();
		assertEquals(1, PreferenceUtils.getInstance().getAllowFlag());
	}

	@Test
	public void aPasswordChangeNeedsTheSameRepeat() {
		// The modify-password screen is opened from the main screen's options menu rather than
		// from a view click.
		menu(startLoggedIn("13800000002", "123456", 1), R.id.menu_modifypass);
		ModifyPassActivity pass = open(ModifyPassActivity.class);
		((EditText) pass.findViewById(R.id.password_edittext)).setText("654321");
		((EditText) pass.findViewById(R.id.repeatpassword_edittext)).setText("654322");
		pass.findViewById(R.id.submit_button).performClick();
		// Mismatched entries are refused with a toast before anything is sent.
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		((EditText) pass.findViewById(R.id.repeatpassword_edittext)).setText("654321");
		pass.findViewById(R.id.submit_button).performClick();
		// The server keeps the MD5 of the password, so the check compares against Md5Util's hash
		// of the new one; the request is asynchronous, hence the wait.
		waitFor(() -> user("13800000002").get("password").getAsString().equals(Md5Util.GetMD5Code("654321")));
	}

	/** Head teacher: school tab → the class header → class info. */
	private EditClassInfoActivity classInfo() {
		main = startLoggedIn("13800000002", "123456", 1);
		main.findViewById(R.id.tab_school).performClick();
		// Waiting until the class name shows ensures the class data has loaded before the header
		// is clicked to open the class info screen.
		waitFor(() -> "三年级二班".equals(text(main, R.id.classname)));
		main.findViewById(R.id.personallayout).performClick();
		return open(EditClassInfoActivity.class);
	}

	/** The main screen's menu → my info. */
	private PersonalInfoActivity personalInfo(String phone, int type) {
		// type is the login type kept by startLoggedIn: 1 teacher, 2 parent.
		main = startLoggedIn(phone, "123456", type);
		menu(main, R.id.menu_personalinfo);
		return open(PersonalInfoActivity.class);
	}

	/** The main screen's options menu, one item chosen. */
	private static void menu(FensaLorActivity main, int item) {
		Menu menu = new RoboMenu(main);
		// onCreateOptionsMenu fills the RoboMenu, so findItem can return the item that
		// onOptionsItemSelected then handles.
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(item));
	}

	/** A row that opens EditNameActivity, its text replaced. */
	private static EditNameActivity edit(Activity from, int row, String value) {
		from.findViewById(row).performClick();
		EditNameActivity name = open(EditNameActivity.class);
		((EditText) name.findViewById(R.id.nameedit)).setText(value);
		return name;
	}

	/** Saves the edit, waits for it to close, then hands its result back. */
	private static void save(EditNameActivity name, Activity from) {
		name.mTitle.findViewById(R.id.title_right_button).performClick();
		// Saving goes through the server, so the screen only finishes after the reply; back()
		// needs the result code set by then.
		waitFor(name::isFinishing);
		back(name, from);
	}

	/** The head text's popup, a button in it clicked: gives the intent started for the picture. */
	private static Intent choose(Activity from, int button) {
		from.findViewById(R.id.headtext).performClick();
		// The popup is not an activity, so its content view is read from the last popup window
		// Robolectric recorded.
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(button).performClick();
		// getNextStartedActivity removes the intent from the queue, so the caller gets each
		// started intent once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The crop screen the app opened: "use" pressed, its result handed back. */
	private static void crop(Activity from) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ClipPictureActivity clip = open(ClipPictureActivity.class);
		clip.mTitle.findViewById(R.id.title_right_button).performClick();
		waitFor(clip::isFinishing);
		back(clip, from);
	}

	private static void back(Activity child, Activity parent) {
		// receiveResult finds the request code from the intent the child was started with, so the
		// parent handles it in onActivityResult as if the child had returned.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** A picture as a camera or the gallery would keep it. */
	private static void picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		// 1200 x 1600 matches the size the half-turn test relies on for portrait shape.
		BufferedImage image = new BufferedImage(1200, 1600, BufferedImage.TYPE_INT_RGB);
		// Squares of 100 pixels alternate between two colours; pixel (150, 30) gives 1 + 0 = 1,
		// odd, so it takes the second colour.
		for (int y = 0; y < 1600; y++)
			for (int x = 0; x < 1200; x++)
				image.setRGB(x, y, (x / 100 + y / 100) % 2 == 0 ? 0x2E8BD8 : 0xFFC107);
		// ImageIO.write returns false when no PNG writer is found, which would leave the file
		// missing.
		assertTrue(ImageIO.write(image, "png", file));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static JsonObject clazz() {
		// Linear search of the seeded classes for clazzId "1"; it reads the live data, so edits
		// made by the app show up here.
		for (JsonElement e : server.data.getAsJsonArray("classes"))
			if (e.getAsJsonObject().get("clazzId").getAsString().equals("1"))
				return e.getAsJsonObject();
		// Missing class 1 fails the test rather than returning null.
		throw new AssertionError("no class 1");
	}

	/**
	 * The server's user record for the given phone, used to read stored nickName, headPhotoUrl and
	 * password.
	 */
	private static JsonObject user(String phone) {
		return server.user("userName", phone);
	}
}
