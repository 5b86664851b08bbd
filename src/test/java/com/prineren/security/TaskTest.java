/*
 * Exercises the task list and its two detail screens. taskList builds a TaskListActivity, switches
 * to the routine or police tab and waits until the adapter holds the expected count; taskAt,
 * openTask and text are shared with the other test classes to reach rows, open a row's detail and
 * read labels. The tests cover tab contents, new and state marks, deletion, refetching on the
 * new-task broadcast, accepting and refusing tasks and the local TaskDao state that follows, the
 * police detail's map markers, and full-screen viewing of a done task's photos.
 */
package com.prineren.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.prineren.security.constants.Constants;
import com.prineren.security.db.TaskDao;
import com.prineren.security.entity.Task;
import com.prineren.security.net.NetInterface;
import com.prineren.security.ui.TaskListActivity;
import com.prineren.security.ui.TaskNormalDetailActivity;
import com.prineren.security.ui.TaskPoliceDetailActivity;
import com.prineren.security.ui.ZoomImageViewActivity;
import com.prineren.security.utils.SharedPrefUtil;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TaskTest extends AppTestCase {
	/**
	 * Tab positions in the category grid, passed as both position and id when clicked.
	 */
	static final int ROUTINE = 0, POLICE = 1;

	static TaskListActivity taskList(Intent intent, int tab, final int count) throws Exception {
		// The intent is passed through so a caller can add extras such as taskState to filter the
		// list.
		TaskListActivity list = Robolectric.buildActivity(TaskListActivity.class, intent).setup().get();
		((GridView) list.findViewById(R.id.gv_task_main_category)).performItemClick(null, tab, tab);
		final ListView lv = (ListView) list.findViewById(R.id.lv_task_main);
		waitFor(count + " tasks", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// A null adapter means the list hasn't loaded yet; the wait ends only at the exact
				// count.
				return lv.getAdapter() != null && lv.getAdapter().getCount() == count;
			}
		});
		return list;
	}

	static Task taskAt(TaskListActivity list, int position) {
		return (Task) ((ListView) list.findViewById(R.id.lv_task_main)).getAdapter().getItem(position);
	}

	/** Opens the task from the list as a user taps it and builds the detail it starts. */
	static Activity openTask(TaskListActivity list, String realId) {
		ListView lv = (ListView) list.findViewById(R.id.lv_task_main);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Rows are matched by realId, so callers don't depend on row order.
			if (realId.equals(taskAt(list, i).realId)) {
				lv.performItemClick(null, i, i);
				Intent detail = shadowOf(list).getNextStartedActivity();
				// The detail class is read from the started intent: a class name ending in
				// NormalDetailActivity gets the normal detail, and any other gets the police one.
				Class<? extends Activity> cls = detail.getComponent().getClassName().endsWith("NormalDetailActivity")
						? TaskNormalDetailActivity.class : TaskPoliceDetailActivity.class;
				return Robolectric.buildActivity(cls, detail).setup().get();
			}
		}
		// Reached only when no row carries the id, which fails the test.
		throw new AssertionError("no task " + realId);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private TaskListActivity signedInList(int tab, int count) throws Exception {
		signIn("zhangsan", "123456");
		return taskList(new Intent(), tab, count);
	}

	@Test
	public void listShowsTabsStatesNewMarksAndDeletes() throws Exception {
		TaskListActivity list = signedInList(ROUTINE, 2);
		ListView lv = (ListView) list.findViewById(R.id.lv_task_main);
		// On the routine tab, 102 comes first and row 1 is a new task that shows its icon and new
		// label.
		assertEquals("102", taskAt(list, 0).realId);
		View fresh = lv.getAdapter().getView(1, null, lv);
		assertEquals(View.VISIBLE, fresh.findViewById(R.id.iv_task_icon).getVisibility());
		assertEquals("新任务", ((TextView) fresh.findViewById(R.id.tv_task_state)).getText().toString());

		((GridView) list.findViewById(R.id.gv_task_main_category)).performItemClick(null, POLICE, POLICE);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("203", taskAt(list, 0).realId);

		// An extra taskState of 1 narrows the police list to one row, 203.
		TaskListActivity ongoing = taskList(new Intent().putExtra("taskState", 1), POLICE, 1);
		assertEquals("203", taskAt(ongoing, 0).realId);

		// A long press on row 0 opens a dialog, and its btn_net_setting button deletes the row,
		// leaving 2 of 3.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_net_setting).performClick();
		assertEquals(2, lv.getAdapter().getCount());
		SharedPrefUtil user = userTable();
		// Clearing the last fetch time makes the next fetch ask for the whole list again.
		user.putString("last_get_task_list_time", null);
		user.commit();
		// Toasts are reset so the count below covers only the two fetch toasts.
		ShadowToast.reset();
		list.sendBroadcast(new Intent("action_has_new_task"));
		// Both open lists fetch again.
		waitFor("both lists fetched", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.shownToastCount() == 2;
			}
		});
		// The refetched list still has 2 rows, now starting with 201.
		assertEquals("获取列表成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("201", taskAt(list, 0).realId);
	}

	@Test
	public void policeTaskShowsItsMapAndIsAccepted() throws Exception {
		TaskListActivity list = signedInList(POLICE, 3);
		Activity detail = openTask(list, "201");
		// The grade label carries a trailing space.
		assertEquals("紧急 ", text(detail, R.id.tv_task_grade));
		assertEquals("警情任务", text(detail, R.id.tv_task_catgrey));
		assertEquals(taskAt(list, 1).content, text(detail, R.id.tv_task_body));
		TextureMapView map = (TextureMapView) detail.findViewById(R.id.baidumap);
		// Two overlays are on the map; the first is a marker at latitude 39.918, and the map is
		// centred on the same latitude.
		assertEquals(2, map.getMap().getOverlays().size());
		assertEquals(39.918, ((MarkerOptions) map.getMap().getOverlays().get(0)).getPosition().latitude, 1e-9);
		assertEquals(39.918, map.getMap().getMapStatus().target.latitude, 1e-9);

		detail.findViewById(R.id.btAccept).performClick();
		waitForToast("接受任务成功");
		// Accepting hides the accept button, shows submit, and stores state "1" for the task
		// locally.
		assertEquals(View.GONE, detail.findViewById(R.id.btAccept).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_submit).getVisibility());
		assertEquals("1", new TaskDao(app).queryByTaskRealId("201").get(0).state);
	}

	/**
	 * Opens the refusal dialog and taps the reason at the given row; the dialog is found as the
	 * latest one shown.
	 */
	private static void refuseWith(Activity detail, int reason) {
		detail.findViewById(R.id.btRefuse).performClick();
		ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_refuse_main);
		reasons.performItemClick(null, reason, reason);
	}

	@Test
	public void refusalKeepsItsReasonAndARefusedOneIsTold() throws Exception {
		TaskListActivity list = signedInList(POLICE, 3);
		Activity detail = openTask(list, "201");
		// Taken by someone else meanwhile: the backend refuses, and says why.
		NetInterface.post(Constants.HTTP_URL, Arrays.<NameValuePair>asList(new BasicNameValuePair("action",
				"acceptTask"), new BasicNameValuePair("userId", "1"), new BasicNameValuePair("taskId", "201")));
		// The accept was posted straight to the backend as user 1, so 201 is no longer new when it
		// is refused.
		refuseWith(detail, 1);
		waitForToast("任务不是新任务，不能拒绝");

		TaskListActivity routine = taskList(new Intent(), ROUTINE, 2);
		Activity normal = openTask(routine, "101");
		assertTrue(normal instanceof TaskNormalDetailActivity);
		assertEquals("常规任务", text(normal, R.id.tv_task_catgrey));
		assertEquals("巡查A栋消防通道", text(normal, R.id.tv_task_title));
		refuseWith(normal, 1);
		waitForToast("拒绝任务成功");
		// Reason row 1 appears in the result label, and the local state becomes "3".
		assertEquals("拒绝原因：距离太远了", text(normal, R.id.tv_task_result));
		assertEquals("3", new TaskDao(app).queryByTaskRealId("101").get(0).state);
	}

	@Test
	public void doneTaskShowsItsResultAndPhotosFullScreen() throws Exception {
		TaskListActivity list = signedInList(POLICE, 3);
		Activity detail = openTask(list, "202");
		assertTrue(text(detail, R.id.tv_task_result).startsWith("处理结果:已到场调解"));
		GridView photos = (GridView) detail.findViewById(R.id.gv_imgs);
		assertEquals(2, photos.getAdapter().getCount());
		// Tapping photo 1 starts the zoom screen with that photo's full URL in photoPath.
		photos.performItemClick(null, 1, 1);
		Intent zoom = shadowOf(detail).getNextStartedActivity();
		assertEquals("https://www.security-server.example/bazh/files/task202_2.png", zoom.getStringExtra("photoPath"));

		final ZoomImageViewActivity full = Robolectric.buildActivity(ZoomImageViewActivity.class, zoom).setup().get();
		// The full-screen image loads asynchronously; the wait ends once the image view has a
		// drawable.
		waitFor("photo", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((android.widget.ImageView) full.findViewById(R.id.iv_zoom)).getDrawable() != null;
			}
		});
	}
}
