/*
 * Checks how the app opens. The launcher intent goes to LoginActivity, which runs under the test's
 * application, shows its fields and starts nothing. A user who has already signed in is sent
 * straight to MainActivity when the login screen opens again.
 */
package com.prineren.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prineren.security.ui.LoginActivity;
import com.prineren.security.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestCase {
	@Test
	public void launcherOpensLoginInsideTheApplication() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertSame(app, login.getApplication());
		for (int id : new int[] { R.id.etuser, R.id.etpassword, R.id.btn_login, R.id.cb_remember_pwd, R.id.cb_regist }) {
			assertNotNull(login.findViewById(id));
		}
		// With no stored sign-in, the login screen starts no other activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void signedInUserGoesStraightToHome() throws Exception {
		assertEquals(MainActivity.class.getName(), signIn("zhangsan", "123456").getComponent().getClassName());
		// A second login screen finds the stored sign-in and forwards at once.
		Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
