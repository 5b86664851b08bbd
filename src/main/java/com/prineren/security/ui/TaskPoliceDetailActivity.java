/*
 * Shows one task loaded from the local TaskDao and lets the user accept it, refuse it with a
 * reason, or go on to submit a result. The task id comes from the "TaskId" entry in the
 * "user_table" preferences. onCreate only binds views and listeners; onResume calls fillData,
 * which reloads the task each time, places the map markers and applies updateUI for the stored
 * state. Accept and refuse requests go through acceptTask to NetInterface with mHandler. The
 * handler parses each reply and, on success, writes the new state to the task and the DAO and
 * redraws. The layout id and category text come from two protected methods, so a subclass can
 * reuse this flow.
 */
package com.prineren.security.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.prineren.security.R;
import com.prineren.security.TrackApplication;
import com.prineren.security.adapter.RefuseListAdapter;
import com.prineren.security.adapter.TaskImgsGridAdapter;
import com.prineren.security.constants.Constants;
import com.prineren.security.db.TaskDao;
import com.prineren.security.entity.RefuseCase;
import com.prineren.security.entity.Task;
import com.prineren.security.net.NetInterface;
import com.prineren.security.net.WParseJson;
import com.prineren.security.photo.activity.ImgUploadActivity;
import com.prineren.security.utils.MyLogcat;
import com.prineren.security.utils.MyToast;
import com.prineren.security.utils.PublicUtils;
import com.prineren.security.utils.SharedPrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务详情
 */
public class TaskPoliceDetailActivity extends Activity {
	private TextView tv_title, tv_task_grade, tv_task_catgrey, tv_task_body,
			tv_task_time, tv_task_result;
	private RelativeLayout rl_task_result;
	private Button btAccept, btRefuse;
	@SuppressWarnings("unused")
	private ImageView iv_map;
	private BaiduMap map;
	private SharedPrefUtil userShared;
	private String refuseReason;
	private TextureMapView mapView;
	private TextView tv_submit;
	private LatLng pointMy;
	private double lat, lon;
	private GridView gv_imgs;
	private TaskImgsGridAdapter taskImgsGridAdapter;
	private View v_8;
	private List<String> fileUrlList;
	protected Task task;
	private TaskDao taskDao;
	private int taskId;

	/**
	 * Receives both the raw server replies and the parsed outcomes. The raw cases pass mHandler
	 * back into WParseJson.parseIfAcceptTask, so any message that parser posts also arrives in
	 * this switch.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.MSG_ACCEPT_TASK:
				final String json = (String) msg.obj;
				MyLogcat.showLog("接受返回json-->" + json);
				if (TextUtils.isEmpty(json)) {
					MyToast.showToast(TaskPoliceDetailActivity.this,
							"返回接受任务数据异常");
					break;
				}
				// The flag true selects the accept form of the parse; the refuse case below passes
				// false to the same method.
				WParseJson.parseIfAcceptTask(true, mHandler, json);
				break;

			case Constants.MSG_ACCEPT_TASK_FAIL:// 接受任务失败
				String msgFail = "";
				Bundle bundleFail = msg.getData();
				if (bundleFail != null) {
					// The failure text is read from the "msg" key of the message data; a missing
					// bundle or an empty value falls back to the fixed text below.
					msgFail = bundleFail.getString("msg");
				}
				if (TextUtils.isEmpty(msgFail)) {
					msgFail = "接受任务失败";
				}
				MyToast.showToast(TaskPoliceDetailActivity.this, msgFail);
				break;
			case Constants.MSG_SERVER_ERROR:
				MyToast.showToast(TaskPoliceDetailActivity.this, "服务器签到异常");
				break;
			case Constants.MSG_ACCEPT_TASK_SUCCESS:// 接受任务成功
				MyToast.showToast(TaskPoliceDetailActivity.this, "接受任务成功");
				// Saves state "1" locally before redrawing, so the next fillData on resume reloads
				// the accepted state instead of showing the buttons again.
				task.state = "1";
				taskDao.update(task);
				updateUI("1");
				break;
			case Constants.MSG_REFUSE_TASK:
				final String jsonRefuse = (String) msg.obj;
				MyLogcat.showLog("拒绝任务返回json-->" + jsonRefuse);
				if (TextUtils.isEmpty(jsonRefuse)) {
					MyToast.showToast(TaskPoliceDetailActivity.this,
							"返回拒绝任务数据异常");
					break;
				}
				WParseJson.parseIfAcceptTask(false, mHandler, jsonRefuse);
				break;

			case Constants.MSG_REFUSE_TASK_FAIL:
				String msgFailRefuse = "";
				Bundle bundleFailRefuse = msg.getData();
				if (bundleFailRefuse != null) {
					msgFailRefuse = bundleFailRefuse.getString("msg");
				}
				if (TextUtils.isEmpty(msgFailRefuse)) {
					msgFailRefuse = "拒绝任务失败";
				}
				MyToast.showToast(TaskPoliceDetailActivity.this,
						msgFailRefuse);
				break;

			case Constants.MSG_REFUSE_TASK_SUCCESS:// 拒绝任务成功
				MyToast.showToast(TaskPoliceDetailActivity.this, "拒绝任务成功");
				task.state = "3";
				// refuseReason was stored by the refuse dialog when the request was sent, so the
				// reason saved here is the one the user picked. State "3" reaches the final else
				// branch of updateUI, which shows it.
				task.reason = refuseReason;
				taskDao.update(task);
				updateUI("3");
				break;
			}
			// Runs after every message, including unmatched codes, so the progress shown by
			// acceptTask is dismissed whatever the outcome.
			PublicUtils.cancelProgress(TaskPoliceDetailActivity.this);
		}
	};

	/**
	 * Pattern gives two-digit month and day, then a 24-hour time, with no year.
	 */
	private SimpleDateFormat sdfTime = new SimpleDateFormat("MM-dd HH:mm");

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView();
		setListener();
	}

	/**
	 * TaskNormalDetailActivity shows a routine task on its own layout with its own category.
	 */
	protected int getLayoutId() {
		return R.layout.activity_task_police_detail;
	}

	/**
	 * fillData shows this text in the category field; a subclass can override it together with
	 * getLayoutId.
	 */
	protected String getCategory() {
		return "警情任务";
	}

	public void initView() {
		userShared = new SharedPrefUtil(this, "user_table");
		RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("任务详情");
		tv_task_grade = (TextView) findViewById(R.id.tv_task_grade);
		tv_task_catgrey = (TextView) findViewById(R.id.tv_task_catgrey);
		tv_task_body = (TextView) findViewById(R.id.tv_task_body);
		tv_task_time = (TextView) findViewById(R.id.tv_task_time);
		ScrollView view = (ScrollView) findViewById(R.id.scrollView);
		mapView = (TextureMapView) findViewById(R.id.baidumap);
		// map must be set here because setListener, called right after initView, attaches a click
		// listener to it.
		map = mapView.getMap();
		map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		rl_task_result = (RelativeLayout) findViewById(R.id.rl_task_result);
		tv_task_result = (TextView) findViewById(R.id.tv_task_result);
		v_8 = findViewById(R.id.v_8);
		gv_imgs = (GridView) findViewById(R.id.gv_imgs);
		btAccept = (Button) findViewById(R.id.btAccept);
		btRefuse = (Button) findViewById(R.id.btRefuse);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
	}

	public void getLocation() {// 添加mark和定位点位置

		// Coordinates are kept as text, so both the literal "null" and an empty value count as
		// missing; in that case no marker is drawn and the camera is not moved.
		if ("null".equals(task.lat) || "null".equals(task.lng)
				|| TextUtils.isEmpty(task.lat) || TextUtils.isEmpty(task.lng)) {
			MyToast.showToast(getApplicationContext(), "位置不能为空");
			return;
		}
		lat = Double.parseDouble(task.lat);
		lon = Double.parseDouble(task.lng);
		LatLng point = new LatLng(lat, lon);
		BitmapDescriptor icon = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_mark);
		OverlayOptions options = new MarkerOptions().icon(icon).position(point);
		map.addOverlay(options);
		TrackApplication application = (TrackApplication) getApplication();
		int zoom = 13;
		// The user's own position is read from static fields on TrackApplication and turned into
		// text before parsing, then drawn with a second marker icon.
		String lngS = TrackApplication.Lng + "";
		String latS = TrackApplication.Lat + "";

		if (!TextUtils.isEmpty(lngS) && !TextUtils.isEmpty(latS)) {
			double latM = Double.parseDouble(latS);
			double lonM = Double.parseDouble(lngS);
			pointMy = new LatLng(latM, lonM);
			BitmapDescriptor iconMy = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_marka);
			OverlayOptions optionsMy = new MarkerOptions().icon(iconMy).position(
					pointMy);
			map.addOverlay(optionsMy);
		} else {
			MyToast.showToast(application, "请打开GPS!");
		}

		// The camera centres on the task's point at a fixed zoom of 13, not on the user's
		// position.
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(
				zoom).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		map.setMapStatus(mMapStatusUpdate);
	}

	/**
	 * 更新任务状态
	 */
	private void updateUI(String state) {
		// State "0" keeps the accept and refuse buttons and hides every result view. "1" swaps the
		// buttons for the submit control. "2" shows the reply text and its images. Any other
		// value, including "3", shows the refusal reason.
		if ("0".equals(state)) {
			tv_task_result.setVisibility(View.GONE);
			tv_submit.setVisibility(View.GONE);
			rl_task_result.setVisibility(View.GONE);
			gv_imgs.setVisibility(View.GONE);
		} else if ("1".equals(state)) {
			btAccept.setVisibility(View.GONE);
			btRefuse.setVisibility(View.GONE);
			v_8.setVisibility(View.GONE);
			tv_submit.setVisibility(View.VISIBLE);
			rl_task_result.setVisibility(View.GONE);
			tv_task_result.setText("等待处理结果");
			gv_imgs.setVisibility(View.GONE);
		} else if ("2".equals(state)) {// 已回复
			btAccept.setVisibility(View.GONE);
			btRefuse.setVisibility(View.GONE);
			v_8.setVisibility(View.GONE);
			tv_submit.setVisibility(View.GONE);
			tv_task_result.setText("处理结果:" + task.result);
			rl_task_result.setVisibility(View.VISIBLE);
			gv_imgs.setVisibility(View.VISIBLE);
			setImgs();
		} else {
			tv_task_result.setVisibility(View.VISIBLE);
			tv_task_result.setText("拒绝原因：" + task.reason);
			rl_task_result.setVisibility(View.VISIBLE);
			btAccept.setVisibility(View.GONE);
			btRefuse.setVisibility(View.GONE);
			v_8.setVisibility(View.GONE);
			tv_submit.setVisibility(View.GONE);
			gv_imgs.setVisibility(View.GONE);
		}
	}

	private void setImgs() {
		// task.files is parsed into image URLs; a null or empty result returns early and leaves
		// the grid without an adapter.
		fileUrlList = WParseJson.parseTaskFilesList(this, mHandler, task.files);
		if (fileUrlList == null || fileUrlList.size() <= 0) {
			return;
		}
		MyLogcat.showLog("图片个数=" + fileUrlList.size());
		// The adapter is created only on the first call with images; later calls just ask the
		// existing adapter to refresh.
		if (taskImgsGridAdapter == null) {
			taskImgsGridAdapter = new TaskImgsGridAdapter(getApplicationContext(),
					fileUrlList);
			gv_imgs.setAdapter(taskImgsGridAdapter);
		} else {
			taskImgsGridAdapter.notifyDataSetChanged();
		}

	}

	private void setListener() {
		gv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(TaskPoliceDetailActivity.this,
						ZoomImageViewActivity.class);
				// The tapped position indexes fileUrlList, and the URL is passed under
				// "photoPath", the key ZoomImageViewActivity reads.
				intent.putExtra("photoPath", fileUrlList.get(position));
				startActivity(intent);
			}
		});
		map.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng arg0) {
			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
		});
		btAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Accepting needs no reason, so the fixed placeholder text is sent as the reason
				// argument.
				acceptTask(true, task, "无");
			}
		});
		btRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showRefuseDialog();
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {// 提交操作
			@Override
			public void onClick(View arg0) {
				if (task == null) {
					MyToast.showToast(getApplicationContext(), "参数错误");
					return;
				}
				// These preference values hand the task over to ImgUploadActivity. The stored
				// result is cleared, the ids are stored, and commit writes them before the next
				// screen starts. finish then removes this screen, so returning runs a fresh
				// fillData from the stored TaskId.
				userShared.putString("solve_task_result", "");
				userShared.putString("TaskRealId", task.realId);
				userShared.putBoolean("isNormalTask", "1".equals(task.kind));// 区分普通任务和警情任务 true为普通任务
				userShared.putInt("TaskId", task.id);
				userShared.commit();
				startActivity(new Intent(TaskPoliceDetailActivity.this,
						ImgUploadActivity.class));
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		fillData();
		super.onResume();
	}

	private void fillData() {
		// The id is read from preferences on every resume rather than from the intent. If no row
		// matches, the method returns and leaves the fields as they were.
		int taskId = userShared.getInt("TaskId", -1);
		MyLogcat.showLog("传递后id=" + taskId);
		if (taskDao == null) {
			taskDao = new TaskDao(this);
		}
		List<Task> tmpList = taskDao.queryByTaskId(taskId);
		if (tmpList == null || tmpList.size() <= 0) {
			return;
		}
		task = tmpList.get(0);
		getLocation();
		// Urgency codes "1", "2" and "3" map to three labels; any other value leaves the grade
		// text unchanged.
		if ("1".equals(task.urgentDegree)) {
			tv_task_grade.setText("普通");
		} else if ("2".equals(task.urgentDegree)) {
			tv_task_grade.setText("紧急 ");
		} else if ("3".equals(task.urgentDegree)) {
			tv_task_grade.setText("特急");
		}

		tv_task_catgrey.setText(getCategory());

		tv_task_body.setText(task.content);
		tv_task_time.setText(sdfTime.format(task.time));
		tv_task_result.setText(task.result);
		// updateUI runs last because its "2" branch reads task.result and task.files, and its
		// final branch reads task.reason.
		updateUI(task.state);
	}

	private void showRefuseDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog is shown before its window content is replaced, because an AlertDialog
		// installs its own layout when first shown and would overwrite an earlier setContentView.
		final Dialog refuseDialog = builder.create();
		refuseDialog.show();
		final Window window = refuseDialog.getWindow();
		window.setContentView(R.layout.dialog_refuse_reason);
		window.setGravity(Gravity.CENTER);
		ListView lv_refuse_main = (ListView) window
				.findViewById(R.id.lv_refuse_main);
		final List<RefuseCase> caseList = new ArrayList<RefuseCase>();
		RefuseCase refuseCaseBusy = new RefuseCase("正在执行任务");
		caseList.add(refuseCaseBusy);
		RefuseCase refuseCaseDistance = new RefuseCase("距离太远了");
		caseList.add(refuseCaseDistance);
		RefuseCase refuseCaseOther = new RefuseCase("其他原因");
		caseList.add(refuseCaseOther);
		RefuseListAdapter adapter = new RefuseListAdapter(this, caseList);
		lv_refuse_main.setAdapter(adapter);
		lv_refuse_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes caseList in the order the reasons were added, so tapping the second
				// row sends the distance reason. The pick is also kept in refuseReason for the
				// success case of the handler.
				refuseReason = caseList.get(arg2).refuseCase;
				acceptTask(false, task, refuseReason);
				refuseDialog.dismiss();
			}
		});

		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refuseDialog.dismiss();
			}
		});
	}

	/**
	 * 报警任务接受操作
	 */
	public void acceptTask(boolean isAccept, Task task, String reason) {
		// With no network, only a toast is shown. With a network but no stored userId, the method
		// returns without a message or progress. Otherwise the progress is shown and one of the
		// two requests is sent with mHandler, which later dismisses the progress.
		if (PublicUtils.isNetWork(this)) {
			String userId = userShared.getString("userId", null);
			if (TextUtils.isEmpty(userId)) {
				return;
			}
			PublicUtils.showProgress(this);
			if (isAccept) {
				NetInterface.acceptTask(mHandler, userId, task.realId);
			} else {
				NetInterface.refuseTask(mHandler, userId, task.realId, reason);
			}
		} else { // 网络出现问题
			PublicUtils.showToastId(this, R.string.network_error);
			PublicUtils.cancelProgress(this);
		}
	}

}
