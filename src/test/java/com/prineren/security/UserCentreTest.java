/*
 * Covers the user centre and the screens it opens: profile fields, avatar and version, the about
 * page, password change, attendance history and sign-out. userCentre signs in before starting
 * UserInfoActivity, and changePwd fills and submits the password form. check posts an attendance
 * record for user 1 straight to the backend, so the attendance screen has records for today.
 */
package com.prineren.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prineren.security.constants.Constants;
import com.prineren.security.entity.Attendance;
import com.prineren.security.net.NetInterface;
import com.prineren.security.ui.AboutActivity;
import com.prineren.security.ui.AttendanceActivity;
import com.prineren.security.ui.ChangePwdActivity;
import com.prineren.security.ui.LoginActivity;
import com.prineren.security.ui.MainActivity;
import com.prineren.security.ui.UserInfoActivity;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserCentreTest extends AppTestCase {
	private UserInfoActivity userCentre() throws Exception {
		signIn("zhangsan", "123456");
		return start(UserInfoActivity.class);
	}

	@Test
	public void profileShowsNameCodeAvatarAndVersion() throws Exception {
		final UserInfoActivity centre = userCentre();
		// The name and code land in the labels tv_grade and tv_name, in that order.
		assertEquals("张三", TaskTest.text(centre, R.id.tv_grade));
		assertEquals("BA001", TaskTest.text(centre, R.id.tv_name));
		assertEquals("1.0", TaskTest.text(centre, R.id.tv_version));
		// The avatar loads asynchronously and is awaited until a drawable is set.
		waitFor("avatar", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((ImageView) centre.findViewById(R.id.civ_user_avatar)).getDrawable() != null;
			}
		});

		centre.findViewById(R.id.rl_versionInfo).performClick();
		// With the default backendVersion the check answers up to date; VersionTest overrides it
		// to get an update offer instead.
		waitForToast("当前已是最新版本");

		centre.findViewById(R.id.rl_appInfo).performClick();
		Intent open = shadowOf(centre).getNextStartedActivity();
		Activity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
		assertEquals("版本 1.0", TaskTest.text(about, R.id.tv_version));
		assertEquals(about.getString(R.string.text_about), TaskTest.text(about, R.id.tv_content));
	}

	private ChangePwdActivity changePwd(String oldPwd, String newPwd) {
		ChangePwdActivity change = start(ChangePwdActivity.class);
		((EditText) change.findViewById(R.id.et_oldPassword)).setText(oldPwd);
		((EditText) change.findViewById(R.id.et_newPassword)).setText(newPwd);
		((EditText) change.findViewById(R.id.et_newPassword2)).setText(newPwd);
		change.findViewById(R.id.button).performClick();
		return change;
	}

	@Test
	public void passwordChangeIsCheckedAndOnlyTheNewOneSignsIn() throws Exception {
		// The click is only fired; each changePwd call starts ChangePwdActivity itself.
		userCentre().findViewById(R.id.rl_cgpwd).performClick();
		changePwd("111111", "abcdef");
		// A wrong old password and a too-short new one are each refused at once with their own
		// toast.
		assertEquals("原始密码错误", ShadowToast.getTextOfLatestToast());
		changePwd("123456", "abc");
		assertEquals("密码长度大于6", ShadowToast.getTextOfLatestToast());

		ChangePwdActivity change = changePwd("123456", "abcdef");
		waitForToast("修改密码成功");
		assertEquals(LoginActivity.class.getName(),
				shadowOf(change).getNextStartedActivity().getComponent().getClassName());
		// A successful change opens sign-in and clears the stored user id.
		assertNull(userTable().getString("userId", null));

		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.etuser)).setText("zhangsan");
		((EditText) login.findViewById(R.id.etpassword)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The old password is now refused, and only the new one signs in to MainActivity.
		waitForToast("密码错误");
		assertEquals(MainActivity.class.getName(), signIn("zhangsan", "abcdef").getComponent().getClassName());
	}

	/**
	 * Posts one check with fixed coordinates; only the kind and the time vary between calls.
	 */
	private static void check(String kind, String time) {
		NetInterface.post(Constants.HTTP_URL, Arrays.<NameValuePair>asList(new BasicNameValuePair("action",
				"checkAttendance"), new BasicNameValuePair("userId", "1"), new BasicNameValuePair("kind", kind),
				new BasicNameValuePair("time", time), new BasicNameValuePair("lng", "116.39"),
				new BasicNameValuePair("lat", "39.91")));
	}

	@Test
	public void attendanceShowsTheDaysChecksDayByDay() throws Exception {
		UserInfoActivity centre = userCentre();
		// Today's date in the format of the time string, so both checks fall on today.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// Checks at 09:30:00 and 18:00:00: the first shows as late and the second as normal.
		check("1", today + " 09:30:00");
		check("2", today + " 18:00:00");
		centre.findViewById(R.id.rl_my_order).performClick();
		AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class,
				shadowOf(centre).getNextStartedActivity()).setup().get();
		final View body = attendance.findViewById(R.id.rl_body);
		final ListView checks = (ListView) attendance.findViewById(R.id.lv_list);
		// The body shows and the list fills only after the fetch, so both conditions are polled
		// together.
		waitFor("today's checks", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return body.getVisibility() == View.VISIBLE && checks.getAdapter().getCount() == 2;
			}
		});
		View first = checks.getAdapter().getView(0, null, checks);
		assertEquals("09:30:00", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("上班签到", ((TextView) first.findViewById(R.id.tv_kind)).getText().toString());
		assertEquals("迟到", ((TextView) first.findViewById(R.id.tv_state)).getText().toString());
		assertEquals("正常", ((Attendance) checks.getAdapter().getItem(1)).state);
		// lv_img holds 2 entries, matching the two checks.
		assertEquals(2, ((ListView) attendance.findViewById(R.id.lv_img)).getAdapter().getCount());

		// Stepping back one day hides the body because that day has no checks; stepping forward
		// shows it again, with today's date in tv_time.
		attendance.findViewById(R.id.ib_left).performClick();
		waitFor("yesterday", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return body.getVisibility() == View.GONE;
			}
		});
		attendance.findViewById(R.id.ib_right).performClick();
		waitFor("today again", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return body.getVisibility() == View.VISIBLE;
			}
		});
		assertTrue(TaskTest.text(attendance, R.id.tv_time).startsWith(today));
	}

	@Test
	public void signOutOpensSignInAndARestartStaysThere() throws Exception {
		UserInfoActivity centre = userCentre();
		centre.findViewById(R.id.tv_logout).performClick();
		// Sign-out finishes the centre and starts sign-in; a later sign-in screen starts nothing,
		// so the user is no longer kept.
		assertTrue(centre.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		LoginActivity restart = start(LoginActivity.class);
		assertNull(shadowOf(restart).getNextStartedActivity());
	}
}
