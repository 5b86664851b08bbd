package com.prineren.security.ui;

import android.widget.TextView;

import com.prineren.security.R;

/**
 * 常规任务详情：the police task detail's screen and actions, with the task's title and no map.
 */
public class TaskNormalDetailActivity extends TaskPoliceDetailActivity {
	@Override
	protected int getLayoutId() {
		return R.layout.activity_task_normal_detail;
	}

	@Override
	protected String getCategory() {
		return "常规任务";
	}

	/**
	 * A routine task has no place on a map: its title is shown instead.
	 */
	@Override
	public void getLocation() {
		((TextView) findViewById(R.id.tv_task_title)).setText(task.title);
	}
}
