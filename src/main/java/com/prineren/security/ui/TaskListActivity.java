/*
 * Shows locally stored tasks in two tabs, routine (kind 1) and alarm (kind 2), and refreshes them
 * from the server on every resume and on the "action_has_new_task" broadcast. getTaskList sends
 * the request with the time of the last successful request. Every message the handler then
 * receives ends by reloading taskList from TaskDao through fillData, so the list shows the
 * database rather than the raw response. The tab grid, item clicks and the delete dialog all act
 * on the shared taskList and on the current kind, which fillData derives from the selected tab.
 */
package com.prineren.security.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.adapter.TaskNormalListAdapter;
import com.prineren.security.adapter.TaskPoliceListAdapter;
import com.prineren.security.constants.Constants;
import com.prineren.security.db.TaskDao;
import com.prineren.security.entity.Task;
import com.prineren.security.entity.TaskCategory;
import com.prineren.security.net.NetInterface;
import com.prineren.security.net.WParseJson;
import com.prineren.security.utils.DialogUtils;
import com.prineren.security.utils.MyLogcat;
import com.prineren.security.utils.MyToast;
import com.prineren.security.utils.PublicUtils;
import com.prineren.security.utils.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskListActivity extends Activity implements AdapterView.OnItemClickListener {
	private TaskDao taskDao;
	/**
	 * Rebuilt by fillData; positions in lv_task_main index directly into it, so it must not change
	 * without the adapter being notified.
	 */
	List<Task> taskList = new ArrayList<Task>();
	List<TaskCategory> taskCategories = new ArrayList<TaskCategory>();
	private TaskCategoryAdapter taskCategoryAdapter;
	private TaskNormalListAdapter mTaskNormalListAdapter;
	private TaskPoliceListAdapter mTaskPoliceListAdapter;
	private GridView gv_category;
	/**
	 * Index of the highlighted tab; fillData maps 0 to kind 1 and 1 to kind 2.
	 */
	private int selected;
	private int kind;
	private ListView lv_task_main;
	/**
	 * Stays -1 when the starting intent has no taskState extra, which makes fillData load tasks in
	 * every state.
	 */
	private int taskState;
	private SharedPrefUtil userShared;
	/**
	 * format is given the epoch milliseconds boxed as a Long, which java.text.Format accepts as a
	 * Number.
	 */
	private static SimpleDateFormat sdfTimeUpload = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/** When the last list request was sent; its success saves it as the next lastTime. */
	private String requestTime;

	/**
	 * Every message, whatever its code, reaches fillData and cancelProgress after the switch, so
	 * the list is redrawn from the database and the dialog opened by getTaskList is closed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_GET_TASK_LIST:
				String json = (String) msg.obj;
				MyLogcat.showLog("返回任务列表返回json-->" + json);
				if (TextUtils.isEmpty(json)) {
					MyToast.showToast(TaskListActivity.this, "返回任务列表异常");
				} else {
					// The handler is passed on so that the parse result can come back to this same
					// switch as a later message.
					WParseJson
							.parseGetTaskList(TaskListActivity.this, mHandler,
									json);
				}
				break;
			case Constants.MSG_SERVER_ERROR:
				MyToast.showToast(TaskListActivity.this, "服务器获取列表异常");
				break;
			case Constants.MSG_GET_TASK_LIST_SUCCESS:
				MyToast.showToast(TaskListActivity.this, "获取列表成功");
				// The time the request was sent is saved and sent as lastTime on the next request.
				userShared.putString("last_get_task_list_time", requestTime);
				userShared.commit();
				break;
			case Constants.MSG_GET_TASK_LIST_FAIL:
				// Falls back to a default text when the bundle is missing or carries no "msg".
				String failMsg = "";
				Bundle bundle = msg.getData();
				if (bundle != null) {
					failMsg = bundle.getString("msg");
				}
				if (TextUtils.isEmpty(failMsg)) {
					failMsg = "获取列表失败";
				}
				MyToast.showToast(TaskListActivity.this, failMsg);
				break;
			}
			fillData();
			PublicUtils.cancelProgress(TaskListActivity.this);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_manage);
		initView();
		setListener();
	}

	private void initView() {
		// getTaskList reads userId and the last request time from this same "user_table"
		// preference file, and the item click writes the selected task's ids into it.
		userShared = new SharedPrefUtil(this, "user_table");
		if (getIntent() != null) {
			taskState = getIntent().getIntExtra("taskState", -1);
		}
		gv_category = (GridView) findViewById(R.id.gv_task_main_category);
		lv_task_main = (ListView) findViewById(R.id.lv_task_main);
		((TextView) findViewById(R.id.tv_title)).setText("任务管理");
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The tab order fixes the kind mapping: position 0 is routine tasks and position 1 is
		// alarm tasks.
		TaskCategory category = new TaskCategory("常规任务");
		taskCategories.add(category);
		TaskCategory category1 = new TaskCategory("警情任务");
		taskCategories.add(category1);

		if (taskCategoryAdapter == null) {
			taskCategoryAdapter = new TaskCategoryAdapter(this, taskCategories);
			gv_category.setAdapter(taskCategoryAdapter);
		}
		// Registered here and unregistered in onDestroy, so the receiver is active for the
		// activity's whole lifetime.
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_has_new_task");
		registerReceiver(receiver, filter);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			if (intentAction.equals("action_has_new_task")) {
				getTaskList();
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes each time the screen returns to the foreground, not only when it is first
		// created.
		getTaskList();
	}

	/**
	 * With no network the list is still filled from the database. With a network but no stored
	 * userId, nothing is requested and no dialog opens. Otherwise the current time is captured
	 * before sending and saved only when a success message arrives. The first request uses
	 * 1990-01-01 00:00:00 as lastTime.
	 */
	private void getTaskList() {
		if (PublicUtils.isNetWork(TaskListActivity.this)) {
			String userId = userShared.getString("userId", null);
			if (!TextUtils.isEmpty(userId)) {
				PublicUtils.showProgress(TaskListActivity.this);
				String lastTime = userShared.getString(
						"last_get_task_list_time",
						"1990-01-01 00:00:00");
				Calendar calendar = Calendar.getInstance(); // 获取当前时间
				requestTime = sdfTimeUpload.format(calendar.getTimeInMillis());
				NetInterface.getTaskList(mHandler, userId, lastTime);
			} else {
				MyToast.showToast(TaskListActivity.this, "用户id不能为空");
			}
		} else {
			fillData();
			PublicUtils.showToastId(TaskListActivity.this, R.string.network_error);
			PublicUtils.cancelProgress(TaskListActivity.this);
		}
	}

	private void setListener() {
		gv_category.setOnItemClickListener(this);
		lv_task_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// taskDao is set at this point, because taskList only gains items inside fillData,
				// which creates the DAO first.
				Task task = taskList.get(position);
				Intent intent;
				// 1为常规任务。2为警情处理。
				if ("1".equals(taskList.get(position).kind)) {
					intent = new Intent(TaskListActivity.this,
							TaskNormalDetailActivity.class);
					// The detail screen is chosen by kind. The flag, the task's realId and id, and
					// a cleared solve_task_result are committed to user_table before startActivity
					// is called.
					userShared.putBoolean("isNormalTask", true);
				} else {
					intent = new Intent(TaskListActivity.this,
							TaskPoliceDetailActivity.class);
					userShared.putBoolean("isNormalTask", false);
				}
				userShared.putString("solve_task_result", "");
				userShared.putString("TaskRealId", task.realId);
				userShared.putInt("TaskId", task.id);
				userShared.commit();
				startActivity(intent);
				// Only unread tasks are written back; isUnRead is cleared on the same object the
				// list shows.
				if (taskList.get(position).isUnRead) {//任务未读变为已读
					task.isUnRead = false;
					taskDao.update(task);
				}
			}
		});
		lv_task_main.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				showDelDialog(position);
				return true;
			}
		});
	}

	/**
	 * noDone removes the item at position from taskList, sets isDel, saves it through taskDao,
	 * then refreshes whichever adapter matches the current kind; yesDone does nothing.
	 */
	protected void showDelDialog(final int position) {
		new DialogUtils(TaskListActivity.this, "删除任务", "确定删除该任务么？", "取消",
				"确定") {

			@Override
			public void yesDone() {

			}

			@Override
			public void noDone() {
				Task mTask = taskList.get(position);
				taskList.remove(position);
				mTask.isDel=true;
				taskDao.update(mTask);
				if (kind == 1) {
					if (mTaskNormalListAdapter != null) {
						mTaskNormalListAdapter.notifyDataSetChanged();
					}
				} else {
					if (mTaskPoliceListAdapter != null) {
						mTaskPoliceListAdapter.notifyDataSetChanged();
					}
				}
			}

		};
	}

	/**
	 * kind comes from the selected tab; for example, selected 1 gives kind 2, which is queried as
	 * the string "2". A null query result leaves the list empty. A new adapter for the current
	 * kind is created and attached on every call.
	 */
	private void fillData() {
		taskList.clear();
		if (taskDao == null) {
			taskDao = new TaskDao(this);
		}
		kind = selected + 1;
		List<Task> tmpList;
		// 1为常规任务。2为警情处理。
		if (taskState == -1) {
			tmpList = taskDao.queryTaskByKind(kind + "");
		} else {
			tmpList = taskDao.queryTaskByKindAndState(kind + "", taskState + "");
		}
		if (tmpList != null)
			taskList.addAll(tmpList);

		Collections.sort(taskList, new TaskDateComparator());
		if (kind == 1) {
			mTaskNormalListAdapter = new TaskNormalListAdapter(this, taskList);
			lv_task_main.setAdapter(mTaskNormalListAdapter);
		} else {
			mTaskPoliceListAdapter = new TaskPoliceListAdapter(this, taskList);
			lv_task_main.setAdapter(mTaskPoliceListAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid is redrawn so that getView moves the blue highlight to the new tab before the
		// list is reloaded.
		selected = position;
		taskCategoryAdapter.notifyDataSetChanged();
		fillData();
	}

	private class TaskCategoryAdapter extends BaseAdapter {

		private Context context;
		List<TaskCategory> sList;

		public TaskCategoryAdapter(Context context, List<TaskCategory> sList) {
			this.context = context;
			this.sList = sList;
		}

		@Override
		public int getCount() {
			return sList.size();
		}

		@Override
		public Object getItem(int position) {
			return sList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call; the selected tab gets the blue underline and
			// blue text, and the others get gray and black.
			View view = View.inflate(context, R.layout.task_category_item, null);
			TextView tv_category = (TextView) view
					.findViewById(R.id.tv_task_category_item);
			tv_category.setText(sList.get(position).title);
			if (selected == position) {
				view.setBackgroundResource(R.drawable.line_blue_bottom);
				tv_category.setTextColor(context.getResources().getColor(
						R.color.blue));
			} else {
				view.setBackgroundResource(R.drawable.line_gray_bottom);
				tv_category.setTextColor(context.getResources().getColor(
						R.color.black));
			}

			return view;
		}

	}

	/**
	 * 任务时间比较器，按时间倒序
	 */
	private class TaskDateComparator implements Comparator<Task> {
		@Override
		public int compare(Task mTask1, Task mTask2) {
			// Sorts newest first: with times 100 and 200, this returns 200.compareTo(100) > 0, so
			// the task with 200 comes first.
			Long timeId1 = mTask1.time;
			Long timeId2 = mTask2.time;
			return timeId2.compareTo(timeId1);
		}
	}
}
