/*
 * Robolectric tests of sign-in, registration, password reset and the back key, driven through the
 * app's activities against a local server. Each test can seed and inspect that server's JSON data
 * through server.data. openLogin reaches the login screen the way a guest would. logIn fills the
 * form, submits it and waits for the waiting dialog to close. passCodeAndSetPassword walks both
 * register steps, reading the SMS code directly from server.data. Results are checked in the
 * activity result, saved preferences, toasts, the server's users and the app's local contacts
 * table.
 */
package com.fensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.fensalor.activitys.FensaLorActivity;
import com.fensalor.activitys.LoginActivity;
import com.fensalor.activitys.RegisterActivity;
import com.fensalor.activitys.SplashActivity;
import com.fensalor.activitys.studyactivity.GroupActivity;
import com.fensalor.db.DBHelper;
import com.fensalor.infos.UserInfo;
import com.fensalor.utils.Md5Util;
import com.fensalor.utils.PreferenceUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class AccountTest extends StandInTest {

	/** A guest (the splash had no working saved login) goes home → groups → 创建群组, which sends a guest to gotoLogin. */
	private LoginActivity openLogin() {
		// Advancing the main looper clock by five seconds runs the splash's delayed work before
		// the home screen is opened.
		Robolectric.buildActivity(SplashActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		open(FensaLorActivity.class).findViewById(R.id.moregrouplayout).performClick();
		open(GroupActivity.class).findViewById(R.id.title_right_button).performClick();
		return open(LoginActivity.class);
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** Clicks login and waits until its waiting dialog has closed. */
	private static void logIn(LoginActivity login, String phone, String password) {
		type(login.getWindow().getDecorView(), R.id.account_edittext, phone);
		type(login.getWindow().getDecorView(), R.id.password_edittext, password);
		login.findViewById(R.id.login_button).performClick();
		// The latest dialog is expected to be the login's waiting dialog. The wait ends once it is
		// dismissed, whether the login succeeded or failed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static JsonElement user(String phone) {
		// Linear scan of the server's users by userName. Returns null when no account has that
		// phone.
		for (JsonElement u : server.data.getAsJsonArray("users"))
			if (u.getAsJsonObject().get("userName").getAsString().equals(phone))
				return u;
		return null;
	}

	/** Phone → SMS code (read where the stand-in keeps it) → password and its repeat, on the register screen. */
	private static void passCodeAndSetPassword(RegisterActivity register, String phone, String password) {
		View first = register.getSupportFragmentManager().findFragmentByTag("0").getView();
		type(first, R.id.phone_edittext, phone);
		first.findViewById(R.id.getcode_button).performClick();
		// The code is created while the request is handled, so the test waits until the server has
		// recorded it under this phone before typing it.
		waitFor(() -> server.data.getAsJsonObject("validCodes").has(phone));
		type(first, R.id.validcode_edittext, server.data.getAsJsonObject("validCodes").get(phone).getAsString());
		first.findViewById(R.id.next_button).performClick();
		// The second step appears as the fragment tagged "1" once the code has been accepted.
		waitFor(() -> register.getSupportFragmentManager().findFragmentByTag("1") != null);
		Fragment second = register.getSupportFragmentManager().findFragmentByTag("1");
		type(second.getView(), R.id.password_edittext, password);
		// A repeat that differs by one character must first be refused with the mismatch toast.
		// Only then is the matching repeat submitted.
		type(second.getView(), R.id.repeatpassword_edittext, password + "x");
		second.getView().findViewById(R.id.submit_button).performClick();
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		type(second.getView(), R.id.repeatpassword_edittext, password);
		second.getView().findViewById(R.id.submit_button).performClick();
		// The register screen finishes once the password has been accepted.
		waitFor(register::isFinishing);
	}

	@Test
	public void aTeacherWithNoClassStillLogsIn() {
		// Replaces the server's class list with an empty array, so this teacher has no class.
		server.data.add("classes", new JsonArray());
		LoginActivity login = openLogin();
		login.findViewById(R.id.teacherbtn).performClick();
		logIn(login, "13800000003", "123456");
		// Work that follows the login keeps running after the dialog closes, so the test waits
		// until server.quietFor(300) holds before reading the result and the saved class id.
		waitFor(() -> server.quietFor(300));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("1", PreferenceUtils.getInstance().getLoginClassId());
	}

	@Test
	public void headTeacherLogsInAndTheirFirstClassIsSaved() {
		LoginActivity login = openLogin();
		// The parent button is tapped first, so the teacher role is the last one chosen before
		// login.
		login.findViewById(R.id.parentbtn).performClick();
		login.findViewById(R.id.teacherbtn).performClick();
		logIn(login, "13800000002", "123456");
		// The class name is saved after the dialog closes, so the test polls for it before
		// checking the result.
		waitFor(() -> "三年级二班".equals(PreferenceUtils.getInstance().getLoginClassName()));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		UserInfo user = (UserInfo) shadowOf(login).getResultIntent().getSerializableExtra("userinfo");
		assertEquals("102", user.getUserId());
		assertTrue(user.isTeacher());
	}

	@Test
	public void contactsAreStoredWithTheirNamesFirstLetterAsHeader() throws Exception {
		// the teacher's friends in the chat cloud: one named in Chinese, one starting with a digit
		EMChatManager.getInstance().login("fs103", "hx103pw", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		// Adds two contacts to that chat account and logs out again, so the contacts only reach
		// the app through its own login.
		EMContactManager.getInstance().addContact("李秀英", "");
		EMContactManager.getInstance().addContact("2号家长", "");
		EMChatManager.getInstance().logout(null);
		logIn(openLogin(), "13800000003", "123456");
		// A name starting with a digit gets the header #. The query orders rows by header, so #
		// comes before L.
		assertEquals("2号家长 #, 李秀英 L", headers());
	}

	/** The stored contacts' names and headers. */
	private static String headers() {
		// Reads the app's table named uers for only the two seeded names. Each row is returned as
		// name, a space, then header.
		Cursor c = new DBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery(
				"SELECT username || ' ' || header FROM uers WHERE username IN (?, ?) ORDER BY header", new String[] { "李秀英", "2号家长" });
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(c.getString(0));
		}
		c.close();
		return String.join(", ", rows);
	}

	@Test
	public void wrongPasswordShowsTheServersExceptionAndFreesTheScreen() {
		LoginActivity login = openLogin();
		logIn(login, "13800000003", "654321");
		// After a failed login the button is enabled again, and the server's error text is shown
		// as the toast.
		assertTrue(login.findViewById(R.id.login_button).isEnabled());
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyPasswordIsRefused() {
		LoginActivity login = openLogin();
		logIn(login, "13800000003", "");
		// The toast is the app's loginmessageisnull string, and the form stays usable.
		assertTrue(login.findViewById(R.id.login_button).isEnabled());
		assertEquals(login.getString(R.string.loginmessageisnull), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginWithTheServerStoppedShowsTheTimeoutAndStays() throws Exception {
		LoginActivity login = openLogin();
		// The port is read before stopping so that the restart in finally reuses it. The finally
		// block brings the server back even if the login step throws.
		int port = URI.create(server.url()).getPort();// the app keeps the address it read at start
		server.stop();
		try {
			logIn(login, "13800000003", "123456");
		} finally {
			server = StandInServer.start(port);
		}
		// With nothing listening, the app shows content_timeout, stays open and enables login
		// again.
		assertEquals(login.getString(R.string.content_timeout), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertTrue(login.findViewById(R.id.login_button).isEnabled());
	}

	@Test
	public void registerWithSmsCodeAndPassword() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.register).performClick();
		passCodeAndSetPassword(open(RegisterActivity.class), "13900000009", "abc123");
		// The server is expected to store the MD5 of the new password, so the check compares it
		// against Md5Util applied to the same text.
		assertEquals(Md5Util.GetMD5Code("abc123"), user("13900000009").getAsJsonObject().get("password").getAsString());
	}

	@Test
	public void resetForgottenPassword() {
		LoginActivity login = openLogin();
		login.findViewById(R.id.forget_password).performClick();
		passCodeAndSetPassword(open(RegisterActivity.class), "13800000004", "newpass");
		assertEquals(Md5Util.GetMD5Code("newpass"), user("13800000004").getAsJsonObject().get("password").getAsString());
	}

	@Test
	public void backTwiceClearsTheSavedLoginAndLeaves() {
		// a saved login whose password has since changed: the splash can't log in with it
		PreferenceUtils.init(RuntimeEnvironment.getApplication());
		// A saved login is written before openLogin, so the splash finds it and fails with it.
		PreferenceUtils.getInstance().saveLoginName("13800000004");
		PreferenceUtils.getInstance().saveLoginPassWord("oldpass");
		PreferenceUtils.getInstance().saveLoginType(2);
		LoginActivity login = openLogin();
		// The saved phone is filled into the login form.
		assertEquals("13800000004", ((EditText) login.findViewById(R.id.account_edittext)).getText().toString());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first back press does not leave. The second press finishes the screen and resets the
		// saved name and password to empty strings.
		assertFalse(login.isFinishing());
		login.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(login.isFinishing());
		assertEquals("", PreferenceUtils.getInstance().getLoginName());
		assertEquals("", PreferenceUtils.getInstance().getLoginPassWord());
	}
}
