package com.fensalor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.fensalor.activitys.FensaLorActivity;
import com.fensalor.activitys.FensaLorApplication;
import com.fensalor.activitys.SplashActivity;
import com.fensalor.utils.PreferenceUtils;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** Runs the app under Robolectric against one stand-in server on 127.0.0.1, reseeded for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	protected static StandInServer server;

	@Before
	public void startServer() throws Exception {
		if (server == null) {
			server = StandInServer.start(0);
			System.setProperty("fensalor.url", server.url());
		}
		server.reset();
		Field prefs = PreferenceUtils.class.getDeclaredField("mPreferenceUtils");
		prefs.setAccessible(true);
		prefs.set(null, null);
		FensaLorApplication.isLoaded = false;
	}

	/** Lets replies still on their way reach this test's screens rather than the next test's. */
	@After
	public void drainReplies() {
		waitFor(() -> server.quietFor(300));
	}

	/** Idles the main looper until the condition holds, letting worker threads answer meanwhile. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** The splash logs in with the saved account (type 0 school master, 1 teacher, 2 parent) and opens the main screen. */
	protected FensaLorActivity startLoggedIn(String phone, String password, int type) {
		return startLoggedIn(phone, password, type, "1");
	}

	/** As above, with the class id the login saved (the school master's is ""). */
	protected FensaLorActivity startLoggedIn(String phone, String password, int type, String classId) {
		PreferenceUtils.init(RuntimeEnvironment.getApplication());
		PreferenceUtils.getInstance().saveLoginName(phone);
		PreferenceUtils.getInstance().saveLoginPassWord(password);
		PreferenceUtils.getInstance().saveLoginType(type);
		PreferenceUtils.getInstance().saveLoginClassId(classId);
		Robolectric.buildActivity(SplashActivity.class).setup();
		waitFor(() -> FensaLorApplication.isLoaded && started() != null);
		return Robolectric.buildActivity(FensaLorActivity.class, started()).setup().get();
	}

	/** The intent the app started last, or null. */
	protected static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	/** Builds the activity the app started last, with the intent it was given. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T open(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " but got " + intent,
				intent != null && type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
