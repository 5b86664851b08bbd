/*
 * Covers sign-in and sign-up through LoginActivity and RegistActivity. A successful sign-in stores
 * the user's fields and clears the saved list timestamps, while a missing name, a refused password
 * or an unreachable backend each end in a toast. An application is refused for mismatched
 * passwords and accepted only once for a name. fillApplication fills every field of the form, and
 * waitForPanel waits for the answer panel that replaces the form body.
 */
package com.prineren.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.prineren.security.ui.LoginActivity;
import com.prineren.security.ui.MainActivity;
import com.prineren.security.ui.RegistActivity;
import com.prineren.security.utils.SharedPrefUtil;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestCase {
	@Test
	public void signInKeepsTheUserAndStartsAfreshForNewLists() throws Exception {
		SharedPrefUtil before = userTable();
		// Timestamps set far in the future mark earlier fetches; both must be gone after sign-in.
		before.putString("last_get_task_list_time", "2099-01-01 00:00:00");
		before.putString("last_get_noticelist_time", "2099-01-01 00:00:00");
		before.commit();

		assertEquals(MainActivity.class.getName(), signIn("zhangsan", "123456").getComponent().getClassName());
		SharedPrefUtil user = userTable();
		assertEquals("1", user.getString("userId", null));
		assertEquals("张三", user.getString("userName", null));
		assertEquals("BA001", user.getString("userCode", null));
		// The stored password is a fixed hex string, not the typed text.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", user.getString("userPwd", null));
		// A new sign-in empties the local tables, so the lists are fetched whole again.
		assertNull(user.getString("last_get_task_list_time", null));
		assertNull(user.getString("last_get_noticelist_time", null));
	}

	@Test
	public void emptyNameAndRefusedPasswordAreTold() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.btn_login).performClick();
		// The empty-name refusal is read from the latest toast at once, without waiting.
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.etuser)).setText("zhangsan");
		((EditText) login.findViewById(R.id.etpassword)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("密码错误");
		// A wrong password keeps the sign-in screen open.
		assertTrue(!login.isFinishing());
	}

	@Test
	public void signInWithoutAnAnswerIsTold() throws Exception {
		killBackend();
		LoginActivity login = start(LoginActivity.class);
		((EditText) login.findViewById(R.id.etuser)).setText("zhangsan");
		((EditText) login.findViewById(R.id.etpassword)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("返回登录数据异常");
		// With no answer from the backend, no user id is stored.
		assertNull(userTable().getString("userId", null));
	}

	private RegistActivity fillApplication(String userName, String second) {
		RegistActivity regist = start(RegistActivity.class);
		((EditText) regist.findViewById(R.id.edit_username)).setText(userName);
		((EditText) regist.findViewById(R.id.edit_pwd)).setText("abc123");
		((EditText) regist.findViewById(R.id.edit_second_pwd)).setText(second);
		((EditText) regist.findViewById(R.id.edit_user_realname)).setText("王五");
		((EditText) regist.findViewById(R.id.edit_id_card)).setText("110101199001011234");
		((EditText) regist.findViewById(R.id.edit_tel)).setText("13812345678");
		regist.findViewById(R.id.rb_full_time).performClick();
		return regist;
	}

	private void waitForPanel(final RegistActivity regist, final int panel) throws Exception {
		waitFor("panel", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Polls until the given panel is visible; only then is the form body checked to be
				// gone.
				return regist.findViewById(panel).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(View.GONE, regist.findViewById(R.id.ll_regist_body).getVisibility());
	}

	@Test
	public void applicationIsCheckedThenTakenOnceForAName() throws Exception {
		RegistActivity mismatch = fillApplication("wangwu", "abc124");
		mismatch.findViewById(R.id.bt_submit).performClick();
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

		RegistActivity first = fillApplication("wangwu", "abc123");
		first.findViewById(R.id.bt_submit).performClick();
		// The first application for the name succeeds.
		waitForPanel(first, R.id.rl_submit_success);

		RegistActivity second = fillApplication("wangwu", "abc123");
		second.findViewById(R.id.bt_submit).performClick();
		// The same name again lands on the fail panel, so a name is taken only once.
		waitForPanel(second, R.id.rl_submit_fail);
	}
}
