/*
 * Checks the update offer when the backend reports a newer version. The overridden backendVersion
 * makes the backend answer "2", so the home screen offers an update by itself. From the user
 * centre, the offer downloads the package and starts the installer on it. waitForUpdateDialog
 * polls until the latest dialog is showing and has the update button.
 */
package com.prineren.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.prineren.security.constants.Constants;
import com.prineren.security.net.NetInterface;
import com.prineren.security.ui.MainActivity;
import com.prineren.security.ui.UserInfoActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VersionTest extends AppTestCase {
	@Override
	protected String backendVersion() {
		return "2";
	}

	private static Dialog waitForUpdateDialog() throws Exception {
		waitFor("update offer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog latest = ShadowDialog.getLatestDialog();
				// A dialog that isn't showing yet, or that lacks the update button, doesn't count.
				return latest != null && latest.isShowing() && latest.findViewById(R.id.btn_update_submit) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void homeOffersANewerVersion() throws Exception {
		signIn("zhangsan", "123456");
		start(MainActivity.class);
		Dialog offer = waitForUpdateDialog();
		assertTrue(((TextView) offer.findViewById(R.id.tv_update_info)).getText().length() > 0);
	}

	@Test
	public void userCentreDownloadsAndInstallsTheNewerVersion() throws Exception {
		signIn("zhangsan", "123456");
		final UserInfoActivity centre = start(UserInfoActivity.class);
		centre.findViewById(R.id.rl_versionInfo).performClick();
		waitForUpdateDialog().findViewById(R.id.btn_update_submit).performClick();
		// A one-element array lets the anonymous callable hand back the intent it found.
		final Intent[] install = new Intent[1];
		waitFor("installer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getNextStartedActivity consumes the intent, so it is kept as soon as it is
				// found.
				install[0] = shadowOf(centre).getNextStartedActivity();
				return install[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The installer must point at the APK saved under the local path, and that file's bytes
		// must equal what the server serves.
		File apk = new File(Constants.LOCAL_APK_PATH + Constants.APK_NAME);
		assertEquals(apk.getPath(), install[0].getData().getPath());
		File served = File.createTempFile("served", ".apk");
		NetInterface.download("https://www.security-server.example/bazh/files/security.apk", served);
		assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(apk.toPath()));
	}
}
