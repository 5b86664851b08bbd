/*
 * Starts a backend process before each test. After each test it stops that process and resets
 * statics the app keeps across Robolectric's per-test applications. Subclasses drive screens with
 * signIn and start, and poll with waitFor, which idles the main looper between checks so replies
 * posted to it get handled. backendVersion goes to the backend on its command line, so a subclass
 * overriding it changes the version the server reports.
 */
package com.prineren.security;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.prineren.security.db.DatabaseHelper;
import com.prineren.security.photo.util.Bimp;
import com.prineren.security.ui.LoginActivity;
import com.prineren.security.ui.MainActivity;
import com.prineren.security.utils.SharedPrefUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against a fresh stand-in backend (stubs/server/Backend.java) for
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	private Process backend;
	protected TrackApplication app;

	/** The newest versionCode the backend offers. */
	protected String backendVersion() {
		return "1";
	}

	@Before
	public void startBackend() throws Exception {
		app = (TrackApplication) RuntimeEnvironment.getApplication();
		// Launches the single-file source with the JDK running the tests; error output is merged
		// so the readiness line is read from one stream.
		backend = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/server/Backend.java", backendVersion()).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(backend.getInputStream(), "UTF-8"));
		String line;
		// Reads until the listening line; end of stream means the process quit first, which the
		// assert below reports.
		while ((line = out.readLine()) != null && !line.startsWith("Backend listening")) {
		}
		assertTrue("backend did not start", line != null);
	}

	protected void killBackend() throws InterruptedException {
		backend.destroy();
		// destroy only asks the process to end; waitFor blocks until it has.
		backend.waitFor();
	}

	@After
	public void stopBackend() throws Exception {
		killBackend();
		// The app's process-wide statics outlive Robolectric's per-test application.
		DatabaseHelper.getHelper(app).close();
		setStatic(DatabaseHelper.class, "instance", null);
		setStatic(TrackApplication.class, "locationManager", null);
		setStatic(MainActivity.class, "startTraceListener", null);
		setStatic(MainActivity.class, "stopTraceListener", null);
		setStatic(MainActivity.class, "entityListener", null);
		setStatic(MainActivity.class, "isRegister", false);
		setStatic(MainActivity.class, "pm", null);
		setStatic(MainActivity.class, "wakeLock", null);
		MonitorService.isCheck = false;
		MonitorService.isRunning = false;
		// Bimp's list is static too, so without this, chosen images would carry into the next
		// test.
		Bimp.tempSelectBitmap.clear();
	}

	private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		// setAccessible lets this write the field whatever its access modifier.
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs the main looper until the condition holds (the app's requests answer on it). */
	protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Allows the condition 15 seconds; after that, the assert fails the test and names what
		// was awaited.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			// The pause lets other threads post to the looper before the next idle.
			Thread.sleep(20);
		}
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor("toast " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Only the latest toast is compared, so tests reset ShadowToast first when the
				// same text may already have been shown.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected SharedPrefUtil userTable() {
		return new SharedPrefUtil(app, "user_table");
	}

	/** Signs in through LoginActivity as a user would and returns the intent it starts. */
	protected Intent signIn(String userName, String password) throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etuser)).setText(userName);
		((EditText) login.findViewById(R.id.etpassword)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitFor("sign-in", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The login screen finishing is taken as the end of sign-in; the activity it
				// started is then read from it.
				return login.isFinishing();
			}
		});
		return shadowOf(login).getNextStartedActivity();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}
}
