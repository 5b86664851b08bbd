/*
 * Builds and at once shows a two-button confirmation dialog; subclasses supply what each button
 * does by implementing yesDone and noDone. Every constructor stores the activity and then calls
 * init. init inflates the dialog_normal layout into a Dialog two thirds of the screen wide, fills
 * in the title, content and button labels, and wires up the buttons. Each button runs its callback
 * and then dismisses the dialog. cancelable must be assigned before init runs, since init reads
 * it.
 */
package com.prineren.security.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.prineren.security.R;

/**
 * 自定义dailog
 * 
 * 
 */
public abstract class DialogUtils {

	private Dialog dialog;

	private Activity activity;
	/**
	 * 内容
	 */
	private TextView tv_content;

	public abstract void yesDone();

	public abstract void noDone();
	
	/**
	 * Defaults to false, so only the six-argument constructor can make the dialog cancelable.
	 */
	boolean cancelable;

	public DialogUtils(Activity activity) {
		this.activity = activity;
		// Null title and content are skipped, so the layout's own text stays.
		init(null, null, null, null);
	}

	/**
	 * @param activity
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param yesStr
	 *            确定
	 * @param noStr
	 *            取消
	 * @param cancelable
	 *            是否关闭dialog消失，点击返回按钮返回
	 * 
	 */
	public DialogUtils(Activity activity, String title, String content,
			String yesStr, String noStr, boolean cancelable) {
		this.activity = activity;
		this.cancelable = cancelable;
		init(title, content, yesStr, noStr);
	}

	/**
	 * @param activity
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param yesStr
	 *            确定
	 * @param noStr
	 *            取消
	 * 
	 */
	public DialogUtils(Activity activity, String title, String content,
			String yesStr, String noStr) {
		this.activity = activity;
		init(title, content, yesStr, noStr);
	}

	@SuppressWarnings("deprecation")
	public void init(String title, String content, String yesStr, String noStr) {

		dialog = new Dialog(activity, R.style.dialog_style);

		// Multiplying before dividing keeps the integer result close: a screen width of 1080 gives
		// 720, and 1081 also gives 720.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				DipPxUtils.getScreenWidth(activity) * 2 / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = ((LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_normal, null, false);

		dialog.setContentView(view, layoutParams);
		dialog.setCancelable(cancelable);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);

		tv_content = (TextView) dialog.findViewById(R.id.tv_content);

		if (!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}

		if (!TextUtils.isEmpty(content)) {
			tv_content.setText(content);
		}
		Button btn_yes = (Button) dialog.findViewById(R.id.btn_net_cancel);
		Button btn_no = (Button) dialog.findViewById(R.id.btn_net_setting);
		btn_yes.setText(yesStr);
		btn_no.setText(noStr);

		btn_yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback runs before dismissal, so it still sees the dialog open.
				yesDone();
				dialog.dismiss();
			}
		});

		btn_no.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noDone();
				dialog.dismiss();
			}
		});
		try {
			// The dialog is shown only while the activity is not finishing and the dialog is not
			// yet visible; otherwise it is dismissed, and any exception is printed rather than
			// thrown.
			if (activity != null && !activity.isFinishing()
					&& !dialog.isShowing()) {
				dialog.show();
			} else {
				dialog.dismiss();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}
}
