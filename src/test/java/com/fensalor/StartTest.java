/*
 * Checks that the splash screen logs in with the saved teacher account, stores user 103 as the
 * application's user, and opens the main screen with its first tab showing.
 */
package com.fensalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensalor.activitys.FensaLorActivity;
import com.fensalor.activitys.FensaLorApplication;

import org.junit.Test;

public class StartTest extends StandInTest {

	@Test
	public void splashLogsInWithTheSavedAccountAndOpensTheHomeTab() {
		FensaLorActivity main = startLoggedIn("13800000003", "123456", 1);
		assertEquals("103", FensaLorApplication.getInstance().getUserInfo().getUserId());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0").isVisible());
	}
}
