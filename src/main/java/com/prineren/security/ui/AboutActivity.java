/*
 * Shows the about screen: it sets the title, makes the back area call finish(), and writes the
 * installed versionName after "版本 ". When the name can't be read, PublicUtils returns an empty
 * name, so only "版本 " appears.
 */
package com.prineren.security.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prineren.security.R;
import com.prineren.security.utils.PublicUtils;

/**
 * 关于：the app's name, its version and text_about.
 */
public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.tv_title)).setText("关于");
		findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_version)).setText("版本 " + PublicUtils.getVersionName(this));
	}
}
