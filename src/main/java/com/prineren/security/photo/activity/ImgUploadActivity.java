/*
 * Collects a written result and photos for the current task and submits them. Chosen photos live
 * in the static Bimp.tempSelectBitmap list, which the grid shows and the camera and gallery
 * results fill. The typed text is saved to user_table on every pause and read back on create, so
 * it survives trips to other apps. submit sends the text with the stored userId and TaskRealId
 * through HttpSolveTaskPost; each reply message comes back to mHandler, which reports it and
 * closes the progress dialog.
 */
package com.prineren.security.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.constants.Constants;
import com.prineren.security.db.TaskDao;
import com.prineren.security.http.HttpSolveTaskPost;
import com.prineren.security.net.WParseJson;
import com.prineren.security.photo.util.Bimp;
import com.prineren.security.photo.util.ImageItem;
import com.prineren.security.photo.util.PublicWay;
import com.prineren.security.utils.MyLogcat;
import com.prineren.security.utils.MyToast;
import com.prineren.security.utils.PublicUtils;
import com.prineren.security.utils.SharedPrefUtil;

import java.io.File;

/**
 * 提交任务处理结果：the result text and up to PublicWay.num photos, from the camera or the
 * gallery, for the task the detail screen kept in user_table.
 */
public class ImgUploadActivity extends Activity {
	private static final int TAKE_PICTURE = 1;
	private static final int PICK_PICTURE = 2;

	private EditText et_content;
	private GridView noScrollgridview;
	private GridAdapter adapter;
	private PopupWindow pop;
	private SharedPrefUtil userShared;
	private File cameraFile;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every case, and any unlisted message, reaches cancelProgress at the end, so the
			// progress dialog opened by submit closes whatever arrives.
			switch (msg.what) {
			case Constants.MSG_SOLVE_TASK:
				String json = (String) msg.obj;
				MyLogcat.showLog("提交任务返回json-->" + json);
				// A null or empty reply is reported and nothing is parsed.
				if (TextUtils.isEmpty(json)) {
					MyToast.showToast(ImgUploadActivity.this, "返回提交任务数据异常");
					break;
				}
				// The task is stored again under a new local id.
				int id = WParseJson.parseSolveTask(mHandler, json, new TaskDao(ImgUploadActivity.this));
				// -1 means no id came back, and the stored TaskId is left unchanged.
				if (id != -1) {
					userShared.putInt("TaskId", id);
					userShared.commit();
				}
				break;
			case Constants.MSG_SOLVE_TASK_SUCCESS:
				MyToast.showToast(ImgUploadActivity.this, "提交成功");
				Bimp.tempSelectBitmap.clear();
				// Clearing the text before finish matters: finish leads to onPause, which saves
				// this empty text, so the next result screen does not start with it.
				et_content.setText("");
				finish();
				break;
			case Constants.MSG_SOLVE_TASK_FAIL:
				String failMsg = "";
				Bundle bundle = msg.getData();
				if (bundle != null) {
					failMsg = bundle.getString("msg");
				}
				// A missing or empty "msg" entry falls back to the generic failure text.
				if (TextUtils.isEmpty(failMsg)) {
					failMsg = "提交失败";
				}
				MyToast.showToast(ImgUploadActivity.this, failMsg);
				break;
			case Constants.MSG_SERVER_ERROR:
				MyToast.showToast(ImgUploadActivity.this, "服务器提交异常");
				break;
			}
			PublicUtils.cancelProgress(ImgUploadActivity.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solve_task);
		PublicWay.activityList.add(this);
		// On recreation the list is kept, so photos chosen before the activity was rebuilt stay.
		if (savedInstanceState == null) {
			Bimp.tempSelectBitmap.clear();// 新的处理结果不带上一次的图片
		}
		initView();
	}

	private void initView() {
		userShared = new SharedPrefUtil(this, "user_table");
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// true为普通任务
		((TextView) findViewById(R.id.tv_title)).setText(
				userShared.getBoolean("isNormalTask", false) ? "常规任务处理" : "警情任务处理");
		et_content = (EditText) findViewById(R.id.et_content);
		// The text typed before leaving for the camera or the gallery comes back.
		et_content.setText(userShared.getString("solve_task_result", ""));
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		adapter = new GridAdapter();
		noScrollgridview.setAdapter(adapter);
		noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the trailing add cell opens the picker. With num at 3 and 2 photos,
				// position 2 opens it; with 3 photos getCount stops at 3, so no add cell exists.
				if (position == Bimp.tempSelectBitmap.size()) {
					pop.showAtLocation(noScrollgridview, Gravity.BOTTOM, 0, 0);
				}
			}
		});
		initPopup();
		findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void initPopup() {
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each photo gets a new file named by the current milliseconds; cameraFile is kept
				// only in this instance, where onActivityResult reads it back.
				cameraFile = new File(Constants.LOCAL_IMG_PATH, System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
				startActivityForResult(intent, TAKE_PICTURE);
				pop.dismiss();
			}
		});
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PICTURE);
				pop.dismiss();
			}
		});
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks are ignored, and so is any result once num photos are held, so the list
		// never grows past num.
		if (resultCode != RESULT_OK || Bimp.tempSelectBitmap.size() >= PublicWay.num) {
			return;
		}
		String path = null;
		// The camera writes to the EXTRA_OUTPUT file, so data is not read here; an absent file
		// means no photo is added.
		if (requestCode == TAKE_PICTURE && cameraFile != null && cameraFile.exists()) {
			path = cameraFile.getPath();
		} else if (requestCode == PICK_PICTURE && data != null && data.getData() != null) {
			path = getPath(data.getData());
		}
		if (path != null) {
			Bimp.tempSelectBitmap.add(new ImageItem(path));
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The file behind a picked image: a file URI's own path, else the media store's DATA column.
	 */
	private String getPath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		// An empty cursor gives null, and the caller then adds nothing.
		String path = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return path;
	}

	@Override
	protected void onPause() {
		// Saved on every pause so that initView can restore it when the screen is rebuilt.
		userShared.putString("solve_task_result", et_content.getText().toString());
		userShared.commit();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the add in onCreate, so the list does not keep this finished screen.
		PublicWay.activityList.remove(this);
		super.onDestroy();
	}

	private void submit() {
		String result = et_content.getText().toString().trim();
		// The text is trimmed first, so whitespace alone counts as empty.
		if (TextUtils.isEmpty(result)) {
			MyToast.showToast(this, "请输入处理结果");
			return;
		}
		if (!PublicUtils.isNetWork(this)) {
			PublicUtils.showToastId(this, R.string.network_error);
			return;
		}
		String userId = userShared.getString("userId", null);
		// TaskRealId must already be stored in user_table; a missing value is passed as null.
		String taskRealId = userShared.getString("TaskRealId", null);
		// The dialog is closed in mHandler once a reply message arrives.
		PublicUtils.showProgress(this);
		new HttpSolveTaskPost(mHandler, userId, taskRealId, result).execute();
	}

	/**
	 * The chosen photos, then a cell that adds one while fewer than PublicWay.num are chosen.
	 */
	private class GridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Adds one cell for adding a photo while fewer than num are chosen; at num the count
			// caps and that cell disappears.
			return Math.min(Bimp.tempSelectBitmap.size() + 1, PublicWay.num);
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_published_grida, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
			// Positions below the list size are photos; the one after them is the add cell.
			if (position < Bimp.tempSelectBitmap.size()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at a quarter of the width and height, a sixteenth of the pixels, to keep
				// thumbnails small in memory.
				options.inSampleSize = 4;
				// decodeFile returns null for an unreadable file, leaving the cell blank.
				image.setImageBitmap(BitmapFactory.decodeFile(
						Bimp.tempSelectBitmap.get(position).imagePath, options));
			} else {
				image.setImageResource(R.drawable.icon_addpic_unfocused);
			}
			return convertView;
		}
	}
}
