/*
 * Checks the notice list against the backend. The list must be newest first, and a deleted notice
 * must stay deleted after a full refetch. A change made on the server while a fetch is being
 * handled must arrive with the next fetch. Reading every notice must mark it read locally, on the
 * server and on the home icon. list() signs in, opens the list and waits for the expected number
 * of rows.
 */
package com.prineren.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Handler;
import android.widget.ListView;
import android.widget.TextView;

import com.prineren.security.constants.Constants;
import com.prineren.security.db.NoticeDao;
import com.prineren.security.entity.Notice;
import com.prineren.security.net.NetInterface;
import com.prineren.security.ui.MainActivity;
import com.prineren.security.ui.NoticeDetailActivity;
import com.prineren.security.ui.NoticeListActivity;
import com.prineren.security.utils.SharedPrefUtil;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NoticeTest extends AppTestCase {
	private NoticeListActivity list(final int count) throws Exception {
		signIn("zhangsan", "123456");
		final NoticeListActivity list = start(NoticeListActivity.class);
		waitForCount(list, count);
		return list;
	}

	/**
	 * Polls instead of checking once, since rows arrive after the backend answers; a null adapter
	 * means nothing has loaded yet.
	 */
	private static void waitForCount(NoticeListActivity list, final int count) throws Exception {
		final ListView lv = (ListView) list.findViewById(R.id.lv_list);
		waitFor(count + " notices", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
			}
		});
	}

	private static String titleAt(NoticeListActivity list, int position) {
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		return ((Notice) lv.getAdapter().getItem(position)).title;
	}

	@Test
	public void listIsNewestFirstAndADeletedNoticeStaysDeleted() throws Exception {
		NoticeListActivity list = list(3);
		assertEquals("本月考勤说明", titleAt(list, 0));
		assertEquals("关于加强夜间巡逻的通知", titleAt(list, 2));

		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		// A long press on row 0 opens a dialog whose btn_net_setting button removes that notice,
		// leaving 2 rows.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_net_setting).performClick();
		assertEquals(2, lv.getAdapter().getCount());

		// Fetched whole again through the new-notice broadcast, the deleted one stays away.
		SharedPrefUtil user = userTable();
		user.putString("last_get_noticelist_time", null);
		user.commit();
		// Reset so that an earlier "获取列表成功" toast can't satisfy the wait.
		ShadowToast.reset();
		list.sendBroadcast(new Intent("action_has_new_notice"));
		waitForToast("获取列表成功");
		waitForCount(list, 2);
		// After the former first row is deleted, "消防演练安排" leads the list.
		assertEquals("消防演练安排", titleAt(list, 0));
	}

	@Test
	public void aNoticeChangedWhileTheListIsFetchedComesWithTheNextFetch() throws Exception {
		NoticeListActivity list = list(3);
		// The receiver and the handler are taken by reflection so the test can start a fetch and
		// see its reply queued before the looper runs it.
		Field field = NoticeListActivity.class.getDeclaredField("receiver");
		field.setAccessible(true);
		BroadcastReceiver receiver = (BroadcastReceiver) field.get(list);
		field = NoticeListActivity.class.getDeclaredField("mHandler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(list);
		ShadowToast.reset();
		receiver.onReceive(list, new Intent("action_has_new_notice"));
		long end = System.currentTimeMillis() + 15000;
		// Polls without idling the main looper, so the reply sits queued as message 20 and the app
		// hasn't handled it yet.
		while (!handler.hasMessages(20) && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		// Read on another phone after the server answered, before the app handles the answer.
		NetInterface.post(Constants.HTTP_URL, Arrays.<NameValuePair>asList(new BasicNameValuePair("action",
				"readNotice"), new BasicNameValuePair("userId", "1"), new BasicNameValuePair("noticeId", "1")));
		Thread.sleep(1100);
		waitForToast("获取列表成功");

		ShadowToast.reset();
		receiver.onReceive(list, new Intent("action_has_new_notice"));
		waitForToast("获取列表成功");
		// The second fetch must bring notice 1's read state into the local table.
		assertEquals("1", new NoticeDao(app).queryByNoticeRealId("1").get(0).state);
	}

	@Test
	public void readingEveryNoticeMarksThemReadEverywhere() throws Exception {
		NoticeListActivity list = list(3);
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		for (int i = 0; i < 3; i++) {
			ShadowToast.reset();
			// Each click starts NoticeDetailActivity; building it from that intent leads to the
			// read toast and the local state "1".
			lv.performItemClick(null, i, i);
			Intent open = shadowOf(list).getNextStartedActivity();
			NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup().get();
			Notice notice = (Notice) lv.getAdapter().getItem(i);
			assertEquals(notice.title, ((TextView) detail.findViewById(R.id.tv_notice_title)).getText().toString());
			assertEquals("保安部", ((TextView) detail.findViewById(R.id.tv_notice_sender)).getText().toString());
			// The body is shown indented by eight spaces.
			assertEquals("        " + notice.content,
					((TextView) detail.findViewById(R.id.tv_notice_body)).getText().toString());
			waitForToast("通知已读成功");
			assertEquals("1", new NoticeDao(app).queryByNoticeId(notice.id).get(0).state);
		}
		// A lastTime of 1900 asks the backend for every notice, so all of them must now be read on
		// the server.
		JSONArray remote = new JSONObject(NetInterface.post(Constants.HTTP_URL, Arrays.<NameValuePair>asList(
				new BasicNameValuePair("action", "getNoticeList"), new BasicNameValuePair("userId", "1"),
				new BasicNameValuePair("lastTime", "1900-01-01 00:00:00")))).getJSONArray("value");
		for (int i = 0; i < remote.length(); i++) {
			assertEquals("1", remote.getJSONObject(i).getString("state"));
		}

		final MainActivity home = start(MainActivity.class);
		waitFor("notice icon", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// With nothing unread, the home icon returns to ic_notice.
				return HomeTest.backgroundOf(home.findViewById(R.id.ib_main_notice)) == R.drawable.ic_notice;
			}
		});
	}
}
