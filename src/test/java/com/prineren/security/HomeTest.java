/*
 * Tests the home screen after sign-in: its grids, the notice icon and the clock-in button. It also
 * tests clocking in and out with a simulated GPS fix, checked against the backend's attendance
 * list, and a clock-out that the backend refuses. Further tests cover a trial limit that closes
 * the screen, tracking that starts with the session, and a wake lock that follows the screen.
 * home() signs in first, so MainActivity starts with a stored user.
 */
package com.prineren.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.prineren.security.constants.Constants;
import com.prineren.security.net.NetInterface;
import com.prineren.security.ui.MainActivity;
import com.prineren.security.ui.TaskListActivity;
import com.prineren.security.utils.SharedPrefUtil;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

public class HomeTest extends AppTestCase {
	/**
	 * Identifies a view's background by the drawable resource Robolectric records it was created
	 * from.
	 */
	static int backgroundOf(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private MainActivity home() throws Exception {
		signIn("zhangsan", "123456");
		return start(MainActivity.class);
	}

	@Test
	public void homeShowsGridsUnreadNoticesAndOpensATaskState() throws Exception {
		final MainActivity home = home();
		waitFor("notices fetched", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The icon changes to ic_notice_new once fetched notices include unread ones;
				// polling covers the request's round trip.
				return backgroundOf(home.findViewById(R.id.ib_main_notice)) == R.drawable.ic_notice_new;
			}
		});
		GridView states = (GridView) home.findViewById(R.id.nsd_mode1);
		assertEquals(4, states.getAdapter().getCount());
		assertEquals(5, ((GridView) home.findViewById(R.id.nsg_mode2)).getAdapter().getCount());
		assertEquals(R.drawable.sign, backgroundOf(home.findViewById(R.id.civ_main_clock_in)));

		// Position 1 is expected to become the taskState extra asserted below.
		states.performItemClick(null, 1, 1);
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(TaskListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(1, list.getIntExtra("taskState", -1));
	}

	@Test
	public void clockInAndOutWithAndroidsPosition() throws Exception {
		final MainActivity home = home();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(116.39);
		location.setLatitude(39.91);
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
		// Idling lets the app receive the simulated fix before Lng is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(116.39, TrackApplication.Lng, 1e-9);

		home.findViewById(R.id.civ_main_clock_in).performClick();
		waitForToast("签到成功");
		assertEquals(R.drawable.sign_out, backgroundOf(home.findViewById(R.id.civ_main_clock_in)));
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		// Queries the backend directly for user 1's attendance on today's date, so the test checks
		// what was stored and not just the screen.
		JSONObject check = new JSONObject(NetInterface.post(Constants.HTTP_URL, Arrays.<NameValuePair>asList(
				new BasicNameValuePair("action", "getAttendanceList"), new BasicNameValuePair("userId", "1"),
				new BasicNameValuePair("date", today)))).getJSONArray("value").getJSONObject(0);
		// The first record's kind and coordinates must match the clock-in and the simulated fix.
		assertEquals("1", check.getString("kind"));
		assertEquals("116.39", check.getString("lng"));
		assertEquals("39.91", check.getString("lat"));

		home.findViewById(R.id.civ_main_clock_in).performClick();
		waitForToast("签退成功");
		assertEquals(R.drawable.sign, backgroundOf(home.findViewById(R.id.civ_main_clock_in)));
	}

	@Test
	public void checkTheBackendRefusesIsTold() throws Exception {
		MainActivity home = home();
		SharedPrefUtil user = userTable();
		// Marks the user as clocked in locally while the backend has no clock-in, so the click
		// asks to clock out and the backend refuses.
		user.putBoolean("if_attendance", true);
		user.commit();
		home.findViewById(R.id.civ_main_clock_in).performClick();
		waitForToast("尚未签到");
		// The local flag stays set after the refusal.
		assertTrue(userTable().getBoolean("if_attendance", false));
	}

	@Test
	public void limitSetAtSignInEndsTheScreen() throws Exception {
		signIn("zhangsan", "123456");
		SharedPrefUtil user = userTable();
		// A limit one second in the past has already expired when the screen opens.
		user.putLong("LimitDate", System.currentTimeMillis() - 1000);
		user.commit();
		MainActivity home = start(MainActivity.class);
		waitForToast("测试版本试用结束");
		// The screen shows the toast first and finishes only after the looper's clock moves on,
		// here by 10 seconds.
		assertFalse(home.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(home.isFinishing());
	}

	@Test
	public void trackingRunsForTheSignedInUser() throws Exception {
		home();
		assertTrue(app.getClient().isStarted());
		assertEquals("1", app.getEntityName());
		assertEquals(MonitorService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertTrue(MonitorService.isCheck && MonitorService.isRunning);

		// Screen off must take a wake lock and screen on must release it; each broadcast is
		// handled only when the looper idles.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}
}
